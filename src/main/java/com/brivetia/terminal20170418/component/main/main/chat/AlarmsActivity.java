/*
 * Drives the main "messages" screen, a fragment-style page that lists chat alarms from the shared
 * alarms provider. Under a fixed header it shows a broadcast-group banner, a "network
 * disconnected" bar and an empty-state view. Observers registered with the IM client manager push
 * list, broadcast-banner and network changes into the UI, and onDestroy removes the list observer,
 * the network observer and the avatar broadcast receiver. Taps route each row to a chat, info or
 * web screen by its message type. Long-press menus act on the row index saved by the long-click
 * handler, and a popup menu reaches friend search, group creation and a QR scanner.
 */
package com.brivetia.terminal20170418.component.main.main.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.qrcode.CaptureActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.LogUtil;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.main.NewMainActivity;
import com.brivetia.terminal20170418.component.main.main.appmsg.AppMsgActivity;
import com.brivetia.terminal20170418.component.main.main.group.DataLoadableActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.logic.alarm.AlarmsProvider;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.sns.FindFriendFormActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupMemberActivity;
import com.renvovan.rainbowchat.logic.sns_group.GroupsActivity;
import com.renvovan.rainbowchat.utils.BroadcastToolKits;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.LaguageHelper;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list data lives in the application's alarms provider and is shared, not owned here; this
 * screen only observes it and forwards user actions to the provider.
 */
public class AlarmsActivity extends DataLoadableActivity {

	/**
	 * Passed to startActivityForResult when the popup's group-chat entry opens the member picker.
	 */
	public static final int REQUEST_CODE_FOR_CREATE_GROUP = 1;

	/**
	 * Action ids for the long-press menu, derived by chaining +1: delete = 1, pin = 2, unpin = 3,
	 * mark read = 4, mark unread = 5. They must stay distinct because fireContextMenuItemSelected
	 * switches on them.
	 */
	private final int CONTEXT_MENU_ID_DELETE$ALARMS = 1;
	private final int CONTEXT_MENU_ID_ALWAYSTOP$ALARMS = CONTEXT_MENU_ID_DELETE$ALARMS + 1;
	private final int CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS = CONTEXT_MENU_ID_ALWAYSTOP$ALARMS + 1;
	private final int CONTEXT_MENU_ID_SETUP$HAS$READ = CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS + 1;
	private final int CONTEXT_MENU_ID_SETUP$UN$READ = CONTEXT_MENU_ID_SETUP$HAS$READ + 1;

	/**
	 * Never reassigned after construction, so the float menu is shown at the point this object
	 * holds.
	 */
	private Point floatMenuShowPoint = new Point();

	private View view;
	private ListView listView;
	private AlarmsListAdapter listAdapter;
	/**
	 * Kept as a field so onDestroy can remove the same instance it registered.
	 */
	private Observer listDatasObserver = null;
	private LinearLayout llNoAlarms = null;
	private NetConnectionFaildHintWrapper netConnectionFaildHintWrapper = null;
	private BBSAlarmUIWrapper bbsAlarmUIWrapper = null;
	/** 当前选中的item（即“消息”列表中的item），长按菜单时需要 **/
	private int current_position_index = -1;

	/** “网络连接错误”提示布局容器 **/
	private ViewGroup layoutOfNetFaild = null;
	/** 重置群组的头像缓存的广播接收器 **/
	private BroadcastReceiver resetGroupAvatarCacheBR = null;
	/** “系统”小广播布局容器 **/
	private ViewGroup layoutOfBBSAlarm = null;
	/** 消息显示区**/
	private ViewGroup layoutOfMessage = null;
	/** 点击提示布局**/
	private ViewGroup layoutOfClickHint = null;
	
	/** 消息“小广播”中的——头像 **/
	private ImageView viewMessageAlarmHeadIcon = null;
	/** 消息“小广播”中的——日期显示控件 **/
	private TextView viewMessageAlarmDate = null;
	/** 消息“小广播”中的——未读数显示控件 **/
	private TextView viewMessageAlarmFlagNum = null;
	/** 消息“小广播”中的——标题显示控件 **/
	private TextView viewMessageAlarmTitle = null;
	/** 消息“小广播”中的——消息显示控件 **/
	private TextView viewMessageAlarmMsg = null;
	
	/** “全员广播”专属 - 当前是否“是否设置了免打扰” — 按钮 **/
	private ImageView viewSilence = null;

	/**
	 * Title-bar icons for search, the broadcast group and the "more" popup.
	 */
	private ImageView ac_iv_search, ac_iv_broadcast,seal_more;

	public AlarmsActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every findViewById below depends on this layout, and the wrappers built later in
		// _initOtherUI use the views found here, so this must run first.
		view = inflater.inflate(R.layout.main_alarms_list_view2, null);
		llNoAlarms = (LinearLayout) view.findViewById(R.id.main_alarms_list_noAlarmsLL);
		layoutOfNetFaild = (ViewGroup) view.findViewById(R.id.main_alarms_list_netFaildRL);
		RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
		// titlebar背景色
		dynamicAddView(titleLayout, "background", R.color.colorPrimary);
		ac_iv_search = (ImageView) view.findViewById(R.id.ac_iv_search);
		ac_iv_broadcast = (ImageView) view.findViewById(R.id.ac_iv_broadcast);
		seal_more=(ImageView) view.findViewById(R.id.seal_more);
		dynamicAddView(ac_iv_search, "src", R.drawable.search22);
		dynamicAddView(ac_iv_broadcast, "src", R.drawable.broadcast22);
		dynamicAddView(seal_more,"src",R.drawable.add22);

		TextView appNameTheme = (TextView) view.findViewById(R.id.appNameTheme);

		// 用于监听数据集合List引用改变或内部的item的变化时由Observer接受通知
		listDatasObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				listAdapter.notifyDataSetChanged();
			}
		};
		// From here on, any change to the provider's alarm list calls
		// listAdapter.notifyDataSetChanged, which also toggles the empty-state view.
		MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().getAlarmsData()
				.addObserver(listDatasObserver);

		listView = (ListView) view.findViewById(R.id.main_alarms_list_listView);
		View headView = getLayoutInflater().inflate(R.layout.alarms_listview_head, null);
		ImageView headIconView = (ImageView) headView.findViewById(R.id.main_alarms_list_item_iconView_head);
		// Because of this header, every ListView position is one greater than its data index,
		// which is why both click handlers subtract 1.
		listView.addHeaderView(headView);
		listAdapter = new AlarmsListAdapter(getActivity());
		listView.setAdapter(listAdapter);

		viewSilence = (ImageView) headView.findViewById(R.id.main_alarms_bbs_silenceImageView);
		layoutOfClickHint = (ViewGroup) headView.findViewById(R.id.main_alarms_bbs_click_hintRL);
		viewMessageAlarmFlagNum = (TextView) headView.findViewById(R.id.main_alarms_bbs_message_alarm_flagNumView);

		layoutOfBBSAlarm = (ViewGroup) headView.findViewById(R.id.main_alarms_bbs_layout);
		viewMessageAlarmDate = (TextView) headView.findViewById(R.id.main_alarms_bbs_message_alarm_dateView);
		viewMessageAlarmHeadIcon = (ImageView) headView.findViewById(R.id.main_alarms_bbs_message_alarm_headIconView);
		viewMessageAlarmTitle = (TextView) headView.findViewById(R.id.main_alarms_bbs_message_alarm_titleView);
		viewMessageAlarmMsg = (TextView) headView.findViewById(R.id.main_alarms_bbs_message_alarm_msgView);


		// Runs once right away so the empty-state view and list visibility match the initial data
		// before any observer fires.
		listAdapter.notifyDataSetChanged();

		// Listeners, data loading, wrappers, the context menu and the receiver are set up only
		// after all header and list views exist.
		initListener();

		_initExtraDatas();
		_initOtherUI();
		_initContexMenu();
		_initBroadCastReciever();

		return view;
	}

	/**
	 * Builds the two header wrappers and hooks them to client events; layoutOfNetFaild and
	 * layoutOfBBSAlarm must already be found, since both wrapper constructors use them.
	 */
	private void _initOtherUI() {
		// “网络连接已断开”提示UI初始化
		netConnectionFaildHintWrapper = new NetConnectionFaildHintWrapper();

		// 监听网络状态变化通知（显示或更新”网络正在连接“条）

		Observer netConnectedChangeForAlarmActivityObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (AlarmsActivity.this.netConnectionFaildHintWrapper != null) {
					AlarmsActivity.this.netConnectionFaildHintWrapper.refreshUI();
				}
			}
		};
		// Only one network status observer is held by the event listener, so setting it here
		// replaces any earlier one, and onDestroy clears it with null.
		MyApplication.getInstance(getActivity()).getIMClientManager().getBaseEventListener()
				.setNetworkStatusObserver(netConnectedChangeForAlarmActivityObserver);

		// “小广播”初始化
		bbsAlarmUIWrapper = new BBSAlarmUIWrapper();
		// “小广播”数据变更时的监听通知
		Observer bbsMsgObs = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (data != null) {
					bbsAlarmUIWrapper.refreshData((AlarmsProvider.AlarmMessageDto) data);
				}
			}
		};
		// Banner updates arrive as an AlarmMessageDto; null payloads are ignored so the banner
		// keeps its last values.
		MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().getBBSAlarmData()
				.setObserver(bbsMsgObs);
	}

	/**
	 * Long-press opens a float menu whose entries depend on the row's type, pin state and unread
	 * count.
	 */
	private void _initContexMenu() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有头部View，数据下标需减1
				int dataIndex = position - 1;
				// 必须要判断一下当前的item是否有效
				if (listAdapter.checkIndexValid(dataIndex)) {
					// The index is stored so fireContextMenuItemSelected, which runs later from
					// the menu click, knows which row to act on.
					current_position_index = dataIndex;
					listAdapter.setSelectedListViewIndex(current_position_index);

					AlarmsProvider.AlarmMessageDto d = listAdapter.getListData().get(current_position_index);
					// "消息"列表长按时的菜单内容初始化 和 根据菜单项的不同，分别进行相应的处理
					final ArrayList<MenuItem> menuItemList = new ArrayList<>();

					// The menu list is built fresh for each long-press, so its order fixes which
					// MenuItem each click position maps to.
					addContextMenuItems(menuItemList, d);

					FloatMenu floatMenu = new FloatMenu(getActivity());
					floatMenu.items(menuItemList);
					floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {

						@Override
						public void onClick(View v, int position) {

							// The click position indexes the same list given to floatMenu.items,
							// so the chosen item's action id reaches fireContextMenuItemSelected.
							MenuItem mi = menuItemList.get(position);
							if (mi != null) {
								fireContextMenuItemSelected(mi);
							}

						}
					});
					floatMenu.show(floatMenuShowPoint);
				}
				// Returning true consumes the long-press even for the header or an invalid row, so
				// no ordinary click follows it.
				return true;
			}
		});
	}

	/**
	 * Wires the row taps and the three title-bar buttons.
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts 1 for the header; a tap on the header gives -1, and the null check
				// below stops the handler when no item is found.
				listAdapter.setSelectedListViewIndex(position - 1);

				AlarmsProvider.AlarmMessageDto amd = listAdapter
						.getItem(listAdapter.getSelectedListViewIndex());
				if (amd == null) {
					return;
				}

				// Routing by message type: 1 opens verification reminders, 8 and 4 open a chat, 2
				// opens the friend's info, 9 opens the group chat, 6 opens help, 7 opens the Q&A
				// web page, 1001 opens the app-message screen, and any other type only shows a
				// toast.
				if (amd.getMessageType() == 1) {
					// 跳转到添加好友验证提醒界面
					startActivity(IntentFactory.createVerificationRemindersActivityIntent(AlarmsActivity.this.getActivity()));
				} else if (amd.getMessageType() == 8) {
					MsgBody4Guest tcmd = amd.getExtraObj_for_tempChatMessage();
					if (tcmd != null) {
						String fromUid = tcmd.getF();
						// A sender uid equal to "20" goes to the platform chat screen; other
						// senders open a normal chat if they are in the roster, otherwise a
						// temporary chat.
						if("20".equals(fromUid))
						{
							startActivity(
									IntentFactory.createPlantformChatIntent
											((AlarmsActivity.this.getActivity()), fromUid, tcmd.getNickName()));
						}
						else if (MyApplication.getInstance(AlarmsActivity.this.getActivity())
								.getIMClientManager().getRosterProvider().isUserInRoster(fromUid)) {
							startActivity(IntentFactory.createChatIntent(AlarmsActivity.this.getActivity(),
									fromUid));
						} else {
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this.getActivity(),
									fromUid, tcmd.getNickName()));
						}
					}
				} else if (amd.getMessageType() == 4) {
					// Same roster check as for type 8: friends get a normal chat, others a
					// temporary chat with the stored nickname.
					RosterElementEntity roster = amd.getExtraObj_for_reviceMessage();
					if (roster != null) {
						if (MyApplication.getInstance(AlarmsActivity.this.getActivity())
								.getIMClientManager().getRosterProvider().isUserInRoster(roster.getUser_uid())) {
							startActivity(IntentFactory.createChatIntent(AlarmsActivity.this.getActivity(),
									roster.getUser_uid()));
						} else {
							startActivity(IntentFactory.createTempChatIntent(AlarmsActivity.this.getActivity(),
									roster.getUser_uid(), roster.getNickname()));
						}
					}
				} else if (amd.getMessageType() == 2) {
					// 打开好友信息界面
					RosterElementEntity ree = amd.getExtraObj_for_addFriendBeReject();
					if (ree != null) {
						startActivity(IntentFactory.createFriendInfoIntent(
								AlarmsActivity.this.getActivity(), ree));
					}
				} else if (amd.getMessageType() == 9) {
					String gid = amd.getExtraObj_for_groupChatMessage();
					String gname = amd.getTitle();
					LogUtils.i("从首页点击进入群聊：gid=" + gid + ", gname=" + gname);
					// Both the group id and title are needed to build the group chat intent, so
					// the tap does nothing if either is null.
					if (gid != null && gname != null) {
						startActivity(IntentFactory.createGroupChatIntent(AlarmsActivity.this.getActivity(), gid,
								gname));
					}
				} else if (amd.getMessageType() == 6) {
					startActivity(IntentFactory.createHelpActivityIntent(AlarmsActivity.this.getActivity(), 0, true));
				} else if (amd.getMessageType() == 7) {
					// 常见问题答疑
					startActivity(IntentFactory.createCommonWebActivityIntent(
							AlarmsActivity.this.getActivity(),
							(LaguageHelper.isChinese_SimplifiedChinese() ? MyApplication.RBCHAT_QNA_CN_URL
									: MyApplication.RBCHAT_QNA_EN_URL)));
				} else if (amd.getMessageType() == 1001) {
					Intent intent = new Intent(context,AppMsgActivity.class);
					startActivity(intent);
				} else {
					WidgetUtils.showToast(AlarmsActivity.this.getActivity(),
							"Temporarily do not have this function.");
				}
			}
		});

		// Opens the search screen.
		ac_iv_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});

		// Opens the default broadcast group chat, the same target as tapping the header banner.
		ac_iv_broadcast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GroupEntity bbsGe = GroupsProvider.getDefaultWordChatEntity();
				startActivity(IntentFactory.createGroupChatIntent(AlarmsActivity.this.getActivity(), bbsGe
						.getG_id(), bbsGe.getG_name()));
			}
		});

		// A new popup is built on each tap, so its showPopupWindow call always finds it not
		// showing and shows it.
		seal_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MorePopWindow morePopWindow = new MorePopWindow();
				morePopWindow.showPopupWindow(seal_more);
			}
		});
	}

	/**
	 * Drop-down "more" menu with entries for adding friends, creating a group chat, scanning and
	 * one entry that only closes the popup.
	 */
	public class MorePopWindow extends PopupWindow {
		public MorePopWindow() {
			View content = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popupwindow_add, null);
			setContentView(content);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable plus outside-touchable, together with the background set below, lets a tap
			// outside the popup or Back close it.
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// A fully transparent background, so only the inflated content is visible.
			ColorDrawable dw = new ColorDrawable(0x00);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			RelativeLayout re_addfriends = (RelativeLayout) content.findViewById(R.id.re_addfriends);
			RelativeLayout re_chatroom = (RelativeLayout) content.findViewById(R.id.re_chatroom);
			RelativeLayout re_scanner = (RelativeLayout) content.findViewById(R.id.re_scan);
			RelativeLayout re_database = (RelativeLayout) content.findViewById(R.id.re_database);

			re_addfriends.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FindFriendFormActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			re_chatroom.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
					// Extras for the member picker: usage mode 0, an empty group id and the owner
					// flag passed as the string "true".
					intent.putExtra("__usedFor__", 0);
					intent.putExtra("__gid__", "");
					intent.putExtra("__isGroupOwner__", "true");

					// Started for a result with REQUEST_CODE_FOR_CREATE_GROUP; the popup closes
					// right after the launch.
					startActivityForResult(intent, REQUEST_CODE_FOR_CREATE_GROUP);
					dismiss();

				}
			});
			re_scanner.setOnClickListener(new View.OnClickListener() {//扫描
				public void onClick(View v) {
					// The scanner opens only after its config loads over the network, so this
					// starts the request and closes the popup at once.
					loadUniQrcodeConfigData();//加载扫描配置
					dismiss();
				}
			});
			re_database.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		/**
		 * Toggles: shows the popup below the anchor with no offset if hidden, otherwise dismisses
		 * it.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Asks the provider to load its alarm data; results reach the list through listDatasObserver.
	 */
	protected void _initExtraDatas() {
		// 初始化数据加载
		MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().loadDatasOnce();
	}

	/**
	 * Registers a receiver that drops one group's cached avatar so the next getView downloads it
	 * again.
	 */
	protected void _initBroadCastReciever() {
		// 注册广播：收到后清除对应群组的头像缓存
		resetGroupAvatarCacheBR = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The group id comes from the "gid" extra; it is used to build the same cache key
				// the adapter uses when loading the avatar.
				String gid = intent.getStringExtra("gid");
				LogUtil.i("【首页\"消息\"-收到重置群组" + gid + "头像缓存的广播！】");
				listAdapter.clearGroupAvatarCache(gid);
			}
		};
		// Must be paired with the unregister call in onDestroy using this same receiver instance.
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(getActivity(), resetGroupAvatarCacheBR);
	}

	/**
	 * Returns null; the list is fed by the alarms provider observer rather than by this
	 * data-loading hook.
	 */
	@Override
	protected DataFromServer queryData(String... extra) {
		return null;
	}

	/**
	 * No-op, for the same reason as queryData.
	 */
	@Override
	protected void refreshToView(Object dataToView) {
	}

	/**
	 * Redraws rows on each return to the screen and refreshes the broadcast banner's silence icon,
	 * which may have changed elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
		listAdapter.notifyDataSetChanged();
		bbsAlarmUIWrapper.onParentResume();
	}

	/**
	 * Unhooks everything registered in onCreateView before the superclass tears down the view.
	 */
	@Override
	public void onDestroy() {
		MyApplication.getInstance(getActivity()).getIMClientManager().getBaseEventListener()
				.setNetworkStatusObserver(null);
		MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().getAlarmsData()
				.removeObserver(listDatasObserver);
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(getActivity(), resetGroupAvatarCacheBR);
		super.onDestroy();
	}

	/**
	 * Returning false means no options menu is shown for this screen.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Only group-chat (9), chat (4) and temporary-chat (8) rows get pin and read-state entries;
	 * every row gets delete last. Example: a pinned group row with flagNum "2" yields unpin, mark
	 * read, delete.
	 */
	protected void addContextMenuItems(ArrayList<MenuItem> menuItemsList, AlarmsProvider.AlarmMessageDto d) {
		if (menuItemsList == null)
			return;
		if ((d.getMessageType() == 9) || (d.getMessageType() == 4)
				|| (d.getMessageType() == 8)) {
			if (d.isAlwaysTop()) {
				menuItemsList.add(new MenuItem().setItem("取消置顶").setItemActionId(CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS));
			} else {
				menuItemsList.add(new MenuItem().setItem("置顶聊天").setItemActionId(CONTEXT_MENU_ID_ALWAYSTOP$ALARMS));
			}
			// getIntValue falls back to 0, so a missing or non-numeric count gives "mark unread".
			if (CommonUtils.getIntValue(d.getFlagNum(), 0) > 0) {
				menuItemsList.add(new MenuItem().setItem("设为已读").setItemActionId(CONTEXT_MENU_ID_SETUP$HAS$READ));
			} else {
				menuItemsList.add(new MenuItem().setItem("设为未读").setItemActionId(CONTEXT_MENU_ID_SETUP$UN$READ));
			}
		}
		// The delete label comes from resources through $$.
		menuItemsList.add(new MenuItem().setItem(AlarmsActivity.this.$$(R.string.general_delete)).setItemActionId(CONTEXT_MENU_ID_DELETE$ALARMS));
	}

	/**
	 * Applies the chosen menu action to the row at current_position_index, read from the
	 * provider's list, the same list the adapter shows.
	 */
	protected void fireContextMenuItemSelected(MenuItem item) {
		ArrayListObservable<AlarmsProvider.AlarmMessageDto> alarmDatas = MyApplication.getInstance(getActivity()).getIMClientManager()
				.getAlarmsProvider().getAlarmsData();
		// current_position_index was checked by checkIndexValid in the long-click handler just
		// before this menu opened.
		AlarmsProvider.AlarmMessageDto currentItemDto = alarmDatas.getDataList().get(
				current_position_index);
		switch (item.getItemActionId()) {
			case CONTEXT_MENU_ID_DELETE$ALARMS:
				// System-defined alarm types cannot be deleted; the user gets an info toast and
				// the row stays.
				if (currentItemDto != null && AlarmsProvider.isSystemDefineAlarm(currentItemDto.getMessageType())) {
					WidgetUtils.showToast(AlarmsActivity.this.getActivity(), AlarmsActivity.this.getActivity()
							.getString(R.string.main_alarms_list_view_cant_delete_systemdefine),
							WidgetUtils.ToastType.INFO);
				} else {
                    // Deletes by index rather than by object, so the index must still point to the
                    // row that was long-pressed.
                    MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().removeAlarm(getActivity() , current_position_index , true);

				}
				break;
			case CONTEXT_MENU_ID_ALWAYSTOP$ALARMS:
				// Pin and unpin change the item through the provider, then redraw the list so the
				// pin icon follows.
				MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().setAlwaysTop(getActivity() , true  , currentItemDto);
				listAdapter.notifyDataSetChanged();
				break;
			case CONTEXT_MENU_ID_CANCEL$ALWAYSTOP$ALARMS:
				MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().setAlwaysTop(getActivity() , false  , currentItemDto);
				listAdapter.notifyDataSetChanged();
				break;
			// Mark read or unread goes through the provider; the true flag marks read, false marks
			// unread, and the list is redrawn.
			case CONTEXT_MENU_ID_SETUP$HAS$READ:
				MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().setupReadOrUnread(getActivity() , currentItemDto , true);
				listAdapter.notifyDataSetChanged();
				break;
			case CONTEXT_MENU_ID_SETUP$UN$READ:
				MyApplication.getInstance(getActivity()).getIMClientManager().getAlarmsProvider().setupReadOrUnread(getActivity() ,  currentItemDto , false);
				listAdapter.notifyDataSetChanged();
			default:
				break;
		}
	}

	/**
	 * Shorthand for reading a string resource by id.
	 */
	public String $$(int id) {
		return getResources().getString(id);
	}

	/**
	 * Adapter over the provider's alarm list; it draws each row and toggles the empty-state view
	 * whenever it is notified.
	 */
	private class AlarmsListAdapter extends AListAdapter2<AlarmsProvider.AlarmMessageDto> {
		/**
		 * Data index of the last tapped row, already adjusted for the header; -1 before any tap.
		 */
		protected int selectedListViewIndex = -1;
		/**
		 * Loads user avatars from the avatar save folder and caches them; also used for group
		 * avatars.
		 */
		private AsyncBitmapLoader asyncLoader = null;

		/**
		 * The layout id given to the superclass is the row layout that getView inflates.
		 */
		public AlarmsListAdapter(Activity context) {
			super(context, R.layout.main_alarms_list_item2);
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
		}

		/**
		 * Returns the provider's own list object, so changes the provider makes are what the
		 * adapter shows.
		 */
		@Override
		protected ArrayList<AlarmsProvider.AlarmMessageDto> createListData() {
			// 动态数据
			ArrayListObservable<AlarmsProvider.AlarmMessageDto> alarmDatas = MyApplication.getInstance(context).getIMClientManager()
					.getAlarmsProvider().getAlarmsData();

			// 显示到界面
			return alarmDatas.getDataList();
		}

		/**
		 * Fills one row: title, content, date, unread badge, pin icon, then an icon picked by
		 * message type, possibly replaced by an avatar loaded asynchronously.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means no recycled row is available and a new one must be
			// inflated.
			boolean needCreateItem = convertView == null;// false表示可以复用
			AlarmsProvider.AlarmMessageDto rowData = listData.get(position);

			if (needCreateItem) {
				convertView = layoutInflater.inflate(itemResId, null);
			}

			// Views are looked up on every call, recycled or not, because no holder is cached.
			TextView viewTitle = (TextView) convertView.findViewById(R.id.main_alarms_list_item_titleView);
			TextView viewMsgContent = (TextView) convertView.findViewById(R.id.main_alarms_list_item_msgView);
			TextView viewDate = (TextView) convertView.findViewById(R.id.main_alarms_list_item_dateView);
			TextView viewFlagNum = (TextView) convertView.findViewById(R.id.main_alarms_list_item_flagNumView);
			ImageView viewIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_iconView);
			ImageView viewSilentIcon = (ImageView) convertView.findViewById(R.id.main_alarms_list_item_silentIconView);
			ImageView viewIsAlwaysTop = (ImageView) convertView
					.findViewById(R.id.main_alarms_list_item_alwayTopIconView);

			viewTitle.setText(rowData.getTitle());
			viewMsgContent.setText(rowData.getMsgContent());
			viewDate.setText(rowData.getDateHuman());
			//未读数
			if (rowData.getFlagNum() == null || rowData.getFlagNum().length() <= 0
					|| Integer.parseInt(rowData.getFlagNum()) <= 0) {
				// The badge is hidden when the count is null, empty or not positive: "0" hides it,
				// "3" shows it with the text "3".
				viewFlagNum.setVisibility(View.GONE);
			} else {
				viewFlagNum.setVisibility(View.VISIBLE);
				viewFlagNum.setText(rowData.getFlagNum());
			}
			//是否置顶
			viewIsAlwaysTop.setVisibility(rowData.isAlwaysTop() ? View.VISIBLE : View.GONE);
			// The silent icon is reset on every row so a recycled group row's icon does not carry
			// over; only group rows turn it back on.
			viewSilentIcon.setVisibility(View.GONE);

			// These are set by the type branches and read after them to decide whether a user
			// avatar load is needed.
			boolean needUserAvatar = false;
			String uidForUserAvatar = null;
			String fileNameForUserAvatar = null;
			Observer fileNameCallBack = null;
			// Types 2 and 4 first show a rounded default icon, then ask for the sender's avatar
			// only when the sender info has a non-empty avatar file name.
			if (rowData.getMessageType() == 2
					|| rowData.getMessageType() == 4) {
				if (rowData.getMessageType() == 2) {
					viewIcon
							.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_sns_addfriendreject2r_message_icon)));
				} else if (rowData.getMessageType() == 4) {
					viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(),BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_chat_message_icon)));
				}
				RosterElementEntity srcUserInfo = rowData.getExtraObj_for_reviceMessage();
				if (srcUserInfo != null) {
					fileNameForUserAvatar = srcUserInfo.getUserAvatarFileName();
					if (!CommonUtils.isStringEmpty(fileNameForUserAvatar, true)) {
						needUserAvatar = true;
						uidForUserAvatar = srcUserInfo.getUser_uid();
					}
				}
			} else if (rowData.getMessageType() == 8) {
				// Temporary-chat rows always request the sender's avatar if the message body
				// exists, even when its file name is null.
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(),BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_tenpchat_message_icon)));

				final MsgBody4Guest tcmd = rowData.getExtraObj_for_tempChatMessage();
				if (tcmd != null) {
					needUserAvatar = true;
					uidForUserAvatar = tcmd.getF();
					fileNameForUserAvatar = tcmd.getUserAvatarFileName();
					// When the loader reports a downloaded file name, it is written back into the
					// message body so later loads can use it.
					fileNameCallBack = new  Observer() {
						@Override
						public void update(Observable observable, Object data) {
							String dowloadFileName = (String) data;
							if (dowloadFileName != null) {
								tcmd.setUserAvatarFileName(dowloadFileName);
							}
						}
					};
				}
			} else if (rowData.getMessageType() == 9) {
				//群聊
				String gid = rowData.getExtraObj_for_groupChatMessage();

				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(),BitmapFactory.decodeResource(context.getResources(), R.drawable.groupchat_groups_icon_default)));

				// Group rows show the default group icon, then the silent icon when the group's
				// message tone is off, then the group avatar keyed by its download URL.
				if (gid != null) {
					if (PreferencesToolkits.isGroupMsgToneOpen
                            (AlarmsActivity.this.getActivity(), gid)) {
						viewSilentIcon.setVisibility(View.GONE);
					} else {
						viewSilentIcon.setVisibility(View.VISIBLE);
					}
					//加载异步获取的头像
					Bitmap bitmap = asyncLoader.loadBitmap(viewIcon,GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this.getActivity(),gid), null,
							new AsyncBitmapLoader.ImageCallBack() {
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap) {
									imageView.setImageBitmap(bitmap);
									AlarmsActivity.this.listAdapter.notifyDataSetChanged();
								}
							}, null, 100, 100, true);
					// A non-null return means the bitmap was already available, so it is rounded
					// and shown right away; otherwise the callback sets it later and redraws the
					// list.
					if (bitmap != null) {
						viewIcon.setImageBitmap
                                (ToolKits.toRound(AlarmsActivity
                                        .this.getActivity(), bitmap));
					}
				}
			} else if (rowData.getMessageType() == 1) {
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_sns_addfriendrequest_message_icon)));
			} else if (rowData.getMessageType() == 6) {
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_sns_undefine_icon)));
			} else if (rowData.getMessageType() == 7) {
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_sns_undefine_icon)));
			} else if (rowData.getMessageType() == 1001) {
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.app_msg)));
			} else {
				// Any type not matched above gets the generic system-message icon.
				viewIcon.setImageBitmap(ToolKits.toRound(AlarmsActivity.this.getActivity(), BitmapFactory.decodeResource(context.getResources(), R.drawable.main_alarms_system_message_icon)));
			}

			// 需要加载的头像
			if (needUserAvatar && uidForUserAvatar != null) {
				//加载异步获取的头像
				Bitmap bitmap = asyncLoader.loadBitmap(viewIcon,AvatarHelper.getUserAvatarDownloadURL(context, uidForUserAvatar), fileNameForUserAvatar,
						new AsyncBitmapLoader.ImageCallBack() {//通知listview更新item
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								AlarmsListAdapter.this.notifyDataSetChanged();
							}
						}, fileNameCallBack, 100, 100, false);
				// Same as the group case: an immediately available avatar is rounded and replaces
				// the default icon set above.
				if (bitmap != null) {
					viewIcon.setImageBitmap
                            (ToolKits.toRound(AlarmsActivity
                                    .this.getActivity(), bitmap));
				}
			}

			return convertView;
		}

		/**
		 * Used by the item-click handler to read back the index it just stored.
		 */
		public int getSelectedListViewIndex() {
			return selectedListViewIndex;
		}

		public void setSelectedListViewIndex(int selectedListViewIndex) {
			this.selectedListViewIndex = selectedListViewIndex;
		}

		/**
		 * After the normal refresh, swaps between the list and the empty-state view by row count,
		 * so every data change also updates that view.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// With zero rows, llNoAlarms is shown and the list is hidden; with one or more, the
			// reverse.
			if (getCount() <= 0) {
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);// 隐藏
			} else {
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Uses the same group avatar URL that getView passes to loadBitmap, so the key matches the
		 * cached entry.
		 */
		public void clearGroupAvatarCache(String gid) {
			String cacheKey = GroupsActivity.getGroupAvatarDownloadURL(AlarmsActivity.this.getActivity(), gid);
			asyncLoader.clearCache(cacheKey);
		}
	}

	/**
	 * Controls the broadcast-group banner in the list header: tap to open the group, a silence
	 * icon, and the date and unread badge.
	 */
	private class BBSAlarmUIWrapper {
		protected AsyncBitmapLoader asyncLoader = null;

		public BBSAlarmUIWrapper() {
			// This loader gets a second argument, 1024, which the list adapter's loader does not.
			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(getActivity()),
					1024);
			initViews();
			initListeners();
		}

		private void initViews() {
		}

		/**
		 * Tapping the banner opens the default broadcast group chat.
		 */
		private void initListeners() {
			layoutOfBBSAlarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupEntity bbsGe = GroupsProvider.getDefaultWordChatEntity();
					startActivity(IntentFactory.createGroupChatIntent(AlarmsActivity.this.getActivity(), bbsGe
							.getG_id(), bbsGe.getG_name()));
				}
			});
		}

		/**
		 * Reads the tone setting for group id "-1": when off, the silence icon is shown, otherwise
		 * the member icon.
		 */
		private void refreshSilenceUI() {
			if (!PreferencesToolkits.isGroupMsgToneOpen(AlarmsActivity.this.getActivity(),
					"-1")) {
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_silence_icon);
			} else {
				viewSilence.setImageResource(R.drawable.bbs_chatting_layout_member_icon);
			}
		}

		/**
		 * Called from onResume so the icon reflects changes made while the screen was hidden.
		 */
		private void onParentResume() {
			refreshSilenceUI();
		}

		/**
		 * Updates the banner's date and unread badge from the latest broadcast alarm; a null
		 * argument leaves them unchanged.
		 */
		public void refreshData(AlarmsProvider.AlarmMessageDto data) {

			if (data != null)
			{
				viewMessageAlarmDate.setText(data.getDateHuman());

				viewMessageAlarmFlagNum.setText(data.getFlagNum());
				// The badge text is set first, then hidden when the parsed count is not positive,
				// so "0" hides it and "5" shows it.
				if (CommonUtils.getIntValue(data.getFlagNum()) <= 0) {
					viewMessageAlarmFlagNum.setVisibility(View.GONE);
				} else {
					viewMessageAlarmFlagNum.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Shows the "network failed" bar while the IM client is not connected; tapping it opens the
	 * system settings screen.
	 */
	private class NetConnectionFaildHintWrapper {
		/**
		 * Runs refreshUI once so the bar matches the connection state at creation; later changes
		 * arrive through the network status observer.
		 */
		public NetConnectionFaildHintWrapper() {
			initListeners();
			refreshUI();
		}

		private void initListeners() {
			layoutOfNetFaild.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
			});
		}

		/**
		 * Reads the connection flag from the IM client core SDK singleton each time instead of
		 * caching it.
		 */
		public void refreshUI() {
			if (!ClientCoreSDK.getInstance().isConnectedToServer()) {
				layoutOfNetFaild.setVisibility(View.VISIBLE);
			} else {
				layoutOfNetFaild.setVisibility(View.GONE);
			}
		}
	}

	//加载扫描配置
	private void loadUniQrcodeConfigData() {
		// area stays null unless the cached area JSON parses into a bean; any failure is swallowed
		// and the request then goes out without the area.
		String area = null;
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
		try {
			// With no cached JSON the parse yields null, so reading NAME throws and the generic
			// catch leaves area null.
			AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
			area = mAreaBean.NAME;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		// The token is optional too; empty values are not added to the request.
		String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
		// The base address is built from the stored ip and port, then the workplace path, and the
		// scan query path is appended below.
		String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
		// A POST that returns the response body as a string.
		Request<String> req = NoHttp.createStringRequest(url + "/rest/client/Scan/query", RequestMethod.POST);
		if (!TextUtils.isEmpty(area))
			req.add("area",area);
		if (!TextUtils.isEmpty(token))
			req.add("token",token);
		((NewMainActivity) getActivity()).request(0, req, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
				// Shows a loading indicator with the text "加载配置中"; onFinish dismisses it whether
				// the call succeeds or fails.
				showLoading(0, "加载配置中");
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				LogUtils.d("扫描 = " + response.get());
				try {
					// Expects a JSON object with a "list" array; a JSONException is only printed,
					// and no scanner opens.
					JSONArray jarray = new JSONObject(response.get()).getJSONArray("list");
					// Gson builds the list through a TypeToken; the resulting list is passed as a
					// Serializable extra.
					List<UniSearchConfigBean> mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {}.getType());
					Intent intent = new Intent(context, CaptureActivity.class);
					// CaptureActivity receives the parsed scan configuration under the
					// "mUniSearchConfigBeanList" key.
					intent.putExtra("mUniSearchConfigBeanList", (Serializable) mUniSearchConfigBeanList);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed response does nothing here except the loading dismissal in onFinish.
			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onFinish(int what) {
				dismissLoading();
			}
		});

	}
}
