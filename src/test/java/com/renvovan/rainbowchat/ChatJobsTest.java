package com.renvovan.rainbowchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.trinea.android.common.util.PreferencesUtils;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.terminal20170418.component.main.main.chat.AlarmsActivity;
import com.brivetia.terminal20170418.component.main.main.chat.PlatformTeamActivity;
import com.brivetia.terminal20170418.component.main.main.chat.RosterActivity_2_5;
import com.brivetia.terminal20170418.component.main.my.MyFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.ChatActivity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.BigFileViewerActivity;
import com.renvovan.rainbowchat.logic.chat_friend.sendfile.ReceivedFileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.PreviewAndSendActivity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoActivityNew;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoCallComeActivity;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VideoCallOutActivity;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VoiceCallComeDialog;
import com.renvovan.rainbowchat.logic.chat_group.GroupChattingActivity;
import com.renvovan.rainbowchat.logic.chat_guest.TempChatActivity;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.logic.profile.voice.PVoiceViewActivity;
import com.renvovan.rainbowchat.logic.register.RegisterActivity;
import com.renvovan.rainbowchat.logic.sns.FindFriendFormActivity;
import com.renvovan.rainbowchat.logic.sns.FriendInfoActivity;
import com.renvovan.rainbowchat.logic.sns.VerificationsActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupInfoActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupMemberActivity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.sqlite.AlarmsHistoryTable;
import com.renvovan.rainbowchat.sqlite.ChatHistoryTable;
import com.renvovan.rainbowchat.sqlite.GroupChatHistoryTable;
import com.renvovan.rainbowchat.sqlite.MyDataBase;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.SimpleGridView;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.LoginInfo2;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPLink;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import droid.app.hp.work.R;
import standin.chat.ChatServers;
import start.Stage;

/** 聊天模块的各项功能：张三(400123)在应用里，李四(400124)等由测试经IM协议当作另一个客户端驱动 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatJobsTest
{
	static final String A = "400123", B = "400124";

	MyApplication app;
	Peer b;

	@Before
	public void start() throws Exception
	{
		app = (MyApplication) Stage.start();
		login();
		b = new Peer(B);
	}

	/** 登录聊天：经REST取得身份和token，再经IMClientManager登录IM服务器（同LoginActivity.gotoIM、doLoginIMServer） */
	void login() throws Exception
	{
		RosterElementEntity me = chatLogin(A);
		app.getIMClientManager().setLocalUserInfo(me);
		new LocalUDPDataSender.SendLoginDataAsync(app, me.getUser_uid(), me.getToken()) {
			@Override
			protected void fireAfterSendLogin(int code) {}
		}.execute();
		waitFor(() -> ClientCoreSDK.getInstance().isConnectedToServer()
				&& app.getIMClientManager().getRosterProvider().getFriendInfoByUserId(B) != null);
	}

	@After
	public void stop() throws Exception
	{
		LocalUDPDataSender.getInstance(app).sendLoginout();
		if(b != null)
			b.close();
		Stage.stop();
		// 本地库的单例属于上一个测试的应用：下一个测试重新打开
		for(Class<?> c : new Class<?>[]{MyDataBase.class, AlarmsHistoryTable.class, ChatHistoryTable.class, GroupChatHistoryTable.class})
			for(Field f : c.getDeclaredFields())
				if(f.getType() == c)
				{
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	static RosterElementEntity chatLogin(String uid)
	{
		String rv = loginReply(uid, "123456");
		return HttpRestHelper.parseLoginFromServer(JsonParser.parseString(rv).getAsJsonObject().get("authed_info").toString());
	}

	static String loginReply(String uid, String psw)
	{
		LoginInfo2 li = new LoginInfo2();
		li.setLoginName(uid);
		li.setLoginPsw(psw);
		return (String) HttpRestHelper.submitLoginToServer(li).getReturnValue();
	}

	/** 让主线程处理消息直到条件成立（最多15秒） */
	static void waitFor(BooleanSupplier ok) throws InterruptedException
	{
		for(int i = 0; i < 300 && !ok.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok.getAsBoolean());
	}

	/** 另一个用户：直接收发IM的JSON数据包 */
	static class Peer
	{
		final DatagramSocket s;
		final String uid;
		final LinkedBlockingQueue<Protocal> in = new LinkedBlockingQueue<Protocal>();

		Peer(String uid) throws Exception
		{
			this.uid = uid;
			s = new DatagramSocket();
			s.connect(InetAddress.getByName("127.0.0.1"), ChatServers.imPort);
			JsonObject l = new JsonObject();
			l.addProperty("loginUserId", uid);
			l.addProperty("loginToken", chatLogin(uid).getToken());
			Thread t = new Thread(() -> {
				byte[] buf = new byte[65536];
				while(!s.isClosed())
					try {
						DatagramPacket dp = new DatagramPacket(buf, buf.length);
						s.receive(dp);
						Protocal p = Protocal.parse(dp.getData(), dp.getLength());
						if(p.isQoS())
							send(new Protocal(Protocal.TYPE_RECEIVED, p.getFp(), uid, "0", false, null, -1));
						in.add(p);
					} catch (Exception e) {}
			});
			t.setDaemon(true);
			t.start();
			send(new Protocal(Protocal.TYPE_LOGIN, l.toString(), uid, "0", false, null, -1));
			assertEquals(Protocal.TYPE_LOGIN_RESPONSE, next(-1).getType());
		}

		void send(Protocal p) throws Exception
		{
			byte[] d = p.toBytes();
			s.send(new DatagramPacket(d, d.length));
		}

		void send(String to, int typeu, String body) throws Exception
		{
			send(new Protocal(Protocal.TYPE_COMMON_DATA, body, uid, to, true, Protocal.genFingerPrint(), typeu));
		}

		/** 下一个typeu的数据包（-1为任意包），5秒内没有时为null；主线程同时处理消息 */
		Protocal next(int typeu) throws Exception
		{
			for(int i = 0; i < 50; i++)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Protocal p = in.poll(100, TimeUnit.MILLISECONDS);
				if(p != null && (typeu == -1 || p.getTypeu() == typeu))
					return p;
			}
			return null;
		}

		void close()
		{
			s.close();
		}
	}

	/** 对象（及其父类）的字段值：取应用里录音器、播放器这些设备对象 */
	static Object field(Object o, String name)
	{
		for(Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException e) {}
			catch (IllegalAccessException e) { throw new AssertionError(e); }
		throw new AssertionError(name);
	}

	/** 录音：话筒是设备，测试把录到的声音写进录音器的输出文件（setOutputFile的路径），录满1秒后点发送 */
	static byte[] record(Dialog d, int sendId) throws Exception
	{
		MediaRecorder[] r = new MediaRecorder[1];
		Object wrapper = field(d, "sendVoiceWrapper");
		waitFor(() -> (r[0] = (MediaRecorder) field(field(wrapper, "voiceRecorderWrapper"), "recorder")) != null);
		byte[] voice = new byte[3000];
		new Random(5).nextBytes(voice);
		Files.write(new File(shadowOf(r[0]).getOutputPath()).toPath(), voice);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		d.findViewById(sendId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 播放器是设备：任何声音文件都能播放
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return voice;
	}

	/** 等应用打开screen这个页面，返回其Intent */
	static Intent waitStarted(Class<?> screen) throws Exception
	{
		Intent[] i = new Intent[1];
		BooleanSupplier is = () -> i[0] != null && i[0].getComponent() != null && screen.getName().equals(i[0].getComponent().getClassName());
		waitFor(() -> is.getAsBoolean() || (i[0] = nextStarted()) != null && is.getAsBoolean());
		return i[0];
	}

	static File jpeg(String name) throws Exception
	{
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try(FileOutputStream out = new FileOutputStream(f))
		{
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	/** 在一个页面里显示主界面的某个标签（Fragment） */
	static FragmentActivity host(Fragment f)
	{
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** 点击最近弹出的菜单中文字为text的项 */
	static void clickPopup(String text)
	{
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ArrayList<View> found = new ArrayList<View>();
		menu.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickDialogOk()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void send(Activity a, int editId, int sendId, String text)
	{
		((EditText) a.findViewById(editId)).setText(text);
		a.findViewById(sendId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 1. “消息”标签：收到的聊天成为一行，长按设为已读、删除；“+”菜单打开找人 */
	@Test
	public void conversationList() throws Exception
	{
		AlarmsActivity tab = new AlarmsActivity();
		host(tab);
		ListView list = tab.getView().findViewById(R.id.main_alarms_list_listView);
		ArrayListObservable<AlarmsProvider.AlarmMessageDto> alarms = app.getIMClientManager().getAlarmsProvider().getAlarmsData();
		b.send(A, 3, "{\"ty\":0,\"m\":\"在吗\"}");
		waitFor(() -> alarms.getDataList().stream().anyMatch(r -> r.getMessageType() == 4));
		ArrayList<AlarmsProvider.AlarmMessageDto> rows = alarms.getDataList();
		int before = list.getAdapter().getCount() - 1;
		AlarmsProvider.AlarmMessageDto row = rows.stream().filter(r -> r.getMessageType() == 4).findFirst().get();
		assertEquals("1", row.getFlagNum());
		list.getOnItemLongClickListener().onItemLongClick(list, null, rows.indexOf(row) + 1, 0);
		clickPopup("设为已读");
		assertEquals(0, CommonUtils.getIntValue(row.getFlagNum(), 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, rows.indexOf(row) + 1, 0);
		clickPopup(app.getString(R.string.general_delete));
		assertEquals(before, list.getAdapter().getCount());

		tab.getView().findViewById(R.id.seal_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_addfriends).performClick();
		assertEquals(FindFriendFormActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** 2. 一对一聊天：文字来回；大文件分块上传后对方按md5下载到同样的内容；收到的文件下载后打开 */
	@Test
	public void chatWithFriend() throws Exception
	{
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup().get();
		send(a, R.id.chatting_list_view_msgEdit, R.id.chatting_list_view_sendBtn, "你好李四");
		Protocal p = b.next(3);
		assertNotNull(p);
		assertTrue(p.getDataContent(), p.getDataContent().contains("你好李四"));
		assertEquals(A, p.getFrom());

		b.send(A, 3, "{\"ty\":0,\"m\":\"收到\"}");
		ListView list = a.findViewById(R.id.chatting_list_view_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);

		File f = new File(app.getCacheDir(), "巡检报告.bin");
		byte[] data = new byte[300000];
		new Random(7).nextBytes(data);
		Files.write(f.toPath(), data);
		a.onActivityResult(999, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(f.getPath()))));
		Protocal fileMsg = b.next(3);
		assertNotNull(fileMsg);
		JsonObject body = JsonParser.parseString(fileMsg.getDataContent()).getAsJsonObject();
		assertEquals(5, body.get("ty").getAsInt());
		String md5 = JsonParser.parseString(body.get("m").getAsString()).getAsJsonObject().get("fileMd5").getAsString();
		try(InputStream in = new URL(MyApplication.BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT + "?user_uid=" + B + "&file_md5=" + md5 + "&skip_length=0").openStream())
		{
			assertArrayEquals(data, in.readAllBytes());
		}

		// 对方把这个文件发回来：点开文件消息，下载，再点打开
		b.send(A, 3, fileMsg.getDataContent());
		waitFor(() -> list.getAdapter().getCount() == 4);
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_chatcontent_main_layout).performClick();
		Activity viewer = Robolectric.buildActivity(BigFileViewerActivity.class, nextStarted()).setup().get();
		viewer.findViewById(R.id.big_file_viewer_activity_oprBtn).performClick();
		File got = new File(ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + "巡检报告.bin");
		waitFor(() -> got.length() == data.length);
		viewer.findViewById(R.id.big_file_viewer_activity_oprBtn).performClick();
		Intent open = nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertArrayEquals(data, Files.readAllBytes(new File(open.getData().getPath()).toPath()));
	}

	/** 2. 一对一聊天的图片：选图、预览发送时就地压缩、上传，对方收到文件名并能下载 */
	@Test
	public void sendPicture() throws Exception
	{
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup().get();
		a.onActivityResult(991, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("photo.jpg"))));
		PreviewAndSendActivity preview = Robolectric.buildActivity(PreviewAndSendActivity.class, nextStarted()).setup().get();
		// 图片在后台加载时显示“加载中”进度框，用户等它关闭、看到图片后才点发送
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		preview.getFunctionButton1().performClick();
		ListView list = a.findViewById(R.id.chatting_list_view_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list);
		Protocal p = b.next(3);
		assertNotNull(p);
		JsonObject body = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
		assertEquals(1, body.get("ty").getAsInt());
		try(InputStream in = new URL(SendImageHelper.getImageDownloadURL(app, body.get("m").getAsString(), false)).openStream())
		{
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	/** QoS：服务端应答后消息为已送达；服务端收不到时重传用尽后为发送失败 */
	@Test
	public void qosAckAndLoss() throws Exception
	{
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup().get();
		ArrayListObservable<ChatMsgEntity> msgs = app.getIMClientManager().getMessagesProvider().getMessages(app, B);
		int n = msgs.getDataList().size();
		send(a, R.id.chatting_list_view_msgEdit, R.id.chatting_list_view_sendBtn, "一");
		waitFor(() -> msgs.getDataList().size() == n + 1);
		ChatMsgEntity first = msgs.getDataList().get(n);
		waitFor(() -> first.getSendStatus() == 1);

		ChatServers.stop();
		LocalUDPLink.RESEND_INTERVAL = 300;
		try
		{
			send(a, R.id.chatting_list_view_msgEdit, R.id.chatting_list_view_sendBtn, "二");
			waitFor(() -> msgs.getDataList().size() == n + 2);
			ChatMsgEntity second = msgs.getDataList().get(n + 1);
			waitFor(() -> second.getSendStatus() == 2);
		}
		finally
		{
			LocalUDPLink.RESEND_INTERVAL = 3000;
		}
	}

	/** 离线消息：不在线时收到的消息在下次登录后取回 */
	@Test
	public void offlineDelivery() throws Exception
	{
		LocalUDPDataSender.getInstance(app).sendLoginout();
		waitFor(() -> !ClientCoreSDK.getInstance().isConnectedToServer());
		b.send(A, 3, "{\"ty\":0,\"m\":\"离线时的消息\"}");
		assertNotNull(b.next(-1));
		login();
		ArrayListObservable<ChatMsgEntity> msgs = app.getIMClientManager().getMessagesProvider().getMessages(app, B);
		waitFor(() -> msgs.getDataList().stream().anyMatch(m -> "离线时的消息".equals(m.getText())));
	}

	/** 3. 群聊：群消息发给群成员，成员的消息显示在群聊里；群主在群信息里改群名，成员收到通知 */
	@Test
	public void groupChat() throws Exception
	{
		GroupChattingActivity a = Robolectric.buildActivity(GroupChattingActivity.class, IntentFactory.createGroupChatIntent(app, "1000001", "运维一组")).setup().get();
		send(a, R.id.multi_chatting_list_view_msgEdit, R.id.multi_chatting_list_view_sendBtn, "今晚割接");
		Protocal p = b.next(45);
		assertNotNull(p);
		assertTrue(p.getDataContent().contains("今晚割接"));
		assertEquals(A, p.getFrom());
		b.send("0", 44, "{\"ty\":0,\"f\":\"" + B + "\",\"nickName\":\"李四\",\"t\":\"1000001\",\"m\":\"收到\"}");
		ListView list = a.findViewById(R.id.multi_chatting_list_view_listView);
		waitFor(() -> list.getAdapter().getCount() == 2);

		a.findViewById(R.id.widget_title_right_viewGroupInfoBtn).performClick();
		GroupInfoActivity gi = Robolectric.buildActivity(GroupInfoActivity.class, waitStarted(GroupInfoActivity.class)).setup().get();
		gi.findViewById(R.id.groupchat_groupinfo_groupNameBtn).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.groupchat_groupinfo_edit_gnameView)).setText("运维二组");
		clickDialogOk();
		Protocal renamed = b.next(51);
		assertNotNull(renamed);
		assertTrue(renamed.getDataContent().contains("运维二组"));
	}

	/** 3. 建群：“+”菜单里选好友建群，对方收到入群通知，建好后进入群聊 */
	@Test
	public void createGroup() throws Exception
	{
		AlarmsActivity tab = new AlarmsActivity();
		host(tab);
		tab.getView().findViewById(R.id.seal_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_chatroom).performClick();
		pickMember(nextStarted(), "李四");
		Protocal invited = b.next(46);
		assertNotNull(invited);
		assertTrue(invited.getDataContent().contains(waitStarted(GroupChattingActivity.class).getStringExtra("__gid__")));
	}

	/** 在群成员界面里勾选名字含name的成员后点确定 */
	static void pickMember(Intent intent, String name) throws Exception
	{
		GroupMemberActivity m = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
		ListView list = m.findViewById(R.id.groupchat_groupmember_list_listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		for(int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if(((TextView) row.findViewById(R.id.groupchat_groupmember_list_item_nameView)).getText().toString().contains(name))
				row.findViewById(R.id.groupchat_groupmember_list_item_contentLL).performClick();
		}
		m.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 群主张三的“运维一组”的群信息页 */
	GroupInfoActivity groupInfo() throws Exception
	{
		waitFor(() -> app.getIMClientManager().getGroupsProvider().getGroupInfoByGid("1000001") != null);
		return Robolectric.buildActivity(GroupInfoActivity.class,
				IntentFactory.createGroupInfoIntent(app, app.getIMClientManager().getGroupsProvider().getGroupInfoByGid("1000001"))).setup().get();
	}

	/** 3. 群管理：群主在群信息里移出王五、再邀请他回来、把群主转让给李四，群成员都收到通知 */
	@Test
	public void manageGroup() throws Exception
	{
		GroupInfoActivity gi = groupInfo();
		gi.findViewById(R.id.groupchat_groupinfo_membersBtn).performClick();
		pickMember(nextStarted(), "王五");
		Protocal removed = b.next(50);
		assertNotNull(removed);
		assertTrue(removed.getDataContent().contains("王五"));

		gi.findViewById(R.id.groupchat_groupinfo_inviteBtn).performClick();
		pickMember(nextStarted(), "王五");
		Protocal invited = b.next(47);
		assertNotNull(invited);
		assertTrue(invited.getDataContent().contains("邀请\\\"王五"));

		gi.findViewById(R.id.groupchat_groupinfo_invite_transferBtn).performClick();
		pickMember(nextStarted(), "李四");
		Protocal transferred = b.next(47);
		assertNotNull(transferred);
		assertTrue(transferred.getDataContent().contains("转让"));
	}

	/** 4. 通讯录：删除一个好友；验证消息里同意赵六的请求后双方成为好友 */
	@Test
	public void friends() throws Exception
	{
		RosterActivity_2_5 tab = new RosterActivity_2_5();
		host(tab);
		ListView list = tab.getView().findViewById(R.id.roster_list_listView);
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		int rows = list.getAdapter().getCount();
		View row = list.getAdapter().getView(rows - 1, null, list);
		row.findViewById(R.id.roster_list_deleteLL).performClick();
		clickDialogOk();
		waitFor(() -> app.getIMClientManager().getRosterProvider().size() == 1);
		assertFalse(HttpRestHelper.queryRosterFromServer(A).getReturnValue().toString().contains("\"400125\""));

		Peer c = new Peer("400126");
		try
		{
			VerificationsActivity v = Robolectric.buildActivity(VerificationsActivity.class, IntentFactory.createVerificationRemindersActivityIntent(app)).setup().get();
			ListView reqs = v.findViewById(R.id.main_verification_reminders_list_listView);
			waitFor(() -> reqs.getAdapter().getCount() == 1);
			app.getIMClientManager().getLocalUserInfo().setMaxFriend("10");
			reqs.getAdapter().getView(0, null, reqs).findViewById(R.id.ship_state).performClick();
			assertNotNull(c.next(10));
			waitFor(() -> app.getIMClientManager().getRosterProvider().isUserInRoster("400126"));
		}
		finally
		{
			c.close();
		}
	}

	/** 4. 找人：按uid查到赵六，在其资料页发好友请求，对方收到请求和附言；对方拒绝后有提醒 */
	@Test
	public void findAndAddFriend() throws Exception
	{
		Peer c = new Peer("400126");
		try
		{
			FindFriendFormActivity f = Robolectric.buildActivity(FindFriendFormActivity.class).setup().get();
			((TextView) f.findViewById(R.id.sns_add_friend_form_strict_search_radio)).performClick();
			((EditText) f.findViewById(R.id.sns_add_friend_form_strict_uidEdit)).setText("400126");
			f.findViewById(R.id.sns_add_friend_form_search_btn).performClick();
			FriendInfoActivity fi = Robolectric.buildActivity(FriendInfoActivity.class, waitStarted(FriendInfoActivity.class)).setup().get();
			assertEquals("赵六", ((TextView) fi.findViewById(R.id.sns_friend_info_form_nickNameView)).getText().toString());
			fi.findViewById(R.id.sns_friend_info_form_addFriendBtn).performClick();
			((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sns_friend_request_send_form_editSaySomthing)).setText("我是张三");
			clickDialogOk();
			Protocal p = c.next(7);
			assertNotNull(p);
			assertTrue(p.getDataContent().contains("我是张三"));
			// 对方拒绝：“消息”里出现被拒绝的提醒
			c.send("0", 9, "{\"srcUserUid\":\"" + A + "\",\"localUserUid\":\"400126\"}");
			ArrayListObservable<AlarmsProvider.AlarmMessageDto> alarms = app.getIMClientManager().getAlarmsProvider().getAlarmsData();
			waitFor(() -> alarms.getDataList().stream().anyMatch(r -> r.getMessageType() == 2));
		}
		finally
		{
			c.close();
		}
	}

	/** “已经是好友”：只提示，不发请求 */
	@Test
	public void alreadyFriend() throws Exception
	{
		Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FriendInfoActivity.sendAddFriendRequest(a, B, "李四", 0, "hi");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("李四"));
		assertNull(b.next(7));
	}

	/** 好友上限：到了maxFriend只提示，不发请求 */
	@Test
	public void maxFriends() throws Exception
	{
		Peer c = new Peer("400126");
		try
		{
			Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			FriendInfoActivity.sendAddFriendRequest(a, "400126", "赵六", 2, "hi");
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertNull(c.next(7));
		}
		finally
		{
			c.close();
		}
	}

	/** 5. 临时聊天：与非好友互发；平台团队会话发出文字 */
	@Test
	public void tempChat() throws Exception
	{
		Peer c = new Peer("400126");
		try
		{
			Activity a = Robolectric.buildActivity(TempChatActivity.class, IntentFactory.createTempChatIntent(app, "400126", "赵六")).setup().get();
			send(a, R.id.temp_chatting_list_view_msgEdit, R.id.temp_chatting_list_view_sendBtn, "临时问一下");
			Protocal p = c.next(43);
			assertNotNull(p);
			assertTrue(p.getDataContent().contains("临时问一下"));
			c.send("0", 42, "{\"ty\":0,\"f\":\"400126\",\"nickName\":\"赵六\",\"t\":\"" + A + "\",\"m\":\"请讲\"}");
			ListView list = a.findViewById(R.id.temp_chatting_list_view_listView);
			waitFor(() -> list.getAdapter().getCount() == 2);
		}
		finally
		{
			c.close();
		}
		Activity pt = Robolectric.buildActivity(PlatformTeamActivity.class, IntentFactory.createPlantformChatIntent(app, "20", "平台团队")).setup().get();
		send(pt, R.id.temp_chatting_list_view_msgEdit, R.id.temp_chatting_list_view_sendBtn, "反馈");
		ListView list = pt.findViewById(R.id.temp_chatting_list_view_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** 6. 我的资料：改个性签名，别人查到新的签名；改昵称、性别 */
	@Test
	public void myProfile() throws Exception
	{
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		a.findViewById(R.id.user_info_what_s_up_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.user_info_update_whatsupView)).setText("今天休息");
		clickDialogOk();
		waitFor(() -> "今天休息".equals(app.getIMClientManager().getLocalUserInfo().getWhatsUp()));
		String info = (String) HttpRestHelper.queryFriendInfoFromServer(false, null, A).getReturnValue();
		assertEquals("今天休息", HttpRestHelper.parseFriendInfoFromServer(info).getWhatsUp());

		// 昵称经工作台服务器修改（要工作台登录的token）
		Stage.launch();
		assertTrue(Stage.until(LoginByAccountSecondActivity.class));
		Stage.logIn("zhangsan", "Zs123456");
		assertTrue(Stage.until(() -> PreferencesUtils.getString(app, "tokenCacheKey") != null));
		a.findViewById(R.id.user_info_nick_nameBtn).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_info_update_user_nicknameView)).setText("张三丰");
		clickDialogOk();
		waitFor(() -> "张三丰".equals(app.getIMClientManager().getLocalUserInfo().getNickname()));
		a.findViewById(R.id.user_info_sexBtn).performClick();
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_info_update_gender_female)).setChecked(true);
		clickDialogOk();
		waitFor(() -> "0".equals(app.getIMClientManager().getLocalUserInfo().getUser_sex()));
	}

	/** 7. 注册：表单提交到工作台服务器，成功后把账号和密码带回登录页 */
	@Test
	public void register() throws Exception
	{
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) a.findViewById(R.id.resigter_form_nicknameEdit)).setText("13800000099");
		((TextView) a.findViewById(R.id.register_form_emailEdit)).setText("new@example.com");
		((TextView) a.findViewById(R.id.register_form_passwordEdit)).setText("Ab123456");
		((TextView) a.findViewById(R.id.register_form_conformPswEdit)).setText("Ab123456");
		a.findViewById(R.id.register_form_submitBtn).performClick();
		waitFor(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
		assertEquals("13800000099", shadowOf(a).getResultIntent().getStringExtra("__loginUidOrEmail__"));
		assertEquals("Ab123456", shadowOf(a).getResultIntent().getStringExtra("__loginPassword__"));
	}

	/** 8. 音视频通话信令：来电时弹出来电框，拒绝后对方收到拒绝；对方呼叫后取消，来电框关闭；视频呼出被拒绝 */
	@Test
	public void voiceCallSignalling() throws Exception
	{
		Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup();
		b.send(A, 31, B);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceCallComeDialog);
		VoiceCallComeDialog come = (VoiceCallComeDialog) ShadowDialog.getLatestDialog();
		come.findViewById(R.id.chatting_real_time_voice_request_come_dialog_rejectBtn).performClick();
		assertNotNull(b.next(34));
		assertFalse(come.isShowing());

		b.send(A, 31, B);
		waitFor(() -> ShadowDialog.getLatestDialog() != come && ShadowDialog.getLatestDialog().isShowing());
		Dialog again = ShadowDialog.getLatestDialog();
		b.send(A, 32, B);
		waitFor(() -> !again.isShowing());

		// 视频呼出：对方收到请求(17)，拒绝(20)后呼出界面关闭
		VideoCallOutActivity out = Robolectric.buildActivity(VideoCallOutActivity.class, IntentFactory.createVideoCallOutIntent(app, B)).setup().get();
		assertNotNull(b.next(17));
		b.send(A, 20, B);
		waitFor(out::isFinishing);
	}

	/** 2. 一对一聊天的语音：录音、上传，对方收到并能下载；对方发来的语音点一下先下载再播放 */
	@Test
	public void voiceMessage() throws Exception
	{
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup().get();
		a.findViewById(R.id.chatting_list_view_voiceRecordBtn).performClick();
		byte[] voice = record(ShadowDialog.getLatestDialog(), R.id.chatting_list_view_record_frame_llSend);
		ListView list = a.findViewById(R.id.chatting_list_view_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list);
		Protocal p = b.next(3);
		assertNotNull(p);
		JsonObject body = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
		assertEquals(2, body.get("ty").getAsInt());
		String name = body.get("m").getAsString();
		try(InputStream in = new URL(SendVoiceHelper.getVoiceDownloadURL(app, name, false)).openStream())
		{
			assertArrayEquals(voice, in.readAllBytes());
		}

		// 收到的语音本机还没有：点一下下载，下载完播放
		File local = new File(SendVoiceHelper.getSendVoiceSavedDirHasSlash(app) + name);
		assertTrue(local.delete());
		b.send(A, 3, "{\"ty\":2,\"m\":\"" + name + "\"}");
		waitFor(() -> list.getAdapter().getCount() == 2);
		ChatMsgEntity come = (ChatMsgEntity) list.getAdapter().getItem(1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_chatcontent_main_layout).performClick();
		waitFor(() -> come.getDownloadStatus().getStatus() == 2);
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));
	}

	/** 6. 语音介绍：我的资料里录一段上传，列表里出现，点一下播放，删除后服务器上也没有了 */
	@Test
	public void profileVoice() throws Exception
	{
		UserActivity u = Robolectric.buildActivity(UserActivity.class).setup().get();
		u.findViewById(R.id.user_info_profilevoicesBtn).performClick();
		PVoiceViewActivity a = Robolectric.buildActivity(PVoiceViewActivity.class, nextStarted()).setup().get();
		a.getCustomeTitleBar().getRightGeneralButton().performClick();
		record(ShadowDialog.getLatestDialog(), R.id.main_more_profile_pvoice_recording_popup_llSend);
		ViewGroup content = a.findViewById(R.id.main_more_profile_pvoice_gridview_list_contentLL);
		SimpleGridView.DefaultListAdapter grid = ((SimpleGridView) content.getChildAt(0)).getGridViewAdapter();
		waitFor(() -> grid.getCount() == 1);
		assertTrue(HttpRestHelper.queryProfileResourceFromServer(A, 1).getReturnValue().toString().contains(".amr"));

		View row = grid.getView(0, null, content);
		row.findViewById(R.id.main_more_profile_pvoice_gridview_item_voiceClickableMainFL).performClick();
		assertTrue(((MediaPlayer) field(field(field(grid, "voicePlayerWrapper"), "voicePlayer"), "mediaPlayer")).isPlaying());

		row.findViewById(R.id.main_more_profile_pvoice_gridview_item_deleteView_RL).performClick();
		clickDialogOk();
		waitFor(() -> grid.getCount() == 0);
		assertEquals("[]", HttpRestHelper.queryProfileResourceFromServer(A, 1).getReturnValue().toString().replace(" ", ""));
	}

	/** 8. 接听：语音来电接听后出现通话栏，挂断后消失；视频来电接听，对方收到接受，进入视频通话，对方挂断后关闭；
	 *  呼出的视频被接受后进入视频通话，我挂断时对方收到结束 */
	@Test
	public void acceptCalls() throws Exception
	{
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, IntentFactory.createChatIntent(app, B)).setup().get();
		View bar = a.findViewById(R.id.chatting_list_view_realtime_voice_opr_sublayout);
		b.send(A, 31, B);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoiceCallComeDialog);
		Dialog come = ShadowDialog.getLatestDialog();
		come.findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn).performClick();
		waitFor(() -> !come.isShowing() && bar.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.chatting_list_view_realtime_voice_endBtn).performClick();
		clickDialogOk();
		assertEquals(View.GONE, bar.getVisibility());

		b.send(A, 17, B);
		Activity videoCome = Robolectric.buildActivity(VideoCallComeActivity.class, waitStarted(VideoCallComeActivity.class)).setup().get();
		videoCome.findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn).performClick();
		assertNotNull(b.next(19));
		VideoActivityNew video = Robolectric.buildActivity(VideoActivityNew.class, waitStarted(VideoActivityNew.class)).setup().get();
		b.send(A, 14, B);
		waitFor(video::isFinishing);

		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // 摄像头是设备：这台手机有一个
		Robolectric.buildActivity(VideoCallOutActivity.class, IntentFactory.createVideoCallOutIntent(app, B)).setup();
		assertNotNull(b.next(17));
		b.send(A, 19, B);
		VideoActivityNew out = Robolectric.buildActivity(VideoActivityNew.class, waitStarted(VideoActivityNew.class)).setup().get();
		out.findViewById(R.id.video_room_exitChattingBtn).performClick();
		clickDialogOk();
		assertNotNull(b.next(14));
	}

	/** 3. 世界频道：“消息”标签的广播按钮进入，发言给所有在线的人（也给非好友），别人的发言显示出来 */
	@Test
	public void worldChannel() throws Exception
	{
		Peer c = new Peer("400126");
		try
		{
			AlarmsActivity tab = new AlarmsActivity();
			host(tab);
			tab.getView().findViewById(R.id.ac_iv_broadcast).performClick();
			GroupChattingActivity a = Robolectric.buildActivity(GroupChattingActivity.class, nextStarted()).setup().get();
			send(a, R.id.multi_chatting_list_view_msgEdit, R.id.multi_chatting_list_view_sendBtn, "大家好");
			Protocal p = c.next(45);
			assertNotNull(p);
			assertTrue(p.getDataContent().contains("大家好"));
			c.send("0", 44, "{\"ty\":0,\"f\":\"400126\",\"nickName\":\"赵六\",\"t\":\"-1\",\"m\":\"你好\"}");
			ListView list = a.findViewById(R.id.multi_chatting_list_view_listView);
			waitFor(() -> list.getAdapter().getCount() == 2);
		}
		finally
		{
			c.close();
		}
	}

	/** 3. 群信息：我在群里的昵称改后成员看到；群主改群公告并通知全体，成员收到“【群公告】” */
	@Test
	public void groupNoticeAndNickname() throws Exception
	{
		GroupInfoActivity gi = groupInfo();
		gi.findViewById(R.id.groupchat_groupinfo_nickNameInGroupBtn).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.groupchat_groupinfo_edit_nickname_in_groupView)).setText("值班张三");
		clickDialogOk();
		TextView nick = gi.findViewById(R.id.groupchat_groupinfo_nickNameInGroup_text);
		waitFor(() -> "值班张三".equals(nick.getText().toString()));
		assertTrue(HttpRestHelper.submitGetGroupMembersListFromServer("1000001").getReturnValue().toString().contains("值班张三"));

		gi.findViewById(R.id.groupchat_groupinfo_notice_LL).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.groupchat_groupinfo_edit_noticeView)).setText("周日停电检修");
		clickDialogOk();
		// the 正在提交… progress comes first, then the 通知确认 question
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != edit && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		clickDialogOk();
		Protocal p;
		do p = b.next(45); while(p != null && !p.getDataContent().contains("【群公告】周日停电检修"));
		assertNotNull(p);
	}

	/** 6. 头像和密码：长按头像从相册选图，缩小后上传，服务器上是新头像；改密码后新密码能登录、旧的不能 */
	@Test
	public void avatarAndPassword() throws Exception
	{
		UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
		a.findViewById(R.id.main_more_settings_avatarView).performLongClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(191, 0);
		shadowOf(a).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("avatar.jpg"))));
		waitFor(() -> "头像已更新！".equals(ShadowToast.getTextOfLatestToast()));
		String info = (String) HttpRestHelper.queryFriendInfoFromServer(false, null, A).getReturnValue();
		assertNotNull(HttpRestHelper.parseFriendInfoFromServer(info).getUserAvatarFileName());

		a.findViewById(R.id.user_info_update_psw_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.user_info_update_user_psw_old_psw)).setText("123456");
		((EditText) d.findViewById(R.id.user_info_update_user_psw_new_psw)).setText("Zs654321");
		((EditText) d.findViewById(R.id.user_info_update_user_psw_repeat_new_psw)).setText("Zs654321");
		clickDialogOk();
		waitFor(() -> !JsonParser.parseString(loginReply(A, "Zs654321")).getAsJsonObject().get("authed_info").isJsonNull());
		assertTrue(JsonParser.parseString(loginReply(A, "123456")).getAsJsonObject().get("authed_info").isJsonNull());
	}

	/** 9. 退出登录：IM下线（好友收到下线通知），回到登录页 */
	@Test
	public void logoutFromMyTab() throws Exception
	{
		MyFragment my = new MyFragment();
		host(my);
		my.getView().findViewById(R.id.logout).performClick();
		clickDialogOk();
		assertNotNull(b.next(2));
		waitFor(() -> !ClientCoreSDK.getInstance().isConnectedToServer());
		Intent i = nextStarted();
		while(i != null && !i.getComponent().getClassName().endsWith("LoginByOauthActivity"))
			i = nextStarted();
		assertNotNull(i);
	}
}
