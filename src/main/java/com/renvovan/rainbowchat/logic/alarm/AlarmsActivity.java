/*
 * Shows the home list of message alerts. The list adapter reads the alarms provider's shared list
 * directly, and an observer on that list redraws the rows whenever the data changes. A tap opens a
 * screen chosen by message type. A long press opens a floating menu at the last touch-down point,
 * and the chosen action is applied through the provider to the row saved by that press. A network
 * observer shows or hides a connection-failure banner, and a BBS observer fills or clears the
 * default group-chat entry. initViews registers these observers and a broadcast receiver, and
 * onDestroy releases them.
 */
package com.renvovan.rainbowchat.logic.alarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.AsyncBitmapLoader.ImageCallBack;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider.AlarmMessageDto;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.launch.LoginActivity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.sns_group.GroupsActivity;
import com.renvovan.rainbowchat.utils.BroadcastToolKits;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.LaguageHelper;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

/**
 * initListeners uses listView and the title bar that initViews sets up, so it can only run after
 * initViews. queryData and refreshToView do nothing because all data comes from the in-memory
 * alarms provider through observers.
 */
public class AlarmsActivity extends DataLoadableActivity {

	private final static String TAG = AlarmsActivity.class.getSimpleName();

	private ListView listView;
	private AlarmsListAdapter listAdapter;

	/**
	 * Each id is stored on a floating-menu item by addContextMenuItems and matched again in the
	 * switch of fireContextMenuItemSelected, so the values must stay distinct.
	 */
	private final int CONTEXT_MENU_ID_DELETE$ALARMS = 1;
	private final int CONTEXT_MENU_ID_ALWAYSTOP$ALARMS = 2;
	private final int CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS = 3;
	private final int CONTEXT_MENU_ID_SETUP$HAS$READ = 4;
	private final int CONTEXT_MENU_ID_SETUP$UN$READ = 5;

	/**
	 * 弹出上下文菜单时对应的列表位置，这个值在长按列表项时由onItemLongClick()方法设置。
	 */
	private int current_position_index = -1;
	// 浮动菜单的弹出坐标
	private Point floatMenuShowPoint = new Point();

	/** 首页界面的消息提醒数据集改变的监听器 */
	private Observer listDatasObserver = null;

	/** 没有消息提醒时显示的UI */
	private LinearLayout llNoAlarms = null;
	/** 当前网络连接错误时的UI封装对象 */
	private NetConnectionFaildHintWrapper netConnectionFaildHintWrapper = null;

	/** BBS消息提醒wrapper对象、默认的BBS群聊入口UI封装对象 */
	private BBSAlarmUIWrapper bbsAlarmUIWrapper = null;

	/** 收到重置群头像缓存广播的接收者 */
	private BroadcastReceiver resetGroupAvatarCacheBR = null;

	/**
	 * Back does not only close this screen: it runs the full logout through LoginActivity.
	 */
	@Override
	public void onBackPressed()
	{
		// 执行标准的注消操作
		LoginActivity.doLogout(this, true, null);
	}

	/**
	 * The order of the sub-steps matters: _initListView creates listView and the adapter, which
	 * _initContexMenu and the broadcast receiver then use. _initExtraDatas runs after the list
	 * observer is registered.
	 */
	protected void initViews()
	{
		// Tells the base class which view is the custom title bar; the getCustomeTitleBar calls
		// below depend on this id.
		super.customeTitleBarResId = R.id.main_alarms_list_titleBar;

		setContentView(R.layout.main_alarms_list_view);

		// 设定自定义标题栏上的内容
		setTitle(R.string.portal_activity_news);
		getCustomeTitleBar().getLeftBackButton().setVisibility(View.GONE); // 不显示返回键
		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getRightGeneralButton().setBackgroundResource(R.drawable.main_alarms_head_right_btn);

		llNoAlarms = (LinearLayout) findViewById(R.id.main_alarms_list_noAlarmsLL);

		_initListView();
		_initExtraDatas();
		_initOtherUI();
		_initContexMenu();
		_initBroadCastReciever();
	}

	/**
	 * The adapter's rows are the provider's own list, because createListData returns getDataList,
	 * so the observer only has to call notifyDataSetChanged and never rebuilds a copy.
	 */
	private void _initListView()
	{
		// 以便于在列表数据改变时，能马上刷新到UI
		listDatasObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				listAdapter.notifyDataSetChanged();
			}
		};
		// Added to the provider's data set, which lives in the application object and outlives
		// this screen; onDestroy removes this same observer instance.
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData().addObserver(listDatasObserver);

		listView = (ListView) findViewById(R.id.main_alarms_list_listView);
		listAdapter = new AlarmsListAdapter(this);
		listView.setAdapter(listAdapter);
		// 列表数据此时可能已有数据，通知一下UI刷新以便马上显示出来
		listAdapter.notifyDataSetChanged();
	}

	private void _initOtherUI()
	{
		// 当前网络连接错误时的UI封装对象
		netConnectionFaildHintWrapper = new NetConnectionFaildHintWrapper(this);

		// 设置IMClient 网络状态改变 观察者
		Observer netConnectedChangeForAlarmActivityObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				if (netConnectionFaildHintWrapper != null)
					netConnectionFaildHintWrapper.refreshUI();
			}
		};
		// Installed with a setter, not added, so it fills a single slot; onDestroy empties the
		// slot by passing null.
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setNetworkStatusObserver(netConnectedChangeForAlarmActivityObserver);

		// 聊天主界面上的BBS默认群聊入口UI封装对象
		bbsAlarmUIWrapper = new BBSAlarmUIWrapper(this);
		// 首页界面BBS消息提醒数据集改变的监听器
		Observer bbsMsgObs = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// A null notification carries no alarm, so the BBS entry switches back to the
				// click-hint layout.
				if (data != null)
				{
					bbsAlarmUIWrapper.refreshData((AlarmMessageDto) data);
				}
				else
				{
					bbsAlarmUIWrapper.refreshData(null);
				}
			}
		};
		// Also a single-slot setter, emptied with null in onDestroy.
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(bbsMsgObs);
	}

	private void _initContexMenu()
	{
		// 长按列表项时弹出浮动菜单
		listView.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A stale or out-of-range position opens no menu. The method still returns true,
				// so the long press is consumed and no ordinary click follows it.
				if (listAdapter.checkIndexValid(position))
				{
					// Kept in a field because the menu click comes later, and
					// fireContextMenuItemSelected reads the row at this index from the provider's
					// list.
					current_position_index = position;

					listAdapter.setSelectedListViewIndex(position);
					AlarmMessageDto d = listAdapter.getListData().get(current_position_index);

					// Final so the menu click listener can turn the clicked menu position back
					// into its MenuItem.
					final ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();
					addContextMenuItems(menuItemList, d);

					FloatMenu floatMenu = new FloatMenu(AlarmsActivity.this);
					floatMenu.items(menuItemList);
					floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener()
					{
						@Override
						public void onClick(View v, int position)
						{
							// Here position is the menu row, not the list row. It indexes
							// menuItemList in the order addContextMenuItems added the items.
							MenuItem mi = menuItemList.get(position);
							if (mi != null)
								fireContextMenuItemSelected(mi);
						}
					});

					// 在最近一次触摸的位置显示菜单
					floatMenu.show(floatMenuShowPoint);
				}
				return true;
			}
		});
	}

	protected void initListeners()
	{
		// The clicked position is stored as the selection and read back through
		// getSelectedListViewIndex. A null item opens nothing.
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				listAdapter.setSelectedListViewIndex(position);

				AlarmMessageDto amd = listAdapter.getItem(listAdapter.getSelectedListViewIndex());
				if (amd == null)
					return;

				// 加好友请求
				if (amd.getMessageType() == 1)
				{
					// Type 1 ignores the row's payload and opens the general verification-reminder
					// screen.
					startActivity(IntentFactory.createVerificationRemindersActivityIntent(AlarmsActivity.this));
				}
				// 临时会话消息
				else if (amd.getMessageType() == 8)
				{
					// Type 8: if the sender is already in the roster, the normal chat screen
					// opens; otherwise the temporary chat screen opens, using the uid and nickname
					// from the guest message body.
					MsgBody4Guest tcmd = amd.getExtraObj_for_tempChatMessage();
					if (tcmd != null)
					{
						String fromUid = tcmd.getF();
						if (MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(fromUid))
							startActivity(IntentFactory.createChatIntent(AlarmsActivity.this, fromUid));
						else
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this, fromUid, tcmd.getNickName()));
					}
				}
				// 聊天消息
				else if (amd.getMessageType() == 4)
				{
					// Type 4 makes the same roster check as type 8, but takes the uid and nickname
					// from the stored roster entity.
					RosterElementEntity roster = amd.getExtraObj_for_reviceMessage();
					if (roster != null)
					{
						if (MyApplication.getInstance(AlarmsActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(roster.getUser_uid()))
							startActivity(IntentFactory.createChatIntent(AlarmsActivity.this, roster.getUser_uid()));
						else
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this, roster.getUser_uid(), roster.getNickname()));
					}
				}
				// 加好友被拒绝
				else if (amd.getMessageType() == 2)
				{
					// Type 2 opens the friend-info screen of the user carried in the row.
					RosterElementEntity ree = amd.getExtraObj_for_addFriendBeReject();
					if (ree != null)
					{
						startActivity(IntentFactory.createFriendInfoIntent(AlarmsActivity.this, ree));
					}
				}
				// 群聊消息
				else if (amd.getMessageType() == 9)
				{
					// The row title is used as the group name. If the gid or the title is null,
					// the tap does nothing.
					String gid = amd.getExtraObj_for_groupChatMessage();
					String gname = amd.getTitle();

					Log.i(TAG, "从首页点击进入群聊：gid="+gid + ", gname="+gname);
					if(gid != null && gname != null)
						startActivity(IntentFactory.createGroupChatIntent(AlarmsActivity.this, gid, gname));
				}
				// 帮助
				else if (amd.getMessageType() == 6)
				{
					startActivity(IntentFactory.createHelpActivityIntent(AlarmsActivity.this, 0, true));
				}
				// 问答
				else if (amd.getMessageType() == 7)
				{
					// Opens the Chinese Q&A page when the language is Simplified Chinese,
					// otherwise the English page.
					startActivity(IntentFactory.createCommonWebActivityIntent(AlarmsActivity.this
							, LaguageHelper.isChinese_SimplifiedChinese() ? MyApplication.RBCHAT_QNA_CN_URL : MyApplication.RBCHAT_QNA_EN_URL));
				}
				else
				{
					// Every type not handled above only shows a toast.
					WidgetUtils.showToast(AlarmsActivity.this, "Temporarily do not have this function.");
				}
			}
		});

		super.getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(IntentFactory.createFindFriendIntent(AlarmsActivity.this));
			}
		});
	}

	protected void _initExtraDatas()
	{
		// Runs after _initListView has registered the list observer.
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().loadDatasOnce();
	}

	protected void _initBroadCastReciever()
	{
		// 注册广播接收者：收到通知以在首页消息界面重置群头像缓存
		resetGroupAvatarCacheBR = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The gid comes from the broadcast extra, so only that group's cached avatar is
				// dropped.
				String gid = intent.getStringExtra("gid");
				Log.i(TAG, "【首页\"消息\"-收到重置群组"+gid+"头像缓存的广播！】");
				// The next getView for that group's row finds no cached image and loads the avatar
				// again.
				listAdapter.clearGroupAvatarCache(gid);
			}
		};
		// Paired with resetGroupAvatarCache_UNREGISTER in onDestroy.
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, resetGroupAvatarCacheBR);
	}

	@Override
	protected DataFromServer queryData(String... p)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object currentData_chatMsgList)
	{
	}

	@Override
	protected void onResume()
	{
		// Redrawing on every resume makes getView read per-row settings again, such as a group's
		// mute preference, which no observer reports.
		super.onResume();
		// 为确保界面的每次onResume都刷新到UI
		listAdapter.notifyDataSetChanged();
		// 默认BBS群聊入口UI界面刷新到UI
		bbsAlarmUIWrapper.onParentResume();
	}

	/**
	 * The network and BBS slots are cleared by setting null. The list observer is removed by
	 * identity, and only when both it and the data set exist.
	 */
	@Override
	protected void onDestroy()
	{
		// 取消各观察者的注册，以免被长期持有的被观察者引用而导致本Activity无法被GC
		MyApplication.getInstance(this).getIMClientManager().getBaseEventListener().setNetworkStatusObserver(null);
		
		ArrayListObservable<AlarmMessageDto> alarmDatas = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
		if (alarmDatas != null && listDatasObserver != null)
		{
			alarmDatas.removeObserver(listDatasObserver);
		}

		// 首页界面BBS消息提醒数据集改变的监听器
		MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getBBSAlarmData().setObserver(null);

		// 反注册广播接收者
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);

		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}

	/**
	 * This runs before any child view sees the event. So when a long press fires,
	 * floatMenuShowPoint holds the raw screen point where that press began, for example a touch
	 * down at (320, 880) puts the menu at (320, 880). Only ACTION_DOWN updates the point, and
	 * every event is still passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 记录每次按下时在屏幕上的实际坐标，用作浮动菜单的弹出位置
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			floatMenuShowPoint.x = (int) ev.getRawX();
			floatMenuShowPoint.y = (int) ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据提醒类型填充长按时要显示的浮动菜单项。
	 * 
	 * @param menuItemsList 要填充的菜单项列表
	 * @param d 被长按的提醒数据
	 */
	protected void addContextMenuItems(ArrayList<MenuItem> menuItemsList, AlarmMessageDto d)
	{
		// A null list is ignored, but d is used without a null check.
		if (menuItemsList == null)
			return;

		// 仅群聊消息、聊天消息和临时会话消息才支持置顶和已读/未读菜单项
		if (d.getMessageType() == 9
				|| d.getMessageType() == 4
				|| d.getMessageType() == 8)
		{
			// Offers the opposite of the row's current pin state, so only one of the two pin items
			// appears.
			if (d.isAlwaysTop())
				menuItemsList.add(new com.noober.floatmenu.MenuItem().setItem("取消置顶").setItemActionId(CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS));
			else
				menuItemsList.add(new com.noober.floatmenu.MenuItem().setItem("置顶聊天").setItemActionId(CONTEXT_MENU_ID_ALWAYSTOP$ALARMS));

			// A flag of "3" gives 3 > 0 and offers mark-as-read. "0" gives 0 and offers
			// mark-as-unread, and 0 is also the value used as the fallback.
			if (CommonUtils.getIntValue(d.getFlagNum(), 0) > 0)
				menuItemsList.add(new com.noober.floatmenu.MenuItem().setItem("设为已读").setItemActionId(CONTEXT_MENU_ID_SETUP$HAS$READ));
			else
				menuItemsList.add(new com.noober.floatmenu.MenuItem().setItem("设为未读").setItemActionId(CONTEXT_MENU_ID_SETUP$UN$READ));
		}

		// 默认处理
		{
			// Delete is added for every type, as the last item. System-defined alerts are refused
			// later in fireContextMenuItemSelected, not left out here.
			menuItemsList.add(new com.noober.floatmenu.MenuItem().setItem($$(R.string.general_delete)).setItemActionId(CONTEXT_MENU_ID_DELETE$ALARMS));
		}
	}

	protected void fireContextMenuItemSelected(MenuItem item)
	{
		ArrayListObservable<AlarmMessageDto> alarmDatas = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
		// Reads from the same provider list the adapter shows, so the index saved by the long
		// press points at the row that was pressed.
		AlarmMessageDto currentItemDto = alarmDatas.getDataList().get(current_position_index);
		switch (item.getItemActionId())
		{
			case CONTEXT_MENU_ID_DELETE$ALARMS:
				// System-defined alarm types cannot be deleted: a toast explains this and the
				// method returns without removing anything.
				if (currentItemDto != null && AlarmsProvider.isSystemDefineAlarm(currentItemDto.getMessageType()))
				{
					WidgetUtils.showToast(this, getString(R.string.main_alarms_list_view_cant_delete_systemdefine), WidgetUtils.ToastType.INFO);
					return;
				}
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().removeAlarm(this, current_position_index, true);
				break;

			case CONTEXT_MENU_ID_ALWAYSTOP$ALARMS: // 置顶子菜单
				// The pin and read-state actions change the row through the provider, then redraw
				// the adapter directly so the pin icon and badge update at once.
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setAlwaysTop(this, true, currentItemDto);
				listAdapter.notifyDataSetChanged();
				break;

			case CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS: // 取消置顶子菜单
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setAlwaysTop(this, false, currentItemDto);
				listAdapter.notifyDataSetChanged();
				break;
			
			case CONTEXT_MENU_ID_SETUP$HAS$READ: // 设置为已读子菜单
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setupReadOrUnread(this, currentItemDto, true);
				listAdapter.notifyDataSetChanged();
				break;
			
			case CONTEXT_MENU_ID_SETUP$UN$READ: // 设置为未读子菜单
				MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().setupReadOrUnread(this, currentItemDto, false);
				listAdapter.notifyDataSetChanged();
				break;
				
			default:
				break;
		}
	}



	/**
	 * Because the adapter's list is the provider's list, the row count always matches the shared
	 * data. selectedListViewIndex starts at -1 until a row is tapped or long-pressed.
	 */
	private class AlarmsListAdapter extends AListAdapter2<AlarmMessageDto>
	{
		protected int selectedListViewIndex = -1;

		private AsyncBitmapLoader asyncLoader = null;

		public AlarmsListAdapter(Activity context)
		{
			super(context, R.layout.main_alarms_list_item2);
			// This loader caches user and group avatars under the user-avatar folder.
			// clearGroupAvatarCache removes entries from this cache.
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
		}

		@Override
		protected ArrayList<AlarmMessageDto> createListData()
		{
			ArrayListObservable<AlarmMessageDto> alarmDatas = MyApplication.getInstance(context).getIMClientManager().getAlarmsProvider().getAlarmsData();
			return alarmDatas.getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as it is; only a new row is inflated. Views are looked up
			// again on every call.
			boolean needCreateItem = (convertView == null);

			final AlarmMessageDto rowData = listData.get(position);

			if (needCreateItem)
				convertView = layoutInflater.inflate(itemResId, null);

			TextView viewTitle = (TextView) convertView.findViewById(R.id.main_alarms_list_item_titleView);
			TextView viewMsgContent = (TextView) convertView.findViewById(R.id.main_alarms_list_item_msgView);
			TextView viewDate = (TextView) convertView.findViewById(R.id.main_alarms_list_item_dateView);
			TextView viewFlagNum = (TextView) convertView.findViewById(R.id.main_alarms_list_item_flagNumView);
			ImageView viewIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_iconView);
			ImageView viewSilentIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_silentIconView);
			ImageView viewIsAlwaysTop = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_alwayTopIconView);

			viewTitle.setText(rowData.getTitle());
			viewMsgContent.setText(rowData.getMsgContent());
			viewDate.setText(rowData.getDateHuman());
			
			// The badge shows only for a positive count. For example, "5" shows 5, while "0", ""
			// or null hide it.
			if(rowData.getFlagNum() != null 
					&& rowData.getFlagNum().length() > 0 
					&& Integer.parseInt(rowData.getFlagNum()) > 0)
			{
				viewFlagNum.setVisibility(View.VISIBLE);
				viewFlagNum.setText(rowData.getFlagNum());
			}
			else
			{
				viewFlagNum.setVisibility(View.GONE);
			}
			
			viewIsAlwaysTop.setVisibility(rowData.isAlwaysTop() ? View.VISIBLE : View.GONE);

			// The type branches below only fill these locals. The user-avatar load runs once after
			// them, so types 2, 4 and 8 share that code.
			boolean needUserAvatar = false; // 另行（异步）显示用户头像
			String uidForUserAvatar = null;
			String fileNameForUserAvatar = null;
			Observer fileNameCallBack = null;

			// 对收消息方信息特殊处理
			if (rowData.getMessageType() == 2
					|| rowData.getMessageType() == 4)
			{
				// The type icon set here is a placeholder; a loaded avatar may replace it later.
				if (rowData.getMessageType() == 2)
					viewIcon.setImageResource(R.drawable.main_alarms_sns_addfriendreject2r_message_icon); // 别人拒绝好友消息
				else if (rowData.getMessageType() == 4)
					viewIcon.setImageResource(R.drawable.main_alarms_chat_message_icon); // 聊天消息

				// For types 2 and 4 the sender comes from the stored roster entity. A blank avatar
				// file name skips the load and keeps the type icon.
				RosterElementEntity srcUserInfo = rowData.getExtraObj_for_reviceMessage();
				if (srcUserInfo != null)
				{
					fileNameForUserAvatar = srcUserInfo.getUserAvatarFileName();
					// 本次涉及到的用户真实头像文件名不为空则继续处理
					if (!CommonUtils.isStringEmpty(fileNameForUserAvatar, true))
					{
						needUserAvatar = true;
						uidForUserAvatar = srcUserInfo.getUser_uid();
					}
				}
			}
			// 临时会话消息
			else if (rowData.getMessageType() == 8)
			{
				viewIcon.setImageResource(R.drawable.main_alarms_tenpchat_message_icon);
				// Unlike types 2 and 4, a load is tried even when the file name is empty. The
				// callback writes the downloaded file name back into the message body, so later
				// binds of this row pass it to the loader.
				final MsgBody4Guest tcmd = rowData.getExtraObj_for_tempChatMessage();
				if (tcmd != null)
				{
					needUserAvatar = true;
					uidForUserAvatar = tcmd.getF();
					fileNameForUserAvatar = tcmd.getUserAvatarFileName();
					fileNameCallBack = new Observer()
					{
						@Override
						public void update(Observable observable, Object data)
						{
							String dowloadFileName = (String) data;
							if (dowloadFileName != null)
								tcmd.setUserAvatarFileName(dowloadFileName);
						}
					};
				}
			}
			// 群聊消息
			else if (rowData.getMessageType() == 9)
			{
				// Group rows show the default group icon first. The mute marker is visible when
				// the group's message tone is turned off.
				String gid = rowData.getExtraObj_for_groupChatMessage();
				
				viewIcon.setImageResource(R.drawable.groupchat_groups_icon_default);
				
				if (gid != null)
				{
					if (PreferencesToolkits.isGroupMsgToneOpen(AlarmsActivity.this, gid))
						viewSilentIcon.setVisibility(View.GONE);
					else
						viewSilentIcon.setVisibility(View.VISIBLE);

					// 加载头像图片并显示到列表中
					Bitmap bitmap = asyncLoader.loadBitmap(viewIcon, GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid), null, new ImageCallBack()
					{
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap)
						{
							imageView.setImageBitmap(bitmap);
							AlarmsListAdapter.this.notifyDataSetChanged();
						}
					}, null, 100, 100, true);

					if (bitmap != null)
						viewIcon.setImageBitmap(bitmap);
				}
			}
			// 好友申请消息
			else if (rowData.getMessageType() == 1)
				viewIcon.setImageResource(R.drawable.main_alarms_sns_addfriendrequest_message_icon);
			else if (rowData.getMessageType() == 6)
				viewIcon.setImageResource(R.drawable.main_alarms_sns_undefine_icon);
			else if (rowData.getMessageType() == 7)
				viewIcon.setImageResource(R.drawable.main_alarms_sns_undefine_icon);
			else
				viewIcon.setImageResource(R.drawable.main_alarms_system_message_icon);
			
			if (needUserAvatar && uidForUserAvatar != null)
			{
				// The avatar URL is built from the uid. The known file name and the callback that
				// writes the file name back go to the loader together.
				Bitmap bitmap = asyncLoader.loadBitmap(viewIcon, AvatarHelper.getUserAvatarDownloadURL(context, uidForUserAvatar), fileNameForUserAvatar, new ImageCallBack()
				{
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap)
					{
						imageView.setImageBitmap(bitmap);
						AlarmsListAdapter.this.notifyDataSetChanged();
					}
				}, fileNameCallBack, 100, 100, false);

				if (bitmap != null)
					viewIcon.setImageBitmap(bitmap);
			}

			return convertView;
		}

		public int getSelectedListViewIndex()
		{
			return selectedListViewIndex;
		}

		public void setSelectedListViewIndex(int selectedListViewIndex)
		{
			this.selectedListViewIndex = selectedListViewIndex;
		}

		/**
		 * Every refresh passes through here, including the provider observer and the menu actions.
		 * So the empty-state layout and the list always swap together: zero rows shows llNoAlarms
		 * and hides the list.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();

			// 无消息提醒列表时则显示专门的提示布局
			if (getCount() <= 0)
			{
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// 有消息提醒时则隐藏专门的提示布局
			else
			{
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 清除指定群的头像异步缓存图片。
		 * 
		 * @param gid 群ID
		 */
		public void clearGroupAvatarCache(String gid)
		{
			// Builds the same URL that getView passes to loadBitmap, so clearing by it removes the
			// matching cache entry.
			String cacheKey = GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this, gid);
			asyncLoader.clearCache(cacheKey);
		}
	}

	/**
	 * 当前网络连接错误时的UI封装实现类。
	 */
	private static class NetConnectionFaildHintWrapper
	{
		private Activity parentActivity = null;
		private ViewGroup layoutOfNetFaild = null;

		/**
		 * Views, then the listener, then a first refresh, so the banner is already right before
		 * any network notification arrives.
		 */
		public NetConnectionFaildHintWrapper(Activity parentActivity)
		{
			this.parentActivity = parentActivity;

			initViews();
			initListeners();
			refreshUI();
		}

		private void initViews()
		{
			layoutOfNetFaild = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_list_netFaildRL);
		}

		private void initListeners()
		{
			// Tapping the banner opens the system Settings screen.
			layoutOfNetFaild.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 跳转系统设置
					parentActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			});
		}

		/**
		 * Reads the SDK's live connection flag each time and ignores the observer's payload, so
		 * the notified value does not matter.
		 */
		public void refreshUI()
		{
			if (!ClientCoreSDK.getInstance().isConnectedToServer())
			{
				layoutOfNetFaild.setVisibility(View.VISIBLE);
			}
			else
			{
				layoutOfNetFaild.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * BBS消息提醒的UI封装实现类。
	 */
	private static class BBSAlarmUIWrapper
	{
		private Activity parentActivity = null;

		/** 布局控件 */
		private ViewGroup layoutOfBBSAlarm = null;
		private ViewGroup layoutOfMessage = null;
		private ViewGroup layoutOfClickHint = null;
		private ImageView viewMessageAlarmHeadIcon = null;
		private TextView viewMessageAlarmDate = null;
		private TextView viewMessageAlarmFlagNum = null;
		private TextView viewMessageAlarmTitle = null;
		private TextView viewMessageAlarmMsg = null;
		private ImageView viewSilence = null;
		/** 异步图片加载器 */
		protected AsyncBitmapLoader asyncLoader = null;

		/**
		 * Uses its own loader, separate from the list adapter's, so the group-avatar broadcast
		 * does not clear this cache.
		 */
		public BBSAlarmUIWrapper(Activity parentActivity)
		{
			this.parentActivity = parentActivity;

			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(parentActivity), 1024);

			initViews();
			initListeners();
		}

		private void initViews()
		{
			layoutOfBBSAlarm = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_layout);
			layoutOfMessage = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarmRL);
			layoutOfClickHint = (ViewGroup) parentActivity.findViewById(R.id.main_alarms_bbs_click_hintRL);

			viewMessageAlarmHeadIcon = (ImageView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_headIconView);
			viewMessageAlarmDate = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_dateView);
			viewMessageAlarmFlagNum = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_flagNumView);
			viewMessageAlarmTitle = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_titleView);
			viewMessageAlarmMsg = (TextView) parentActivity.findViewById(R.id.main_alarms_bbs_message_alarm_msgView);
			viewSilence = (ImageView) parentActivity.findViewById(R.id.main_alarms_bbs_silenceImageView);
		}

		private void initListeners()
		{
			// A tap opens the default BBS group chat, using the id and name from GroupsProvider,
			// whether or not an alert is shown.
			layoutOfBBSAlarm.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GroupEntity bbsGe = GroupsProvider.getDefaultWordChatEntity();
					parentActivity.startActivity(IntentFactory.createGroupChatIntent(parentActivity, bbsGe.getG_id(), bbsGe.getG_name()));
				}
			});
		}

		private void refreshSilenceUI()
		{
			// "-1"为默认BBS群聊的群id
			if (!PreferencesToolkits.isGroupMsgToneOpen(parentActivity, "-1"))
			{
				// A muted default group shows the silence icon; otherwise the member icon is
				// shown.
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_silence_icon);
			}
			else
			{
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_member_icon);
			}
		}

		/**
		 * Only the mute icon is refreshed here; the alert content changes only through
		 * refreshData.
		 */
		private void onParentResume()
		{
			// 静音状态更新
			refreshSilenceUI();
		}

		/**
		 * Exactly one of the message layout and the click-hint layout is visible at a time.
		 */
		private void setMessageAlarmVisible(boolean visible)
		{
			if (visible)
			{
				layoutOfMessage.setVisibility(View.VISIBLE);
				layoutOfClickHint.setVisibility(View.GONE);
			}
			else
			{
				layoutOfMessage.setVisibility(View.GONE);
				layoutOfClickHint.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * A null argument switches back to the click hint. Otherwise the texts are filled, the
		 * badge is hidden for a count of zero or less, and the sender avatar is loaded by the uid
		 * held as a String in extraObj.
		 */
		public void refreshData(AlarmMessageDto data)
		{
			if (data != null)
			{
				viewMessageAlarmDate.setText(data.getDateHuman());
				viewMessageAlarmFlagNum.setText(data.getFlagNum());
				viewMessageAlarmTitle.setText(data.getTitle());
				viewMessageAlarmMsg.setText(data.getMsgContent());

				if (CommonUtils.getIntValue(data.getFlagNum()) <= 0)
					viewMessageAlarmFlagNum.setVisibility(View.GONE);
				else
					viewMessageAlarmFlagNum.setVisibility(View.VISIBLE);

				// 加载头像图片并显示
				Bitmap bitmap = asyncLoader.loadBitmap(viewMessageAlarmHeadIcon, AvatarHelper.getUserAvatarDownloadURL(parentActivity, (String) data.getExtraObj()), null, new ImageCallBack()
				{
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap)
					{
						imageView.setImageBitmap(ToolKits.toRound(parentActivity, bitmap));
					}
				}, 100, 100);

				// The immediate result is rounded the same way as in the callback, so both paths
				// show a round avatar. When nothing is returned yet, the default avatar image is
				// set.
				bitmap = ToolKits.toRound(parentActivity, bitmap);

				if (bitmap == null)
					viewMessageAlarmHeadIcon.setImageResource(R.drawable.bbs_chatting_layout_avatar_defaulthed_img);
				else
					viewMessageAlarmHeadIcon.setImageBitmap(bitmap);

				setMessageAlarmVisible(true);
			}
			else
			{
				setMessageAlarmVisible(false);
			}
		}
	}
}
