/*
 * Shows the friend requests that other users have sent to the local user, and lets the user accept
 * them from the list. queryData performs the network query for pending requests. refreshToView
 * parses a response string into RosterElementEntity records, wraps each one as an AlarmMessageDto
 * and replaces the adapter's data. It also updates the friend-request count held by
 * AlarmsProvider. The row's ship_state view sends an agreement in the background. On success, or
 * when another screen returns RESULT_OK for REQUEST_CODE_FOR_PROCESS, clearAddFriendReqItems
 * removes every row for that uid and lowers the count by one per removed row.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.network.http.async.QueryOfflineBeAddFriendsReqAsync;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 消息提醒界面列表界面。
 */
public class VerificationsActivity extends DataLoadableActivity
{
	/**
	 * Used only by the error log in clearAddFriendReqItems when a non-friend-request alarm type
	 * matches.
	 */
	private static final String TAG = VerificationsActivity.class.getSimpleName();

	/** 提交好友请求界面时使用的Activty跳转请求码 */
	public static final int REQUEST_CODE_FOR_PROCESS = 1;

	/**
	 * Made visible in place of listView whenever the adapter holds no rows; the adapter's
	 * notifyDataSetChanged does the switching.
	 */
	private LinearLayout llNoAlarms = null;
	private ListView listView;
	/** 消息（Alarm）列表的适配器 */
	private MessagesListAdapter listAdapter;

	// ==============================================================
	// BaseActivity基类中被子类要求获实现的方法开始... ...
	// ==============================================================

	@Override
	protected void initViews()
	{
		// 为标题栏设置资源ID
        customeTitleBarResId = R.id.main_verification_reminders_list_titleBar;

        this.setContentView(R.layout.main_verification_reminders_list_view);

		llNoAlarms = (LinearLayout)findViewById(R.id.main_verification_reminders_list_noAlarmsLL);

		listView = (ListView)findViewById(R.id.main_verification_reminders_list_listView);
		// The adapter is created only after llNoAlarms and listView are assigned, because its
		// notifyDataSetChanged override uses both fields and would hit null if called before they
		// are set.
		listAdapter = new MessagesListAdapter(this);
		listView.setAdapter(listAdapter);

        setTitle(R.string.verification_reminders_title);
	}

	@Override
	protected void initListeners()
	{
		// Only rows whose message type is 1 react to a click; the extra object is cast to
		// RosterElementEntity and its uid is looked up with QueryFriendInfo.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// 消息（Alarm）实体
				AlarmsProvider.AlarmMessageDto amd = listAdapter.getItem(position);

				// 下面的判断是好友添加请求的消息类型
				if(amd.getMessageType() == 1)
				{
					//-- 好友添加请求
					RosterElementEntity friendInfoForInit = (RosterElementEntity)amd.getExtraObj();

					LogUtils.d("好友id = " + friendInfoForInit.getUser_uid());
					// 点击条目查询好友资料
					QueryFriendInfo asyncTask = new QueryFriendInfo(VerificationsActivity.this);
					// The friend's uid is the third execute argument; the first two are passed as
					// false and null.
					asyncTask.execute(false, null, friendInfoForInit.getUser_uid());
				}
			}
		});
	}

	/**
	 * The result is handed back as DataFromServer, so the caller must run this off the UI thread.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		// 【注意】此方法不应在UI线程被调用哟！因为里面要执行网络请求，会导址UI线程卡死的严重问题！
		return QueryOfflineBeAddFriendsReqAsync.queryOfflineBeAddFriendsReq(this);
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		// A null result leaves the current list and alarm count untouched; only a non-null string
		// rebuilds them.
		if(dataToView != null)
		{
			// 解析服务器上被请求添加为好友的信息
			ArrayList<RosterElementEntity> srcFriendsReq = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String)dataToView);

			// A fresh list is built on each refresh so that setListData replaces the old rows
			// instead of appending to them.
			ArrayList<AlarmsProvider.AlarmMessageDto> datasToList = new ArrayList<AlarmsProvider.AlarmMessageDto>();

			// 有被请求添加为好友的信息
			if(srcFriendsReq.size() > 0)
			{
				// Each parsed request becomes one row, built through constructAddFriendReqAlarm
				// with a fixed third argument of 0.
				for(RosterElementEntity ree : srcFriendsReq)
				{
					// 构建为好友生成AlarmMessageDto对象并添加到列表中
					AlarmsProvider.AlarmMessageDto amd = AlarmsProvider.constructAddFriendReqAlarm(this, ree, 0);

					// 添加到好友添加请求Alarm列表
					datasToList.add(amd);
				}

				//++++++++++++++++++++++++++++++
				// 初始化“消息提醒”主界面的UI时，同时把此UI要显示的好友添加请求数告知到AlarmsProvider模块，
				// 以便于UI界面需要显示的红色文提醒数。
				RosterElementEntity latestRee = srcFriendsReq.get(0);

				// The first parsed element is sent together with the total size as the merged
				// alarm's count. For example, three pending requests report 3. When there are no
				// requests, the else branch resets the count instead.
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
				.addAddFriendReqMergeAlarm(latestRee, srcFriendsReq.size(), true, false);
			}
			// 没有请求添加为好友的信息
			else
			{
				//++++++++++++++++++++++++++++++
				// 初始化“消息提醒”主界面的UI时，同时把此UI要显示的好友添加请求数告知到AlarmsProvider模块，
				// 以便于UI界面需要显示的红色文提醒数。
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().resetAddFriendReqAlarmFlagNum();
			}

			// 设置数据到UI数据显示列表(会自动刷新UI)
			listAdapter.setListData(datasToList);
		}
	}

	// ==============================================================
	// BaseActivity基类中被子类要求获实现的方法结束... ...
	// ==============================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// 本界面没有菜单
		return false;
	}

	/**
	 * 构建请求处理好友添加请求的消息体。
	 *
	 * @param rowData 本Activity显示出来的列表项从数据从AlarmsProvider中获得的原始实体Model
	 * @return 请求处理好友添加请求的消息体
	 */
	private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta(AlarmsProvider.AlarmMessageDto rowData)
	{
		// 本地用户数据实体
		RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

		// 好友的信息
		RosterElementEntity friendInfoForInit = (RosterElementEntity)rowData.getExtraObj();

		// 要提交的CMD对象
		CMDBody4ProcessFriendRequest meta = new CMDBody4ProcessFriendRequest();
		// Both the local user and the requester are identified by uid and mail, so the server
		// knows which request is being answered.
		meta.setLocalUserUid(localUserInfo.getUser_uid());
		meta.setLocalUserMail(localUserInfo.getUser_mail());
		meta.setSrcUserUid(friendInfoForInit.getUser_uid());
		meta.setSrcUserMail(friendInfoForInit.getUser_mail());

		// Only the local user's nickname is sent; the requester's nickname is not set here.
		meta.setLocalUserNickName(localUserInfo.getNickname());

		return meta;
	}


	/**
	 * Alarm消息列表数据适配器.
	 *
	 * @see AListAdapter2
	 */
	private class MessagesListAdapter extends AListAdapter2<AlarmsProvider.AlarmMessageDto>
	{
		/**
		 * Created with the avatar save directory, so avatars that were downloaded before load from
		 * disk instead of the network.
		 */
		private AsyncBitmapLoader asyncLoader = null;

		//==================================================================================
		// 本项目中独有的、自定义的方法: 开始
		//==================================================================================
		public MessagesListAdapter(Activity context)
		{
			super(context, R.layout.main_verification_reminders_list_item);
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
		}
		//==================================================================================
		// 本项目中独有的、自定义的方法: 结束
		//==================================================================================


		//==================================================================================
		// AListAdapter2中定义的、需要子类实现的方法: 开始
		//==================================================================================
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled convertView is reused as it is; inflating happens only when the list
			// supplies none.
			final boolean bIsNewCreated;
			// 需要创建View？
			if (convertView == null)
			{
				bIsNewCreated = true;
			} else
			{
				bIsNewCreated = false;
			}
			// 获得当前View所对应的数据
			final AlarmsProvider.AlarmMessageDto rowData = listData.get(position);
			LogUtils.d("添加好友消息 = " + rowData.toString());

			if (bIsNewCreated)
				convertView = layoutInflater.inflate(itemResId, null);

			// 获得业务界面元素并赋上相应值
			TextView viewTitle = (TextView)convertView.findViewById(R.id.main_verification_reminders_list_item_titleView);
			TextView viewMsgContent = (TextView)convertView.findViewById(R.id.main_verification_reminders_list_item_msgView);
			TextView viewDate = (TextView)convertView.findViewById(R.id.main_verification_reminders_list_item_dateView);
			ImageView viewIcon = (ImageView)convertView.findViewById(R.id.main_verification_reminders_list_item_iconView);
			// Tapping this view accepts the request for this row.
			TextView ship_state = convertView.findViewById(R.id.ship_state);

			// 为UI上显示的一行行数据设置相应的值
			viewTitle.setText(rowData.getTitle());
			viewMsgContent.setText(rowData.getMsgContent());
			viewDate.setText(rowData.getDateHuman());

			// 为好友添加请求类型设置其头像
			viewIcon.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);

			// The avatar download is attempted only when the row is a friend request carrying a
			// RosterElementEntity with a non-empty avatar file name.
			boolean needAvatar = false;
			String uidForAvatar = null;
			String fileNameForAvatar = null;

			// 下面的判断是好友添加请求的消息类型
			if (rowData.getMessageType() == 1)
			{
				// The instanceof check keeps other extra-object types from reaching the cast
				// below; such rows keep the generic request icon.
				if (rowData.getExtraObj() instanceof RosterElementEntity)
				{
					RosterElementEntity srcUserInfo = (RosterElementEntity)rowData.getExtraObj();

					if(srcUserInfo != null)
					{
						// A gender placeholder is shown first, so the row has an icon even while
						// the real avatar is still loading.
						viewIcon.setImageResource(srcUserInfo.isMan() ? R.drawable.head_man_online : R.drawable.head_woman_online);
					}

					// 用户头像文件名
					fileNameForAvatar = srcUserInfo.getUserAvatarFileName();
					// An empty file name means the user has no custom avatar, so no download URL
					// is requested for them.
					if(!CommonUtils.isStringEmpty(fileNameForAvatar, true))
					{
						needAvatar = true;
						uidForAvatar = srcUserInfo.getUser_uid();
					}
				}
			}

			if (needAvatar && uidForAvatar != null)
			{
				// 异步获取（如果本地文件存在则会直接返回Bitmap否则会自动启动异步下载动作）
				Bitmap bitmap = asyncLoader.loadBitmap(viewIcon, AvatarHelper.getUserAvatarDownloadURL(context, uidForAvatar)
						, fileNameForAvatar, new AsyncBitmapLoader.ImageCallBack()
						{
							// Runs after an asynchronous download finishes. Refreshing the adapter
							// redraws the rows so they pick up the newly cached file.
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap)
							{
								// 参数一：ImageView对象用于设置图片值（getView()方法的要求，要绑定的View元素）
								// 参数二：要设置的值（getView()方法异步下载完后的回调函数上的参数）
								imageView.setImageBitmap(bitmap);
								// 触发再次getView()
								MessagesListAdapter.this.notifyDataSetChanged();
							}
						}
						, 100, 100);
				// A null return means the image is still downloading; the placeholder stays until
				// the callback fires.
				if(bitmap != null)
					viewIcon.setImageBitmap(bitmap);
			}

			// The listener is replaced on every getView and captures this position's rowData, so a
			// recycled view always acts on the row it currently shows.
			ship_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.d("接受好友点击");

					// 本地用户数据实体
					RosterElementEntity localUserInfo = MyApplication.getInstance(VerificationsActivity.this).getIMClientManager().getLocalUserInfo();

					// 创建好友个数判断
					int maxFriends = CommonUtils.getIntValue(localUserInfo == null ? "1":localUserInfo.getMaxFriend(), 1);

					// 好友的信息
					final RosterElementEntity friendInfoForInit = (RosterElementEntity)rowData.getExtraObj();
					// 如果已经是好友，界面提示
					if(MyApplication.getInstance(VerificationsActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
					{
						WidgetUtils.showToastLong(VerificationsActivity.this, MessageFormat.format($$(R.string.sns_friend_request_process_form_tip), friendInfoForInit.getNickname()), WidgetUtils.ToastType.INFO);
					}
					else
					{
						// The friend-limit check runs only for users who are not already in the
						// roster. maxFriends comes from the local user's setting, and falls back
						// to the string "1" when there is no local user. For example, with
						// maxFriends 1 and one existing friend, 1 >= 1 shows the dialog.
						if(MyApplication.getInstance(VerificationsActivity.this).getIMClientManager().getRosterProvider().size() >= maxFriends)
						{
							new AlertDialog.Builder(VerificationsActivity.this)
									.setTitle(MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_tip), maxFriends))
									.setMessage(MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_message), maxFriends))
									.setPositiveButton(R.string.general_ok, null)
									.show();
							// Returning here means nothing is sent to the server when the limit is
							// reached.
							return;
						}
					}
					// The agreement is sent in doInBackground so the network call stays off the UI
					// thread; the result is handled back in onPostExecute.
					new AsyncTask<Object, Integer, Integer>()
					{
						@Override
						protected Integer doInBackground(Object... params)
						{
							// 告诉服务器，接受添加好友请求
							int code = MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(VerificationsActivity.this, getProcessFriendRequestMeta(rowData));
							return code;
						}

						@Override
						protected void onPostExecute(Integer code)
						{
							// A code of 0 counts as success. Any other code leaves the row in
							// place and shows a failure toast.
							if (code == 0)
							{
								LogUtils.d("添加好友成功");
								VerificationsActivity.this.clearAddFriendReqItems(friendInfoForInit.getUser_uid(), 1);
							} else
							{
								WidgetUtils.showToast(VerificationsActivity.this, $$(R.string.sns_friend_request_process_form_send_request_failure_tip), WidgetUtils.ToastType.WARN);
							}
						}
					}.execute();


				}
			});

			return convertView;
		}


		/**
		 * 数据变化时，根据列表是否为空切换“无数据”提示与列表的显示。
		 *
		 * @see AListAdapter2#notifyDataSetChanged()
		 */
		@Override
		public void notifyDataSetChanged()
		{
			// The base refresh runs first, so getCount below already reflects the changed data.
			super.notifyDataSetChanged();

			if (getCount() <= 0)
			{
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else
			{
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		//==================================================================================
		// AListAdapter2中定义的、需要子类实现的方法: 结束
		//==================================================================================

	}

    /**
     * 把列表中指定好友的好友请求条目删除，并把提醒数减1。
     *
     * 调用处：
     * 1) onActivityResult中（RESULT_OK时才会被调用）
     * 2) 界面上点击“接收请求”成功时
     *
     * @param uid 好友的user_uid
     * @param msgType 消息（Alarm）类型
     */
    private void clearAddFriendReqItems(String uid, int msgType)
    {
        //  ## 从后往前循环，要循环的目的是要干掉列表所有符合条件的条目
        for (int p = this.listAdapter.getListData().size() - 1; p >= 0; p--)
        {
            // The loop walks backwards so that removeItem(p) only shifts rows that have already
            // been checked. For example, with three rows, removing index 2 leaves indices 1 and 0
            // still valid.
            AlarmsProvider.AlarmMessageDto amd = this.listAdapter.getListData().get(p);

            // Rows of other message types are skipped entirely; only rows whose type equals
            // msgType are examined.
            if(msgType == amd.getMessageType())
            {
                //-- 如果本地有需要作相应处理的消息实体时……

                // 下面的判断是好友添加请求的消息类型
                if(amd.getMessageType() == 1)
                {
                    // Each matching row is removed and lowers the count by 1, so two duplicate
                    // requests from the same uid lower it by 2.
                    RosterElementEntity srcUserInfo = ((RosterElementEntity)amd.getExtraObj());
                    // 做一次判断，看看这个好友添加的alarm是不是对应上
                    if (srcUserInfo != null && srcUserInfo.getUser_uid().equals(uid))
                    {

                        //-- 条件达成，现在要把它删除
                        this.listAdapter.removeItem(p);

                        //++++++++++++++++++++++++++++++
                        // 接收了这个人的添加好友请求（同意了），则认为界面上提醒的个数减1
                        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
                                .accumulateAddFriendReqAlarmFlagNum(-1);
                    }
                }
                else
                {
                    // 其它Alarm类型的删除尚未实现
                    Log.e(TAG, "还没有实现Alarm类型="+msgType+"消息从AlarmsProvider中删除的方法，请实现之！");
                }
            }
        }
    }

    /**
     * Only results for REQUEST_CODE_FOR_PROCESS that come back with RESULT_OK change the list;
     * cancelled or other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_FOR_PROCESS)
        {
            if(resultCode == RESULT_OK)
            {
                //### 把上一个界面提交的好友uid提取出来
                String prodessedUid = data.getStringExtra("__friendInfoForInit__");
                // The processed uid is read from the "__friendInfoForInit__" extra and cleared as
                // a friend-request type (1) row.
                this.clearAddFriendReqItems(prodessedUid, 1);
            }
        }
    }
}
