/*
 * Shows another user's profile, offers adding them as a friend or opening a chat, and provides a
 * static add-friend flow other screens can call. The displayed data is the roster entry passed in
 * the intent: initDataFromIntent stores it, and initViews fills the views from it through
 * refreshToView instead of loading it from a server. Background tasks then fetch the photo and
 * voice-intro counts and up to four photo thumbnails and show them when they arrive. The
 * add-friend path runs from a message dialog through sendAddFriendRequest's local checks to a
 * background send whose result code picks the toast.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.logic.profile.ProfileHelper;
import com.renvovan.rainbowchat.logic.profile.photo.UploadPhotoHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.Vector;

public class FriendInfoActivity
	extends DataLoadableActivity
{
	
	private static String TAG = FriendInfoActivity.class.getSimpleName();
	
	/**
	 * Rows for the user's photos and voice intros; the count query in refreshToView shows or hides
	 * them, and clicking one opens the matching viewer.
	 */
	private ViewGroup layoutOfPhotos = null;
	private ViewGroup layoutOfPVoices = null;
	
	private TextView viewPhotosCount = null;
	private TextView viewPVoicesCount = null;
	
	private TextView viewNickname = null;
	private TextView viewUid = null;
	private TextView viewRegisterTime  = null;
	private TextView viewStatus = null;
	private TextView viewLatestLoginTime  = null;
	private TextView viewWhatsup = null;
	private TextView viewOtherCaption = null;
	private ImageView viewAvadar = null;
	

	private TextView btnAddFriend = null;
	private QMUIRoundButton btnOpenChat = null;
	
	
	/**
	 * The profile shown on this screen, taken from the intent; the listeners and both background
	 * tasks read its uid.
	 */
	private RosterElementEntity friendInfoForInit = null;
	
	
	/**
	 * Takes the first element of the list parsed from the intent; initViews and every listener
	 * depend on this having run first.
	 */
	@Override
	protected void initDataFromIntent() 
	{
		// 正常情况下friendInfoForInit的值不可为空
		// 否则去聊天、看照等操作都需要首先知道好友的UID才能进行
		this.friendInfoForInit = (RosterElementEntity)IntentFactory.parseFriendInfoIntent(getIntent()).get(0);
	}
	
	@Override
	protected void initViews() 
	{
		this.customeTitleBarResId = R.id.sns_friend_info_form_titleBar;
		
		setContentView(R.layout.sns_friend_info);
		
		viewNickname = (TextView)findViewById(R.id.sns_friend_info_form_nickNameView);
		viewUid = (TextView)findViewById(R.id.sns_friend_info_form_uidView);
		viewRegisterTime = (TextView)findViewById(R.id.sns_friend_info_form_registerTimeView);
		viewLatestLoginTime = (TextView)findViewById(R.id.sns_friend_info_form_latestLoginTimeView);
		btnAddFriend = (TextView)findViewById(R.id.sns_friend_info_form_addFriendBtn);
		btnOpenChat = (QMUIRoundButton)findViewById(R.id.sns_friend_info_form_temporay_chat_ex_btn);
		viewAvadar = (ImageView)findViewById(R.id.sns_friend_info_form_friendAdavarImageView);
		
		viewStatus = (TextView)findViewById(R.id.sns_friend_list_form_item_status);
		viewWhatsup = (TextView)findViewById(R.id.sns_friend_list_form_item_whatsupView);
		viewOtherCaption = (TextView)findViewById(R.id.sns_friend_list_form_item_othercaptionView);
		
		
		this.layoutOfPhotos = (ViewGroup)findViewById(R.id.sns_friend_list_form_item_photos_LL);
		this.layoutOfPVoices = (ViewGroup)findViewById(R.id.sns_friend_list_form_item_profilevoices_LL);
		this.viewPhotosCount = (TextView)findViewById(R.id.sns_friend_list_form_item_photos_count);
		this.viewPVoicesCount = (TextView)findViewById(R.id.sns_friend_list_form_item_pvoices_count);
		
		// 已经是好友时隐藏加好友按钮，聊天按钮改为“发消息”
		if(this.friendInfoForInit != null 
				&& MyApplication.getInstance(this).getIMClientManager().getRosterProvider()!=null
				&& MyApplication.getInstance(this).getIMClientManager().getRosterProvider().isUserInRoster(this.friendInfoForInit.getUser_uid()))
		{
			btnAddFriend.setVisibility(View.GONE);
			btnOpenChat.setText("发消息");
		}
		
		
		
		setTitle(R.string.sns_friend_info_form_title);

		// Automatic loading is turned off and the intent data is pushed to the views directly,
		// which is why queryData can return null.
		setLoadDataOnCreate(false);
		refreshToView(this.friendInfoForInit);
		
		
		
		// refreshToView has just put a gender default portrait into viewAvadar; this helper looks
		// up the cached 197x197 avatar for the uid and, through the override below, replaces the
		// portrait with a round version of it.
		new ShowUserAvatar(this, this.friendInfoForInit.getUser_uid(), viewAvadar, true, 197, 197) {
			@Override
			protected void avatarUpdate(Bitmap cachedAvatar)
			{
				// viewAvatar is the ShowUserAvatar member, not this activity's viewAvadar field.
				if(viewAvatar != null)
					// 显示圆形头像
					viewAvatar.setImageBitmap(ToolKits.toRound(FriendInfoActivity.this, cachedAvatar));
			}
		}.showCahedAvatar();
		
		
		
		// 异步加载并显示照片预览（从网络加载，不放在UI线程中执行以防界面无响应）
		new PreviewPhotosAsyncTask(this).execute();
	}

	
	@Override
	protected void initListeners() 
	{
		// The friend limit comes from the local user's login info; with no local info it falls
		// back to "1", so a user with one friend already would be stopped by the limit check.
		btnAddFriend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// 取出本地登陆成功时服务端返回的用户信息
				RosterElementEntity localUserInfo = MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getLocalUserInfo();
				
				// 本地缓存的登陆用户信息中解析出服务端定义的好友上限数量
				int maxFriend = CommonUtils.getIntValue(localUserInfo==null?"1":localUserInfo.getMaxFriend());
				
				sendAddFriendRequestWidthDialog(FriendInfoActivity.this, friendInfoForInit.getUser_uid()
						, friendInfoForInit.getNickname(), maxFriend);
				
			}
		});
		
		this.btnOpenChat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 检查聊天按钮的操作是否有效，如果无效则提前return掉
				// 本方法内会自动处理返回校验的结果提示，本处代码只需return掉就行
				if(!checkValidForTempChat(true, false))
					return;
				
				
				// 如果是好友
				if(MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getRosterProvider()!=null
						&& MyApplication.getInstance(FriendInfoActivity.this).getIMClientManager().getRosterProvider()
								.isUserInRoster(friendInfoForInit.getUser_uid()))
				{
					startActivity(IntentFactory.createChatIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid()));
				}
				// 非好友关系，走临时聊天的通道
				else
				{
					startActivity(IntentFactory.createTempChatIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), friendInfoForInit.getNickname()));
				}
			}
		});
		
		// 给头像加上OnClickListener，点击头像可查看放大的头像
		this.findViewById(R.id.roster_list_view_myInfoLL_headIconOverlayView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// 调用展示用户头像（Avatar）的工具类
				AvatarHelper.showAvatarImage(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), null);
			}
		});
		
		this.layoutOfPhotos.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(friendInfoForInit != null)
					startActivity(IntentFactory.createPhotosViewActivityIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), false));
			}
		});

		this.layoutOfPVoices.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(friendInfoForInit != null)
					startActivity(IntentFactory.createPVoiceViewActivityIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid(), false));
			}
		});
	}

	/**
	 * Returns false after showing a warning toast, so callers only need to return; the self check
	 * runs before the friend check. Both flags select which checks apply.
	 */
	private boolean checkValidForTempChat(boolean checkIfMeself, boolean checkIsFriend)
	{
		// 我不可能跟自己临时聊天吧
		if(checkIfMeself && this.friendInfoForInit.getUser_uid().equals(MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid()))
		{
			WidgetUtils.showToastLong(this, getString(R.string.sns_friend_info_form_tempchat_self_tip), WidgetUtils.ToastType.WARN);
			return false;
		}

		// 跟好友聊天则无需走临时聊天的通道
		if(checkIsFriend && MyApplication.getInstance(this).getIMClientManager().getRosterProvider().isUserInRoster(this.friendInfoForInit.getUser_uid()))
		{
			// The friend's nickname is passed as the first argument of the localized message.
			WidgetUtils.showToastLong(this, MessageFormat.format(getString(R.string.sns_friend_info_form_tempchat_hasadd_tip), this.friendInfoForInit.getNickname()), WidgetUtils.ToastType.WARN);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns no data; the profile comes from the intent and is applied in initViews.
	 */
	@Override
	protected DataFromServer queryData(String... params) 
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
		// Anything that is not a RosterElementEntity, null included, skips the view updates and is
		// logged and shown in a toast.
		if(dateToView != null && dateToView instanceof RosterElementEntity)
		{
			RosterElementEntity friendInfo = (RosterElementEntity)dateToView;
			
			viewNickname.setText(friendInfo.getNickname());
			viewUid.setText(friendInfo.getUser_uid());
			viewRegisterTime.setText(friendInfo.getRegister_time());
			// An empty last-login value shows a fixed "never logged in" text; otherwise the GMT
			// timestamp is converted to the device time zone in "yyyy-MM-dd HH:mm" form.
			viewLatestLoginTime.setText(CommonUtils.isStringEmpty(friendInfo.getLatest_login_time())?"从未登陆":getLatestLoginTimeStr(friendInfo.getLatest_login_time()));
			
			this.viewAvadar.setImageResource(friendInfo.isMan()?R.drawable.sns_friend_list_form_item_defult_portrait_man_ico:R.drawable.sns_friend_list_form_item_defult_portrait_woman_ico);
		
			this.viewStatus.setText(getString(friendInfo.isOnline()?R.string.sns_friend_list_form_item_status_online:R.string.sns_friend_list_form_item_status_offline));
			this.viewStatus.setTextColor(friendInfo.isOnline()?getResources().getColor(R.color.sns_friend_list_form_item_status_txt_color_online):getResources().getColor(R.color.sns_friend_list_form_item_status_txt_color_offline));
			
			// The whats-up text is only replaced when non-empty, so the layout's own text stays
			// otherwise; the description below falls back to "-".
			if(!CommonUtils.isStringEmpty(friendInfo.getWhatsUp(), true))
				this.viewWhatsup.setText(friendInfo.getWhatsUp());
			
			if(!CommonUtils.isStringEmpty(friendInfo.getUserDesc(), true))
				this.viewOtherCaption.setText(friendInfo.getUserDesc());
			else
				this.viewOtherCaption.setText("-");
			
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without them the gender icon would have zero size.
			int resId = friendInfo.isMan()?R.drawable.sns_friend_list_form_item_male_img:R.drawable.sns_friend_list_form_item_female_img;
			Drawable sexImg = getResources().getDrawable(resId);
			sexImg.setBounds(0, 0, sexImg.getMinimumWidth(), sexImg.getMinimumHeight());
			this.viewStatus.setCompoundDrawables(null, null, sexImg, null);
		}
		else
		{
			Log.w(TAG, "dateToView="+dateToView);
			WidgetUtils.showToast(this, "dateToView="+dateToView, WidgetUtils.ToastType.WARN);
		}
		
		
		// This checks the field rather than the argument; with no profile there is no uid for the
		// count query, so an alert is shown and the method stops.
		if(friendInfoForInit == null)
		{
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("APP出现了未知异常，请退出后再重新启动应用！")
			.setPositiveButton(getString(R.string.general_ok), null)
			.show();	

			return;
		}
		
		
		// 查询用户的照片或语音个人介绍的总数量（本方法内自动切换到异步线程去执行）
		new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(this, friendInfoForInit.getUser_uid())
		{
			@Override
			protected void onPostExecute_findPhotoCount(int findPhotoCount)
			{
				if(findPhotoCount>0)
				{
					layoutOfPhotos.setVisibility(View.VISIBLE);
					viewPhotosCount.setText(String.valueOf(findPhotoCount));
				}
				else
					layoutOfPhotos.setVisibility(View.GONE);
			}
			
			@Override
			protected void onPostExecute_findPVoiceCount(int findPVoiceCount) 
			{
				
				if(findPVoiceCount>0)
				{
					layoutOfPVoices.setVisibility(View.VISIBLE);
					viewPVoicesCount.setText(String.valueOf(findPVoiceCount));
				}
				else
					layoutOfPVoices.setVisibility(View.GONE);
			}
		}.execute();
	}
	
	/**
	 * Converts a GMT timestamp string to the device's default time zone, formatted to the minute.
	 */
	private static String getLatestLoginTimeStr(String timestampWithGMT)
	{
		return OfflineMsgDTO.convertTimstampToDefaultTimeZone(timestampWithGMT, "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * 弹出发送好友请求框。
	 * 
	 * @param activity
	 */
	public static void sendAddFriendRequestWidthDialog(Activity activity, String friendUserUid, String friendUserNickName, int maxFriend)
	{
		new SendLoverRequestUIWrapper(activity, friendUserNickName)
		{
			@Override
			protected void sendRequest(String saySomethingToHim)
			{
				sendAddFriendRequest(activity, friendUserUid, friendUserNickName, maxFriend, saySomethingToHim);
			}
		}.show();
	}
	
	/**
	 * 添加好友请求的完整方法（本方法提前做好了各种有效性判断，可直接调用；而直接调用
	 * {@link MessageHelper#sendAddFriendRequestToServerMessage}发送请求是没有任何校验的）。
	 * 
	 * @param activity
	 * @param friendUserUid
	 * @param friendUserNickName
	 * @param maxFriend
	 * @param saySomethingToHim
	 */
	public static void sendAddFriendRequest(Activity activity, String friendUserUid, String friendUserNickName, int maxFriend, String saySomethingToHim)
	{
		if(friendUserUid == null)
			return;
		
		// 既然是发添加好友的请求，先检查一下是否想添加成自己哦
		if(friendUserUid.equals(MyApplication.getInstance(activity).getIMClientManager().getLocalUserInfo().getUser_uid()))
		{
			WidgetUtils.showToastLong(activity, activity.getString(R.string.sns_friend_info_form_add_self_tip), WidgetUtils.ToastType.WARN);
			return;
		}
		
		// 本地数据判断是否已经是好友了
		if(MyApplication.getInstance(activity).getIMClientManager().getRosterProvider().isUserInRoster(friendUserUid))
		{
			WidgetUtils.showToastLong(activity, MessageFormat.format(activity.getString(R.string.sns_friend_info_form_has_friend_tip), friendUserNickName), WidgetUtils.ToastType.WARN);
			return;
		}
		
		// 根据服务端下发的用户信息中的“好友上限”值做校验（提交上来要看得是否超出了服务器定义）
		if(maxFriend>0 && MyApplication.getInstance(activity).getIMClientManager().getRosterProvider().size() >= maxFriend)
		{
			new AlertDialog.Builder(activity)
			.setTitle(MessageFormat.format(activity.getString(R.string.sns_friend_info_form_info_more_than_one_hint_title), maxFriend))
			.setMessage(MessageFormat.format(activity.getString(R.string.sns_friend_info_form_info_more_than_one_hint_msg), maxFriend))
			.setPositiveButton(R.string.general_ok, null)
			.show();	

			return;
		}

		// 分线程中发送好友请求
		new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				int code = MessageHelper.sendAddFriendRequestToServerMessage(activity, friendUserUid, saySomethingToHim);
				return code;
			}
			@Override
			protected void onPostExecute(Integer code)
			{
				if(code == 0)
					ToolKits.showCommonTosat(activity, true, R.string.sns_friend_info_form_request_success, Toast.LENGTH_SHORT);
				else
					ToolKits.showCommonTosat(activity, false, R.string.sns_friend_info_form_request_fialure, Toast.LENGTH_SHORT);
			}
		}.execute();
	}
	
	
	/**
	 * 某人向他人发好友请求时弹出的对话框UI展示类。
	 * 主要提供：输入警告或问候语信息的UI界面。
	 */
	private static abstract class SendLoverRequestUIWrapper
	{
		private Activity activity = null;		
		
		private View layout = null;
		private TextView editSaySomething = null;
		private String nickNameOfFriend = null;
		
		public SendLoverRequestUIWrapper(Activity activity, String nickNameOfFriend)
		{
			this.activity = activity;
			this.nickNameOfFriend = nickNameOfFriend;
			
			initViews();
		}

		private void initViews()
		{
			LayoutInflater inflater = this.activity.getLayoutInflater();
			// When the activity has no view with this id the root is null, so the inflated form is
			// returned unattached and can be given to the dialog.
			layout = inflater.inflate(R.layout.sns_friend_request_send_form, (LinearLayout) this.activity.findViewById(R.id.sns_friend_request_send_form_LL));
			
			this.editSaySomething = (TextView)layout.findViewById(R.id.sns_friend_request_send_form_editSaySomthing);
			// The hint includes the friend's nickname as its first format argument.
			this.editSaySomething.setHint(MessageFormat.format(this.activity.getString(R.string.sns_friend_request_send_form_request_saysomething_hint), this.nickNameOfFriend));
		}
		
		public void show()
		{
			new AlertDialog.Builder(this.activity)
			.setTitle(activity.getString(R.string.sns_friend_request_send_form_title))
			.setView(layout)
			.setPositiveButton(activity.getString(R.string.sns_friend_request_send_form_submit_btn_txt), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// 用户输入的附言
					String saySomeThing = String.valueOf(editSaySomething.getText());
					
					sendRequest(saySomeThing);
				}
			})
			.setNegativeButton(activity.getString(R.string.general_cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Cancelling only closes the dialog; no request is sent.
					dialog.dismiss();
				}
			})
			.show();
		}
		
		protected abstract void sendRequest(String saySomethingToHim);
	}
	
	
	
	
	/**
	 * 异步加载照片预览的List。
	 */
	public class PreviewPhotosAsyncTask extends AsyncTask<Object, Integer, DataFromServer> 
	{
		private Context parentActivity = null;
		private AsyncBitmapLoader asyncLoader = null;
		
		public PreviewPhotosAsyncTask(Context parentActivity)
		{
			// Each task gets its own loader that caches into the photo directory.
			this.parentActivity = parentActivity;
			// 为本任务创建独立的图片异步加载器
			asyncLoader = new AsyncBitmapLoader(UploadPhotoHelper.getSendPhotoSavedDirHasSlash(parentActivity), 1024);
		}

		@Override
		protected DataFromServer doInBackground(Object... params) 
		{
			// Queries the server for the preview list of the profile's uid.
			DataFromServer dfsFromServer = HttpRestHelper.queryPhotosPreviewListFromServer(friendInfoForInit.getUser_uid());
			return dfsFromServer;
		}

		@Override
		protected void onPostExecute(DataFromServer result)
		{
			// A null or failed result leaves the preview area as the layout defines it.
			if(result != null && result.isSuccess())
			{
				try
				{
					Gson gson = new Gson();
					// The return value is a JSON string of rows, and the first element of each row
					// is a photo file name.
					Vector<Vector> rets = gson.fromJson((String)result.getReturnValue(), new TypeToken<Vector<Vector>>(){}.getType());
					
					if(rets.size() > 0)
					{
						ViewGroup previewLayout = (ViewGroup)FriendInfoActivity.this.findViewById(R.id.sns_friend_list_form_item_photos_previewLL);
						// Four slots exist, so the loop fills at most four thumbnails, taken in
						// row order.
						final ImageView[] views = new ImageView[]
						{
							(ImageView)findViewById(R.id.sns_friend_list_form_item_photos_preview1View),
							(ImageView)findViewById(R.id.sns_friend_list_form_item_photos_preview2View),
							(ImageView)findViewById(R.id.sns_friend_list_form_item_photos_preview3View),
							(ImageView)findViewById(R.id.sns_friend_list_form_item_photos_preview4View)
						};
						
						// The preview area and each filled slot are made visible only when there
						// is at least one row.
						previewLayout.setVisibility(View.VISIBLE);
						int i = 0;
						
						for(Vector vt : rets)
						{
							String res_file_name = (String)vt.get(0);
							
							final ImageView view =views[i++];
							view.setVisibility(View.VISIBLE);
							
							// 调用异步加载逻辑执行缩略图加载
							Bitmap bmp = asyncLoader.loadBitmap(view,
									UploadPhotoHelper.getPhotoDownloadURL(parentActivity, "th_"+res_file_name),
									"th_"+res_file_name
									, new AsyncBitmapLoader.ImageCallBack()
									{
										@Override
										public void imageLoad(ImageView imageView, Bitmap bitmap)
										{
											// 设置图片
											imageView.setImageBitmap(bitmap);
										}
										@Override
										// 加载图片遭遇网络失败、sd卡读写失败等而没取得图片时
										public void imageLoadFaild(ImageView imageView)
										{
											// 则设置为默认的图片
											imageView.setImageResource(R.drawable.sns_friend_info_form_photo_preview_default_img);
										}
									}, 100, 100);
	
							// A null return shows the default preview now, leaving the callback to
							// supply the real image later.
							if(bmp == null)
								// 设置图片
								view.setImageResource(R.drawable.sns_friend_info_form_photo_preview_default_img);
							else
								// 设置图片
								view.setImageBitmap(bmp);
						}
					}
				}
				catch (Exception e)
				{
					Log.w(PreviewPhotosAsyncTask.class.getSimpleName(), e.getMessage(),e);
				}
			}
		}
	}
}
