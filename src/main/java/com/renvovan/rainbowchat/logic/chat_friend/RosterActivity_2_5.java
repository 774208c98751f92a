package com.renvovan.rainbowchat.logic.chat_friend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.GiftsToolsPopupWindow;
import com.renvovan.rainbowchat.logic.chat_friend.impl.ObserverProvider;
import com.renvovan.rainbowchat.logic.chat_friend.impl.RosterProvider;
import com.renvovan.rainbowchat.logic.launch.LoginActivity;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * “联系人”界面（Activity实现）.
 */
public class RosterActivity_2_5 extends DataLoadableActivity {
	private ViewGroup contentMainFL = null;
	private ViewGroup addFriendLL = null;
	private LinearLayout moreBntsLinearLayout = null;
	private LinearLayout moreBntsExtraLinearLayout = null;
	private TextView viewLoversCount = null;
	
	private Button btnMore = null;
	private ImageView btnPackage = null;
	private Button btnInvite = null;
	private Button btnSearch = null;
	private ImageView headIcon = null;
	private ListView rosterListView = null;
	private GiftsToolsPopupWindow giftsToolsPopupWindow = null;
	
	private Observer receivedGiftObserverForCommonUI = new ObserverProvider.ReceivedGiftObserverForCommonUI(this);
	private ArrayListObservable<RosterElementEntity> staticListData = null;
	private RosterListAdapter rosterListAdapter;
	
	private Observer addMessagesObserver =  new Observer(){
		public void update(Observable p1, Object data) {
			rosterListAdapter.notifyDataSetChanged();
		} 
	};
	
	private Observer friendsLiveStatusChangeObs = new ObserverProvider.FriendLiveStatusChangeObs() {
		@Override
		protected void fireOnline(String nickName, String fingerPrint) {
			// Online and offline changes both redraw the list, which also recomputes the online
			// count in the header.
			updateForLiveStatusChanged();
		}

		@Override
		protected void fireOffline(String nickName, String fingerPrint) {
			updateForLiveStatusChanged();
		}
	
		private void updateForLiveStatusChanged() {
			rosterListAdapter.notifyDataSetChanged();
		}
	};

	private Observer listDatasObserver = null;

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 设置Observer等
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(this.receivedGiftObserverForCommonUI);
		if(this.giftsToolsPopupWindow != null)
			this.giftsToolsPopupWindow.forParentResume();
    }
	
	@Override
    protected void onResume()
	{
		super.onResume();
		// 实现列表刷新
		this.rosterListAdapter.notifyDataSetChanged();
		// 每切换回到本界面时都默认隐藏更多功能按钮
		this.moreBntsLinearLayout.setVisibility(View.GONE);
		this.btnMore.setBackgroundResource(R.drawable.roster_list_view_more_btn_nomal);
				
        // 设置addMessagesObserver等
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setAddMessagesObserver(addMessagesObserver);
		RosterElementEntity.setLiveStatusChangeObs(this.friendsLiveStatusChangeObs);
		
		// The placeholder head icon is set first. The cached avatar loaded below then overwrites
		// it when one exists.
		initMyInfoToUI();
		
		RosterElementEntity userDto = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if(userDto != null)
		{
			final String headIconFileName = userDto.getUser_uid();
			// 异步显示头像
			new ShowUserAvatar(this, headIconFileName, headIcon, true, 120, 120)
			{
				@Override
				protected void avatarUpdate(Bitmap avatarBitmap)
				{
					if(this.viewAvatar != null)
						this.viewAvatar.setImageBitmap(ToolKits.toRound(RosterActivity_2_5.this, avatarBitmap));
				}
			}.showCahedAvatar();
		}
	}
	
	@Override
    protected void onPause()
	{
		super.onPause();
		// Messages arriving while this screen is not in front do not refresh the list; onResume
		// refreshes it instead.
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setAddMessagesObserver(null);
	}
    
	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		if(listDatasObserver != null)
			this.staticListData.removeObserver(listDatasObserver);
		MyApplication.getInstance(this).getIMClientManager().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
		if(this.giftsToolsPopupWindow != null)
			this.giftsToolsPopupWindow.forParentPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first collapses the more-buttons panel. Only when the panel is already hidden does
		// it log out.
		if(moreBntsLinearLayout.getVisibility() != View.GONE)
			moreBntsLinearLayout.setVisibility(View.GONE);
		else
			LoginActivity.doLogout(this, true, null);
	}
	
	// 父类要求的初化界面方法
	@Override
	protected void initViews()
	{
		// 设置标题条资源Id
		customeTitleBarResId = R.id.roster_list_view_titleBar;
		setContentView(R.layout.roster_list_view_2_5);

		// 设置自定义标题条背景及按钮图片
		// 屏蔽掉返回按钮
		getCustomeTitleBar().getLeftBackButton().setVisibility(View.GONE);
		getCustomeTitleBar().getLeftGeneralButton().setVisibility(View.VISIBLE);
		getCustomeTitleBar().getLeftGeneralButton().setText("");
		getCustomeTitleBar().getLeftGeneralButton().setBackgroundResource(R.drawable.roster_list_view_more_btn_nomal);
		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.GONE);
		getCustomeTitleBar().getRightGeneralButton().setImageDrawable(getResources().getDrawable(R.drawable.roster_list_view_package_btn));
		
		btnMore = getCustomeTitleBar().getLeftGeneralButton();
		btnPackage = getCustomeTitleBar().getRightGeneralButton();

		addFriendLL = (ViewGroup)findViewById(R.id.roster_list_view_addFriendLL);
		moreBntsLinearLayout = (LinearLayout) findViewById(R.id.roster_list_view_btns_LL);
		moreBntsExtraLinearLayout = (LinearLayout) findViewById(R.id.roster_list_view_btns_extra_LL);
		btnInvite = (Button)findViewById(R.id.roster_list_view_invite_friend);
		// 不显示邀请好友按钮
		btnInvite.setVisibility(View.GONE);
		btnSearch = (Button)findViewById(R.id.roster_list_view_search_friend);
		headIcon = (ImageView)findViewById(R.id.roster_list_view_myInfoLL_headIconView);
		contentMainFL = (ViewGroup)findViewById(R.id.roster_list_listView_contentMainFL);
		
		viewLoversCount = (TextView)findViewById(R.id.roster_list_localinfo_loversCountView);
		rosterListView = (ListView)findViewById(R.id.roster_list_listView);

		// 如果联系人列表暂未创建则手动初化一个空值
		if(staticListData == null)
			staticListData = new ArrayListObservable<>();
		
		// staticListData must already be non-null here. Until refreshToView runs, the adapter is
		// backed by that empty placeholder list.
		rosterListAdapter = new RosterListAdapter(this);
		rosterListView.setAdapter(rosterListAdapter);
		
		// 为列表项长按事件注册一个显示上下文菜单的
		registerForContextMenu(this.rosterListView);
		
        this.setTitle(R.string.portal_activity_partner);
	}
	
	private void initMyInfoToUI()
	{
		// 户自自已的用户信息
		RosterElementEntity localInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if (localInfo != null)
		{
			((TextView) this.findViewById(R.id.chatting_list_myinfo_myNickNameView)).setText(localInfo.getNickname());
			((TextView) this.findViewById(R.id.chatting_list_myinfo_myMailView)).setText(CommonUtils.isStringEmpty(localInfo.getWhatsUp())?localInfo.getUser_mail():localInfo.getWhatsUp());

			headIcon.setImageResource(R.drawable.mini_avatar_shadow_rount);
		}
	}
	
	// 父类要求的为界面组件添加事件的方法
	@Override
	protected void initListeners()
	{
		android.view.View.OnClickListener moreBtnsClick = new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 切换更多功能按钮的显示与隐藏
				if(moreBntsLinearLayout.getVisibility() == View.GONE)
				{
					moreBntsLinearLayout.setVisibility(View.VISIBLE);
					btnMore.setBackgroundResource(R.drawable.roster_list_view_more_btn_pressed);
				}
				else
				{
					moreBntsLinearLayout.setVisibility(View.GONE);
					btnMore.setBackgroundResource(R.drawable.roster_list_view_more_btn_nomal);
				}
			}
		};
		btnMore.setOnClickListener(moreBtnsClick);
		// Tapping the extra area toggles the panel the same way the more button does.
		moreBntsExtraLinearLayout.setOnClickListener(moreBtnsClick);
		
		android.view.View.OnClickListener packageBtnsClick = new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showGiftsToolsPopupWindow();
			}
		};
		btnPackage.setOnClickListener(packageBtnsClick);

		btnInvite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(IntentFactory.createInviteFriendIntent(RosterActivity_2_5.this));
			}
		});
		
		android.view.View.OnClickListener addFriendLis = new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(IntentFactory.createFindFriendIntent(RosterActivity_2_5.this));
			}
		};
		btnSearch.setOnClickListener(addFriendLis);

		findViewById(R.id.roster_list_view_addFriendLL).setOnClickListener(addFriendLis);

		headIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(RosterActivity_2_5.this, UserActivity.class);
				startActivity(intent);
			}
		});
	}
	
	// 父类要求的查询数据方法
	@Override
	protected DataFromServer queryData(String... queryParams)
	{
		DataFromServer dfs = new DataFromServer();
		// This is always reported as successful. The roster list from the provider is the return
		// value that refreshToView receives.
		dfs.setSuccess(true);
		dfs.setReturnValue(MyApplication.getInstance(this).getIMClientManager().getRosterProvider().getRosterData(this, false));
		return dfs;
	}

	// 父类要求的刷新列表方法
	@Override
	protected void refreshToView(Object dataToView)
	{
		this.staticListData = (ArrayListObservable<RosterElementEntity>)dataToView;
		this.listDatasObserver = new Observer() {
			public void update(Observable o, Object arg)
			{
				// 每当列表发生变化时，notifyDataSetChanged()的调用就会在此处进行
				rosterListAdapter.notifyDataSetChanged();
			}
		};
		// 当中的数据列表发生变化时通知本Activity
		this.staticListData.addObserver(listDatasObserver);
		
		// The adapter is switched to the list that was just loaded. Without this it would keep
		// showing the placeholder list from initViews.
		rosterListAdapter.setListData(this.staticListData.getDataList());
		rosterListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {  
		return false;
	}

	// 显示礼品工具栏
    public void showGiftsToolsPopupWindow()
    {
    	// The popup is built once and resumed once, at creation. Its gift data is reloaded every
    	// time it is shown.
    	if(this.giftsToolsPopupWindow == null)
    	{
    		this.giftsToolsPopupWindow = new GiftsToolsPopupWindow(true, this, null);
    		this.giftsToolsPopupWindow.forParentResume();
    	}

    	this.giftsToolsPopupWindow.loadGiftsData();
    	giftsToolsPopupWindow.showAtLocation(this.contentMainFL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only request code 998 is forwarded, and only once the popup exists.
    	if(requestCode == 998)
    	{
        	if(this.giftsToolsPopupWindow != null)
        		this.giftsToolsPopupWindow.forParentAvtivityResult();
    	}
    }

	/**
	 * 联系人列表的Adapter：头像、昵称、在线状态、签名.
	 */
	private class RosterListAdapter extends AListAdapter2<RosterElementEntity>
	{
		/** 异步图片加载对象 */
		private AsyncBitmapLoader asyncLoader = null;

		public RosterListAdapter(Activity context)
		{
			super(context, R.layout.roster_list_item_2_5);

			asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
		}

		@Override
		protected ArrayList<RosterElementEntity> createListData()
		{
			// This reads staticListData directly, so initViews creates an empty list before the
			// adapter is built.
			return RosterActivity_2_5.this.staticListData.getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is null only for a freshly inflated row. Recycled rows already carry
			// their click listeners in their view tags, so the listeners are created and attached
			// only in this case.
			boolean needCreateItem = (convertView == null);

			RosterElementEntity rowData = listData.get(position);

			if (needCreateItem)
			{
				convertView = layoutInflater.inflate(itemResId, null);
			}

			ViewGroup layoutOfGotochat = (ViewGroup) convertView.findViewById(R.id.roster_list_gotochatFL);
			ViewGroup layoutOfDeleteLover = (ViewGroup) convertView.findViewById(R.id.roster_list_deleteLL);
			TextView viewNickname = (TextView) convertView.findViewById(R.id.roster_list_nicknameView);
			TextView viewStatus = (TextView) convertView.findViewById(R.id.roster_list_statusView);
			ImageView viewImageStatus = (ImageView) convertView.findViewById(R.id.roster_list_statusImageView);
			// 头像
			ImageView viewAvadar = (ImageView) convertView.findViewById(R.id.roster_list_avatarView);
			// 签名
			TextView viewMail = (TextView) convertView.findViewById(R.id.roster_list_mailView);
			// 消息数量
			TextView viewFlagNum = (TextView) convertView.findViewById(R.id.roster_list_flagNumView);

			// 指示列表项是否需要重设相关点击事件的监听器
			if (needCreateItem)
			{
				// 为聊天消息定义一个专门的事件监听器
				// 当用户点击列表项的相关功能按钮(比如删除、收藏、查看好友资料button)时
				// 本来也会触发列表项的整行点击事件,但由于这些按钮界面本身的focusable属性
				// 导致其本身会拦截屏幕输入事件(即起到了阻断的作用),因此这才实现了单独对
				// 某个功能按钮的事件响应
				ContentOnClickListener playLIstener = new ContentOnClickListener();
				layoutOfGotochat.setOnClickListener(playLIstener);
				// 通过将每个功能按钮的事件监听器绑定在自已的tag属性上,在整个列表项的整行点击事件中就能够拿到这二个功能按钮
				// 各自的事件监听器并进行识别和处方响应了
				layoutOfGotochat.setTag(playLIstener);

				// 为删除标签的事件监听器
				DeleteOnClickListener deleteLIstener = new DeleteOnClickListener();
				layoutOfDeleteLover.setOnClickListener(deleteLIstener);
				// 通过将每个功能按钮的事件监听器绑定在自已的tag属性上,在整个列表项的整行点击事件中就能够拿到这二个功能按钮
				// 各自的事件监听器并进行识别和处方响应了
				layoutOfDeleteLover.setTag(deleteLIstener);

				// 为头像初化事件监听器
				HeadIconOnClickListener headLIstener = new HeadIconOnClickListener();
				viewAvadar.setOnClickListener(headLIstener);
				viewAvadar.setTag(headLIstener);
			}

			viewNickname.setText(rowData.getNickname());

			// Only a liveStatus of 1 reads as online. Any other value shows the offline text.
			viewStatus.setText(rowData.getLiveStatus() == 1 ? $$(R.string.general_online) : $$(R.string.general_offline));

			// 设置签名
			viewMail.setText(!CommonUtils.isStringEmpty(rowData.getWhatsUp(), true)?rowData.getWhatsUp():("Chat ID: "+ rowData.getUser_uid()));

			// 需要更新图标的地方（0：离线，1：在线）
			if(rowData.getLiveStatus() == 0)
			{
				viewStatus.setTextColor(getResources().getColor(R.color.bg_gray));
				viewImageStatus.setImageResource(R.drawable.roster_list_view_bluetooth_status_off_ico2);
				viewAvadar.setImageResource(rowData.isMan() ? R.drawable.head_man_offline : R.drawable.head_woman_offline);
			}
			else if(1 == rowData.getLiveStatus())
			{
				viewStatus.setTextColor(getResources().getColor(R.color.green_dark_for_text));
				viewImageStatus.setImageResource(R.drawable.roster_list_view_bluetooth_status_on_ico2);
				viewAvadar.setImageResource(rowData.isMan() ? R.drawable.head_man_online : R.drawable.head_woman_online);
			}
			
			// The unread badge appears only for a positive count. A count of zero or less hides
			// it, so a recycled row does not keep an old number.
			int messageCount = MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getAlarmsProvider().getChatMessageFlagNum(rowData.getUser_uid());
			if(messageCount > 0)
			{
				viewFlagNum.setVisibility(View.VISIBLE);
				viewFlagNum.setText(messageCount+"");
			}
			else
				viewFlagNum.setVisibility(View.GONE);
			
			// The gender default avatar set above stays in place unless the friend has an avatar
			// file name. A bitmap returned at once replaces it now; otherwise the callback sets it
			// later.
			if(!CommonUtils.isStringEmpty(rowData.getUserAvatarFileName(), true))
			{
				Bitmap bitmap = asyncLoader.loadBitmap(viewAvadar
				, AvatarHelper.getUserAvatarDownloadURL(context, rowData.getUser_uid())
				, rowData.getUserAvatarFileName(), new AsyncBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap)
					{
						imageView.setImageBitmap(bitmap);
						// The whole list is redrawn after a late avatar load, and that also
						// reapplies the empty-state and header logic.
						notifyDataSetChanged();
					}
				},
						197, 197);
				// 上面的宽高用于头像解码时的取样计算
				if(bitmap != null)
					viewAvadar.setImageBitmap(bitmap);
			}
			
			// These casts depend on the tags set above when the row was first inflated. Rebinding
			// rowData here on every call keeps a recycled row's clicks pointing at the friend it
			// now shows, not the one it showed before.
			ContentOnClickListener playListener = (ContentOnClickListener) layoutOfGotochat.getTag();
			playListener.setContentData(rowData);
			DeleteOnClickListener deleteListener = (DeleteOnClickListener) layoutOfDeleteLover.getTag();
			deleteListener.setContentData(rowData);
			HeadIconOnClickListener headListener = (HeadIconOnClickListener) viewAvadar.getTag();
			headListener.setContentData(rowData);

			return convertView;
		}
		
		// 注意，需要根据业务逻辑重写其中的部分方法哦
		@Override
		public void notifyDataSetChanged()
		{
			// Every refresh path ends here: resume, new messages, online or offline changes,
			// roster list changes and avatar callbacks. So the empty-state toggle and the header
			// count always follow the current data.
			super.notifyDataSetChanged();
			// 如果联系人没有列表数据则隐藏掉列表区域、显示添加好友控件区域
			if (this.getListData().size() <= 0)
			{
				addFriendLL.setVisibility(View.VISIBLE);
				rosterListView.setVisibility(View.GONE);
			}
			// 如果列表数据存在，则显示列表、隐藏添加好友控件区域
			else
			{
				addFriendLL.setVisibility(View.GONE);
				rosterListView.setVisibility(View.VISIBLE);
			}

			// 更新头部的“在线数/好友总数”显示
			if(MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getRosterProvider() != null)
				viewLoversCount.setText(MessageFormat.format($$(R.string.roster_list_view_myfriend_count)
						, MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getRosterProvider().onlineCount()+"/"+this.getListData().size()+""));
			else
				viewLoversCount.setText(MessageFormat.format($$(R.string.roster_list_view_myfriend_count)
						, "0/0"));
		}
		
		private class HeadIconOnClickListener implements android.view.View.OnClickListener
		{
			private RosterElementEntity contentData = null;

			@Override
			public void onClick(View view)
			{
				// Friend info is queried only when the row has a uid.
				if (this.contentData != null && this.contentData.getUser_uid() != null)
				{
					new QueryFriendInfo((Activity)context).execute(false, null, this.contentData.getUser_uid());
				}
			}

			public void setContentData(RosterElementEntity rowData)
			{
				this.contentData = rowData;
			}
		}
		
		private class DeleteOnClickListener implements android.view.View.OnClickListener
		{
			private RosterElementEntity contentData = null;

			@Override
			public void onClick(View view)
			{
				if (contentData != null)
				{
					// Deletion runs only after the user confirms in this dialog.
					new AlertDialog.Builder(RosterActivity_2_5.this).setTitle(R.string.general_delete)
							.setMessage(MessageFormat.format($$(R.string.roster_list_delete_confirm_message), this.contentData.getNickname()))
							.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener()
					{
						// 当用户点击了确定按钮时的事件处理
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// 开始发送好友删除请求
							new DeleteFriendAsync(RosterActivity_2_5.this).execute(contentData);
						}
					}).setNegativeButton(R.string.general_no, null).show();// 弹出确认对话框，显示会话框
				}
			}

			public void setContentData(RosterElementEntity rowData)
			{
				this.contentData = rowData;
			}
		}
		
		private class ContentOnClickListener implements android.view.View.OnClickListener
		{
			private RosterElementEntity contentData = null;

			@Override
			public void onClick(View view)
			{
				if (contentData != null)
				{
					startActivity(IntentFactory.createChatIntent(RosterActivity_2_5.this, this.contentData.getUser_uid()));
				}
			}

			public void setContentData(RosterElementEntity rowData)
			{
				this.contentData = rowData;
			}
		}
	}

	/**
	 * 删除指定好友的异步任务.
	 */
	private class DeleteFriendAsync extends AsyncTask<RosterElementEntity, Integer, DataFromServer>
	{
		private Context context = null;
		// 将要被删除的好友对象
		private RosterElementEntity selectedFriend = null;

		public DeleteFriendAsync(Context context)
		{
			this.context = context;
		}

		@Override
		protected DataFromServer doInBackground(RosterElementEntity... parems)
		{
			// 至少有一个对象被传递（传入多个时只取第一个好友对象）
			if (parems != null && parems.length >= 1)
			{
				// Only the first friend passed in is deleted; any others are ignored.
				this.selectedFriend = parems[0];
				return deleteSelectedFriend(this.selectedFriend);
			}
			return null;
		}

		// 运行在UI线程中，可以访客界面
		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			if (dfs != null && dfs.isSuccess())
			{
				// 删除与此好友相关的聊天记录等信息索引
				int aindex = MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getAlarmsProvider().getChatMessageIndex(this.selectedFriend.getUser_uid());
				MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getAlarmsProvider().removeAlarm(RosterActivity_2_5.this, aindex, true, true, true);
				
				RosterProvider rosterProvider = MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getRosterProvider();
				if (rosterProvider != null)
				{
					int index = rosterProvider.getIndex(this.selectedFriend.getUser_uid());
					// 从内存中删除（在ArrayList中删除）
					if(rosterProvider.remove(index))
						// 提示界面操作是否成功
						WidgetUtils.showToast(RosterActivity_2_5.this
								, MessageFormat.format($$(R.string.roster_list_delete_return_success), this.selectedFriend.getNickname())
								, WidgetUtils.ToastType.OK);
				}
			}
			else
			{
				// 提示界面操作是否成功
				WidgetUtils.showToast(RosterActivity_2_5.this
						, MessageFormat.format($$(R.string.roster_list_delete_return_failure), this.selectedFriend.getNickname(), dfs.getReturnValue())
						, WidgetUtils.ToastType.WARN);
			}
		}

		private DataFromServer deleteSelectedFriend(RosterElementEntity selectedFriend)
		{
			if (selectedFriend != null)
			{
				// 发送Http协议模式发到后台
				return HttpRestHelper.submitDeleteFriendToServer(MyApplication.getInstance(RosterActivity_2_5.this).getIMClientManager().getLocalUserInfo().getUser_uid(), selectedFriend.getUser_uid());
			}
			return null;
		}
	}
}
