package com.brivetia.terminal20170418.component.main.main.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.component.main.main.group.DataLoadableActivity;
import com.brivetia.terminal20170418.component.main.more.setting.HNIMOrgActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsToolsPopupWindow;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.chat_friend.impl.RosterProvider;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.logic.sns_group.GroupsActivity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

//公务通讯录页面
public class RosterActivity_2_5 extends DataLoadableActivity implements View.OnClickListener {
	private LinearLayout mLineLayout_mail_list;//手机联系人
	private LinearLayout mLineLayout_my_group;//我的群聊
	private LinearLayout mLineLayout_yellow_page;//政务黄页
	private LinearLayout mLineLayout_organization;//组织机构
	private  View view;//根布局view
	private ListView rosterListView;//聊友信息列表
	/**添加好友相关区域开始**/
	/** 主Layout */
	private ViewGroup contentMainFL = null;
	private ViewGroup addFriendLL = null;
	private LinearLayout moreBntsLinearLayout = null;
	private LinearLayout moreBntsExtraLinearLayout = null;
	private TextView viewLoversCount = null;
	private ImageView btnMore = null;
	private ImageView ac_iv_search = null;
	private Button btnInvite = null;
	private Button btnSearch = null;
	private ImageView headIcon = null;
	/**添加好友相关区域结束**/

	/** 礼物弹窗 */
	private GiftsToolsPopupWindow giftsToolsPopupWindow = null;
	/** 礼物接收观察者 */
	private Observer receivedGiftObserverForCommonUI = new ObserverProvider.ReceivedGiftObserverForCommonUI(this.getActivity());

	/**用于”聊友列表ListView“数据展示的自定义Adapter对象*/
	private RosterListAdapter rosterListAdapter = null;
	/**“聊友列表”数据Observer模式的数据对象*/
	private ArrayListObservable<RosterElementEntity> staticListData = null;

	/**
	 * 创建页面视图并初始化各组件。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.roster_list_view_2_52,null);
		RelativeLayout titleLayout = view.findViewById(R.id.titleLayout);
		dynamicAddView(titleLayout, "background", R.color.colorPrimary);
		/**获取到礼物接收观察者，接收后刷新首页界面*/
		MyApplication.getInstance(this.getActivity()).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(receivedGiftObserverForCommonUI);
		// The popup exists only after showGiftsToolsPopupWindow has run once. Until then, resume
		// and pause forwarding is skipped.
		if(this.giftsToolsPopupWindow != null) {
			this.giftsToolsPopupWindow.forParentResume();
		}

		btnMore = (ImageView) view.findViewById(R.id.seal_add);
		ac_iv_search = (ImageView) view.findViewById(R.id.ac_iv_search);
		addFriendLL = (ViewGroup) view.findViewById(R.id.roster_list_view_addFriendLL);
		moreBntsLinearLayout = (LinearLayout) view.findViewById(R.id.roster_list_view_btns_LL);
		moreBntsExtraLinearLayout = (LinearLayout) view.findViewById(R.id.roster_list_view_btns_extra_LL);
		btnInvite = (Button) view.findViewById(R.id.roster_list_view_invite_friend);
		// The invite button is always hidden, but its listener is still set in initListeners2.
		btnInvite.setVisibility(View.GONE);
		btnSearch = (Button) view.findViewById(R.id.roster_list_view_search_friend);
		headIcon = (ImageView) view.findViewById(R.id.roster_list_view_myInfoLL_headIconView);
		contentMainFL = (ViewGroup) view.findViewById(R.id.roster_list_listView_contentMainFL);
		viewLoversCount = (TextView) view.findViewById(R.id.roster_list_localinfo_loversCountView);
        rosterListView = (ListView) view.findViewById(R.id.roster_list_listView);
		View headView =  getLayoutInflater().inflate(R.layout.roster_listview_head,null);
		// The header carries the four entry rows bound below. It is added before setAdapter so it
		// is part of the list.
		rosterListView.addHeaderView(headView);
        // An existing list is kept when the view is recreated. This keeps createListData from
        // reading null before queryData has finished.
        if(this.staticListData == null) {
            this.staticListData = new ArrayListObservable<RosterElementEntity>();
        }
        // 初始化列表适配器
        this.rosterListAdapter = new RosterListAdapter();
        // 为ListView组件添加适配器
        this.rosterListView.setAdapter(this.rosterListAdapter);
		mLineLayout_mail_list = (LinearLayout) headView.findViewById(R.id.lineLayout_mail_list);
		mLineLayout_my_group = (LinearLayout) headView.findViewById(R.id.lineLayout_my_group);
		mLineLayout_yellow_page = (LinearLayout) headView.findViewById(R.id.lineLayout_yellow_page);
		mLineLayout_organization = (LinearLayout) headView.findViewById(R.id.lineLayout_organization);


		/** 聊友列表单项上的上下文菜单监听，主要用于聊友的删除 */
		registerForContextMenu(this.rosterListView);


		mLineLayout_mail_list.setOnClickListener(this);
		mLineLayout_my_group.setOnClickListener(this);
		mLineLayout_yellow_page.setOnClickListener(this);
		mLineLayout_organization.setOnClickListener(this);
		initListeners2();//初始化监听
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

        // The rows are redrawn on every resume because unread counts and online states may have
        // changed while paused.
        this.rosterListAdapter.notifyDataSetChanged();//更新列表
		// The extra buttons panel always starts hidden when the page returns.
		this.moreBntsLinearLayout.setVisibility(View.GONE);
		//获取到一些与UI界面相关的数据改变的异步通知观察者

		MyApplication.getInstance(this.getActivity()).getIMClientManager().getTransDataListener().setAddMessagesObserver(addMessagesObserver);
		//获取到一些与UI界面相关的数据改变的异步通知观察者
		RosterElementEntity.setLiveStatusChangeObs(friendsLiveStatusChangeObs);
        //UI显示我的信息
        this.initMyInfoToUI();
        //显示头像
		RosterElementEntity rei = MyApplication.getInstance(this.getActivity()).getIMClientManager().getLocalUserInfo();
		if(rei != null)
		{
			// The locally cached avatar is shown at 160x160 and made round. avatarUpdate skips the
			// update if the target view is gone.
			new ShowUserAvatar(this.getActivity(), rei.getUser_uid(), this.headIcon, true, 160, 160){
				@Override
				protected void avatarUpdate(Bitmap cachedAvatar)
				{
					if(this.viewAvatar != null)
						this.viewAvatar.setImageBitmap(ToolKits.toRound(RosterActivity_2_5.this.getActivity(), cachedAvatar));
				}
			}.showCahedAvatar();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		//去掉用于异步通知处理Observer
		MyApplication.getInstance(this.getActivity()).getIMClientManager().getTransDataListener().setAddMessagesObserver(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// listDatasObserver stays null until refreshToView has run, so nothing is removed if
		// loading never finished.
		if(listDatasObserver != null) {
			this.staticListData.removeObserver(listDatasObserver);
		}

		/**清掉礼物接收观察者*/
		MyApplication.getInstance(this.getActivity()).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
		// The popup gets only the pause signal here, paired with forParentResume in onCreateView.
		if(this.giftsToolsPopupWindow != null) {
			this.giftsToolsPopupWindow.forParentPause();
		}
	}

	private void initMyInfoToUI()
	{
		RosterElementEntity rei = MyApplication.getInstance(this.getActivity()).getIMClientManager().getLocalUserInfo();
		if(rei != null)
		{
			((TextView) this.view.findViewById(R.id.chatting_list_myinfo_myNickNameView)).setText(rei.getNickname());
			((TextView) this.view.findViewById(R.id.chatting_list_myinfo_myMailView)).setText(CommonUtils.isStringEmpty(rei.getWhatsUp()) ? rei.getUser_mail():rei.getWhatsUp());
			// A default round avatar is set first. The cached avatar loaded in onResume replaces
			// it when available.
			this.headIcon.setImageResource(R.drawable.mini_avatar_shadow_rount);
		}
	}

	/**
	 * "更多"按钮的事件监听等代码初始化。
	 */
	private void initListeners2() {
		// The add-friend icon and the extra buttons area both open the find-friend page.
		View.OnClickListener moreBtnsClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentFactory.createFindFriendIntent(RosterActivity_2_5.this.getActivity()));
			}
		};
		this.btnMore.setOnClickListener(moreBtnsClick);
		this.moreBntsExtraLinearLayout.setOnClickListener(moreBtnsClick);
		this.ac_iv_search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RosterActivity_2_5.this.getActivity(),SearchActivity.class);
				startActivity(intent);
			}
		});

		/** 邀请按钮事件监听 */
		this.btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentFactory.createInviteFriendIntent(RosterActivity_2_5.this.getActivity()));
			}
		});

		/** 添加好友 */
		View.OnClickListener addFriendLis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(IntentFactory.createFindFriendIntent(RosterActivity_2_5.this.getActivity()));
			}
		};
		this.btnSearch.setOnClickListener(addFriendLis);
		this.view.findViewById(R.id.roster_list_view_addFriendLL).setOnClickListener(addFriendLis);

		/** 头像点击监听 */
		this.headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RosterActivity_2_5.this.getActivity(),UserActivity.class);
				RosterActivity_2_5.this.startActivity(intent);
			}
		});
	}

	/**
	 * 执行异步通知的观察者：有新聊天消息时刷新列表<br>
	 */
	private Observer addMessagesObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
            rosterListAdapter.notifyDataSetChanged();
		}
	};

	/** 执行异步通知的观察者：用于好友列表中好友上线时异步通知处理的观察者实现 */
	private Observer friendsLiveStatusChangeObs = new ObserverProvider.FriendLiveStatusChangeObs() {
		@Override
		protected void fireOnline(String nickName, String friendUid) {
			updateForLiveStatusChanged();
		}

		@Override
		protected void fireOffline(String nickName, String friendUid) {
			updateForLiveStatusChanged();
		}

		/** 好友在线状态发生变化时 */
		private void updateForLiveStatusChanged() {
            rosterListAdapter.notifyDataSetChanged();
		}
	};


	/*** 数据列表观察者 */
	private Observer listDatasObserver = null;

	/**
	 * 后台加载好友列表数据。
	 *
	 * @param params 本方法参数
	 * @return 初始数据
	 */
	@Override
	protected DataFromServer queryData(String... params) {
		DataFromServer dfs = new DataFromServer();
		// Loading is always reported as successful. The result is the roster provider's observable
		// list, which refreshToView casts back.
		dfs.setSuccess(true);
		dfs.setReturnValue(MyApplication.getInstance(this.getActivity()).getIMClientManager().getRosterProvider().getRosterData(this.getActivity(), false));
		return dfs;
	}

	/**
	 * 将后台加载的数据显示到界面上。
	 *
	 * @param dataToView 此参数是queryData(String...)方法的返回结果
	 */
	@Override
	protected void refreshToView(Object dataToView) {
		// The loaded list replaces the one created in onCreateView. The observer below is attached
		// to this new instance, and onDestroy detaches it from whatever staticListData holds at
		// that time.
		this.staticListData = (ArrayListObservable<RosterElementEntity>) dataToView;

		/** 注册异步通知观察者对象，用于通知数据库刷新了，即列表应该刷新了 */
		this.listDatasObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				rosterListAdapter.notifyDataSetChanged();
			}
		};
		// Observers on the list data redraw the adapter whenever the roster provider changes the
		// list, for example after a deletion.
		this.staticListData.addObserver(this.listDatasObserver);
		// The adapter reads the same ArrayList the observable wraps, so changes made through the
		// provider appear without copying.
		this.rosterListAdapter.setListData(this.staticListData.getDataList());

		rosterListAdapter.notifyDataSetChanged();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means this page adds no options menu.
		return false;
	}




	public class RosterListAdapter extends AListAdapter2<RosterElementEntity>{
		/** 异步(多线程)加载的合法载体--它会加载网络或本地磁盘中的图片 */
		private AsyncBitmapLoader asyncLoader = null;

		/**
		 * 构造方法
		 */
		public RosterListAdapter() {
			super(R.layout.roster_list_item_2_5);
			this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(RosterActivity_2_5.this.getActivity())+"/");
		}

		/**
		 * 返回列表数据集合。
		 */
		@Override
		protected ArrayList<RosterElementEntity> createListData() {
			return staticListData.getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 是否需要创建列表项
			boolean needCreateItem = (convertView == null);
			// The position is relative to this adapter. The header added with addHeaderView is
			// counted by the ListView's wrapping adapter, not here.
			RosterElementEntity rei = this.listData.get(position);

			// 如果此colView是首次创建则从layout文件创建之 */
			if (needCreateItem) {
				convertView = LayoutInflater.from(RosterActivity_2_5.this.getActivity()).inflate(this.itemResId, null);
			}

			ViewGroup layoutOfGotochat = (ViewGroup) convertView.findViewById(R.id.roster_list_gotochatFL);
			ViewGroup layoutOfDeleteLover = (ViewGroup) convertView.findViewById(R.id.roster_list_deleteLL);
			TextView viewNickname = (TextView) convertView.findViewById(R.id.roster_list_nicknameView);
			TextView viewStatus = (TextView) convertView.findViewById(R.id.roster_list_statusView);
			ImageView viewImageStatus = (ImageView) convertView.findViewById(R.id.roster_list_statusImageView);
			ImageView viewAvadar = (ImageView) convertView.findViewById(R.id.roster_list_avatarView);
			TextView viewMail = (TextView) convertView.findViewById(R.id.roster_list_mailView);
			TextView viewFlagNum = (TextView) convertView.findViewById(R.id.roster_list_flagNumView);

			// Listeners are created once per row view and stored in the view tags. Recycled rows
			// reuse them, so each getView must call setContentData again, as done at the end, or a
			// click would act on the friend previously shown in that row.
			if (needCreateItem) {
				ContentOnClickListener playLIstener = new ContentOnClickListener();
				layoutOfGotochat.setOnClickListener(playLIstener);
				layoutOfGotochat.setTag(playLIstener);

				DeleteOnClickListener deleteLIstener = new DeleteOnClickListener();
				layoutOfDeleteLover.setOnClickListener(deleteLIstener);
				layoutOfDeleteLover.setTag(deleteLIstener);

                HeadIconOnClickListener headLIstener = new HeadIconOnClickListener();
                viewAvadar.setOnClickListener(headLIstener);
                viewAvadar.setTag(headLIstener);
			}


			viewNickname.setText(rei.getNickname());
			viewStatus.setText(RosterActivity_2_5.this.$$(rei.getLiveStatus() == 1?R.string.general_online:R.string.general_offline));
			// A blank or whitespace-only status line falls back to "Chat ID: " plus the uid, for
			// example "Chat ID: 400070".
			viewMail.setText(!CommonUtils.isStringEmpty(rei.getWhatsUp(), true)?rei.getWhatsUp():("Chat ID: "+rei.getUser_uid()));

			//离线的情况下使用离线背景图片
			if(rei.getLiveStatus() == 0) {
				viewStatus.setTextColor(RosterActivity_2_5.this.getActivity().getResources().getColor(R.color.bg_gray));
				viewImageStatus.setImageResource(R.drawable.roster_list_view_bluetooth_status_off_ico2);
				//设置头像
				viewAvadar.setImageResource(rei.isMan()?R.drawable.head_man_offline:R.drawable.head_woman_offline);
			}
			//在线的情况下使用正常背景图片
			else {
				if(1 == rei.getLiveStatus()) {
					viewStatus.setTextColor(RosterActivity_2_5.this.getActivity().getResources().getColor(R.color.green_dark_for_text));
					viewImageStatus.setImageResource(R.drawable.roster_list_view_bluetooth_status_on_ico2);
					//在线，设置性别头像
					viewAvadar.setImageResource(rei.isMan()?R.drawable.head_man_online:R.drawable.head_woman_online);
				}
			}

            //该好友有未读聊天消息
			int c = MyApplication.getInstance(RosterActivity_2_5.this.getActivity()).getIMClientManager().getAlarmsProvider().getChatMessageFlagNum(rei.getUser_uid());
			// The unread badge is shown only for a positive count. Zero hides it, so a recycled
			// row does not keep another friend's number.
			if(c>0) {
				viewFlagNum.setVisibility(View.VISIBLE);
				viewFlagNum.setText(""+c);
			} else {
                //列表项右上角的气泡不显示
				viewFlagNum.setVisibility(View.GONE);
			}

			//头像显示
			if(!CommonUtils.isStringEmpty(rei.getUserAvatarFileName(), true)) {
				// loadBitmap returns a bitmap already available, shown round below, or null while
				// it loads at 197x197. The callback sets the raw image, then notifyDataSetChanged
				// redraws the row, so the next getView finds the bitmap and rounds it.
				Bitmap bitmap = this.asyncLoader.loadBitmap(viewAvadar, AvatarHelper.getUserAvatarDownloadURL(RosterActivity_2_5.context, rei.getUser_uid()), rei.getUserAvatarFileName(), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
						notifyDataSetChanged();
					}
				}, 197, 197);
				if(bitmap != null) {
					viewAvadar.setImageBitmap(ToolKits.toRound(RosterActivity_2_5.this.getActivity(), bitmap));
				}
			}

			// 将内容对象设置给容器组件（这样，在事件监听代码中就可以取得它们并使用它们了）
			ContentOnClickListener playListener = (ContentOnClickListener)layoutOfGotochat.getTag();
			playListener.setContentData(rei);

			DeleteOnClickListener deleteListener = (DeleteOnClickListener)layoutOfDeleteLover.getTag();
			deleteListener.setContentData(rei);

            HeadIconOnClickListener headListener = (HeadIconOnClickListener) viewAvadar.getTag();
            headListener.setContentData(rei);

			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}


		/**
		 * 列表项上头像的点击事件监听：查询该好友的信息。
		 */
        private class HeadIconOnClickListener implements android.view.View.OnClickListener {
            private RosterElementEntity contentData = null;

            public void setContentData(RosterElementEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View v) {
                // Friend info is queried only when a uid is present.
                if (this.contentData != null && this.contentData.getUser_uid() != null ) {
                    new QueryFriendInfo((Activity) RosterActivity_2_5.context)
                            .execute(false
                                    , null
                                    , this.contentData.getUser_uid()
                            );
                }
            }
        }

		/**
		 * 列表项上"删除"按钮的点击事件监听。
		 */
		private class DeleteOnClickListener implements android.view.View.OnClickListener
		{
			private RosterElementEntity contentData = null;

			public void setContentData(RosterElementEntity contentData) {
				this.contentData = contentData;
			}

			@Override
			public void onClick(View v) {
				if(this.contentData != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RosterActivity_2_5.this.getActivity());
					// The confirmation text is built by MessageFormat with the nickname as
					// argument {0}.
					builder.setTitle(R.string.general_delete).setMessage(MessageFormat.format(RosterActivity_2_5.this.$$(R.string.roster_list_delete_confirm_message), this.contentData.getNickname()))
							.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//启动异步任务删除该好友
									new DeleteFriendAsync(RosterActivity_2_5.this.getActivity()).execute(contentData);
								}
							}).setNegativeButton(R.string.general_no, null)
							.show();
				}
			}
		}

		/**
		 * 点击列表项中的内容触发的点击事件监听
		 */
		private class ContentOnClickListener implements android.view.View.OnClickListener{
			private RosterElementEntity contentData = null;

			public void setContentData(RosterElementEntity contentData) {
				this.contentData = contentData;
			}

			@Override
			public void onClick(View v) {
				if(this.contentData != null) {
					startActivity(IntentFactory.createChatIntent(RosterActivity_2_5.this.getActivity(), this.contentData.getUser_uid()));
				}
			}
		}
	}

	//具体删除一个好友动作的异步线程（在线程中实现网络请求等）
	private class DeleteFriendAsync extends AsyncTask<RosterElementEntity, Integer, DataFromServer>
	{
		private Context context = null;
		private RosterElementEntity selectedFriend = null;

		public DeleteFriendAsync(Context context) {
			this.context = context;
		}

		@Override
		protected DataFromServer doInBackground(RosterElementEntity... parems) {
			// Only the first friend passed to execute is deleted. It is kept in selectedFriend so
			// onPostExecute can name it in the toast.
			if(parems != null && parems.length > 0) {
				selectedFriend = parems[0];
				return deleteSelectedFriend(selectedFriend);
			}
			return null;
		}

		/**
		 * doInBackground(Params...)结束后将要被执行的代码。
		 */
		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			// A null dfs means no friend was passed or the request returned nothing. The toast
			// then shows a null reason instead of the server's return value.
			if(dfs == null || !dfs.isSuccess()) {
				WidgetUtils.showToast(RosterActivity_2_5.this.getActivity(), MessageFormat.format(RosterActivity_2_5.this.$$(R.string.roster_list_delete_return_failure), selectedFriend.getNickname(), dfs != null ? dfs.getReturnValue() : null), WidgetUtils.ToastType.WARN);
			} else {
				//从本地数据中把该好友删除
				int alarmIndex = MyApplication.getInstance(RosterActivity_2_5.this.getActivity()).getIMClientManager().getAlarmsProvider().getChatMessageIndex(this.selectedFriend.getUser_uid());
				MyApplication.getInstance(RosterActivity_2_5.this.getActivity()).getIMClientManager().getAlarmsProvider().removeAlarm(RosterActivity_2_5.this.getActivity(), alarmIndex, true, true, true);
				RosterProvider rp = MyApplication.getInstance(RosterActivity_2_5.this.getActivity()).getIMClientManager().getRosterProvider();
				if(rp != null) {
					// The success toast appears only when the roster removal reports true. The
					// list refreshes through listDatasObserver if the provider notifies its
					// observable.
					if(rp.remove(rp.getIndex(this.selectedFriend.getUser_uid())))
						WidgetUtils.showToast(RosterActivity_2_5.this.getActivity(), MessageFormat.format(RosterActivity_2_5.this.$$(R.string.roster_list_delete_return_success), selectedFriend.getNickname()), WidgetUtils.ToastType.OK);
				}
			}
		}

		/**
		 * 从服务器上删除指定的好友
		 *
		 * @param aContent 要删除的好友对象
		 * @return 服务器返回的结果
		 */
		private DataFromServer deleteSelectedFriend(RosterElementEntity aContent)
		{
			// The server call is made with the local user's uid and the target uid. It runs on the
			// AsyncTask worker thread, off the UI thread.
			if(aContent != null)
				return HttpRestHelper.submitDeleteFriendToServer(MyApplication.getInstance(RosterActivity_2_5.this.getActivity()).getIMClientManager().getLocalUserInfo().getUser_uid(), aContent.getUser_uid());
			return null;
		}
	}//end class

	/**
	 * "礼物"按钮被点击时调用
	 */
	public void showGiftsToolsPopupWindow()
	{
		// The popup is built once and resumed on creation. Its gift data is reloaded every time it
		// is shown.
		if(giftsToolsPopupWindow == null) {
			giftsToolsPopupWindow = new GiftsToolsPopupWindow(true, this.getActivity(), null);
			giftsToolsPopupWindow.forParentResume();
		}
		giftsToolsPopupWindow.loadGiftsData();
		giftsToolsPopupWindow.showAtLocation(this.contentMainFL, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is forwarded to the popup; other results are ignored.
		if(requestCode == 998) {
			if(giftsToolsPopupWindow != null) {
				giftsToolsPopupWindow.forParentAvtivityResult();
			}
		}
	}

	public String $$(int id){
		return this.getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId){
			case R.id.lineLayout_mail_list:
				Intent mailIntent = new Intent();
				mailIntent.setAction(Intent.ACTION_VIEW);
				// This opens the system contacts list through the legacy Contacts provider URI.
				mailIntent.setData(Contacts.People.CONTENT_URI);
				//通过startActivity实现跳转
				startActivity(mailIntent);
				break;
			case R.id.lineLayout_my_group:
				//我的群聊Activity
				Intent intent = new Intent(getActivity(),GroupsActivity.class);
				startActivity(intent);
				break;
			case R.id.lineLayout_organization:
			//当前固定走湖南地区的组织机构页面
			if("湖南".equals("湖南")){
				Intent intent2 = new Intent(getActivity(),HNIMOrgActivity.class);
				startActivity(intent2);
			}else{//其他地区
				Intent intent3 =  new Intent(getActivity(), OrganizationalActivity.class);
				startActivity(intent3);
			}
				break;
			case R.id.lineLayout_yellow_page:
				//政务黄页
				Intent yellowPageIntent = new Intent(context,WebActivity.class);
				// The yellow page is a local HTML file packaged in the app assets.
				yellowPageIntent.putExtra("url","file:///android_asset/H5MP/yellowPage.html");
				context.startActivity(yellowPageIntent);
				break;
		}
	}
}
