/*
 * Runs the More tab. It shows the local user's nickname, ID, avatar and app version, and offers
 * profile editing, logout, about, a message-tone toggle and a server version check. onCreate finds
 * the views, wires the listeners, then builds an avatar helper if a local user exists. onResume
 * refreshes the text and has that helper show the cached avatar, allowing a server fetch until the
 * helper's download hook has run once. An OK result from UserActivity reloads the avatar.
 * VersionCheckAsyncTask fetches update info in the background, then shows an update prompt or an
 * up-to-date notice.
 */
package com.renvovan.rainbowchat.logic.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.AutoUpdateDaemon;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.launch.LoginActivity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

/**
 * APP首页的“更多”界面：主要用实体个人资料、退出登陆、关于我们等。
 */
public class MoreActivity extends ActivityRoot
{
	private final static String TAG = MoreActivity.class.getSimpleName();
	
	/** 请求跳转至个人信息界面时使用的requestCode */
	public final int REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY = 1;

	/** layout content区域的：当前用户的入口 */
	private ViewGroup currentUserBtn;
	/** layout content区域的：是否开启声音消息通知 */
	private CheckBox msgToneChkBox;
	/** layout content区域的：是否开启声音消息通知 */
	private Button msgToneBtn;
	
	/* layout content区域的：关于我们按钮 */
	private Button aboutUsBtn = null;
	/* layout content区域的：退出登陆按钮 */
	private Button exitBtn = null;
	/* layout content区域的：帮助按钮 */
	private Button helpBtn = null;
	/* layout content区域的：版本按钮 */
	private Button versionBtn = null; 
	/** layout content区域的：当前用户头像 */
	private ImageView viewlocalUserAvatar = null;
	
	/** 是否已经尝试过从服务端获取头像 */
	private boolean tryGetAvatarFromServer = false;
	/** 当前用户的头像显示辅助类 */
	private ShowUserAvatar showUserAvatarWrapper = null; 
	
	@Override
	public void onBackPressed() {
		// Back does not leave this screen; it calls LoginActivity.doLogout, as the portal screen
		// does.
		LoginActivity.doLogout(this, true, null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//初始化视图
		initViews();
		//初始化按钮监听器
		initListeners();
		
		// The helper is built only if the local user is known now; if not, refreshDatas skips the
		// avatar for the life of this Activity.
		RosterElementEntity u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if(u != null)
		{
			// An anonymous subclass, so each download hook also sets tryGetAvatarFromServer, which
			// refreshDatas reads on the next resume.
			showUserAvatarWrapper = new ShowUserAvatar(this, u.getUser_uid(), viewlocalUserAvatar, true, 120, 120)
			{
				@Override
				protected void avatarUpdateForDownload(Bitmap cachedAvatar)
				{
					// Super runs first, so the default avatar update still happens before the flag
					// is set.
					super.avatarUpdateForDownload(cachedAvatar);
					
					// 标记本地已经试着去从服务端获取过头像啦，即便这次获取失败，那就让它失败吧，以避免总是在上面试着去调用服务端接口（流量浪费等）
					MoreActivity.this.tryGetAvatarFromServer = true;
				}
			};
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		refreshDatas();
	}
	
	private void initViews()
	{
		goHomeOnBackPressed = true;
		customeTitleBarResId = R.id.main_more_titleBar;
		//绑定更多页面
		setContentView(R.layout.main_more);
		//隐藏标题栏的返回按钮
		this.getCustomeTitleBar().getLeftBackButton().setVisibility(View.GONE);
		// 设置title文字
		setTitle($$(R.string.portal_activity_more));
		//找到各UI控件
		currentUserBtn = (ViewGroup)findViewById(R.id.main_more_settings_currentUserBtn);
		msgToneChkBox = (CheckBox)findViewById(R.id.sms_block_info_switch);
		msgToneBtn = (Button)findViewById(R.id.main_more_settings_recordLoginNameBtn);
		exitBtn = (Button)findViewById(R.id.main_more_settings_exitSystemBtn);
		aboutUsBtn = (Button)findViewById(R.id.main_more_settings_aboutBtn);
		helpBtn = (Button)findViewById(R.id.main_more_settings_helpBtn);
		viewlocalUserAvatar = (ImageView)findViewById(R.id.main_more_settings_avatarView);
		// The checkbox is then set from preferences before initListeners attaches its change
		// listener, so the initial state neither saves nor toasts.
		versionBtn = (Button)findViewById(R.id.main_more_settings_currentVersionBtn);
		// 初始化UI控件状态
		msgToneChkBox.setChecked(PreferencesToolkits.isAPPMsgToneOpen(this));
	}
	
	private void initListeners()
	{
		viewlocalUserAvatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The user is read at click time; if none is known, the click does nothing.
				RosterElementEntity u = MyApplication.getInstance(MoreActivity.this).getIMClientManager().getLocalUserInfo();
				if(u != null)
				{
					AvatarHelper.showAvatarImage(MoreActivity.this, u.getUser_uid(), null);
				}
			}
		});
		
		currentUserBtn.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 跳转到编辑我的资料界面
				Intent intent = new Intent(MoreActivity.this, UserActivity.class);
				// 使用xxx的startActivityForResult()方法启动跳转后，当目标界面结束时会回调xxx的onActivityResult()方法
				startActivityForResult(intent, REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY);
			}
		});
		
		//退出按钮被点击
		exitBtn.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Logs out with no confirm dialog, using the application context, because this
				// Activity may be gone by the time the callback runs.
				LoginActivity.doLogoutNoConfirm(MyApplication.getInstance2(), false, new Observer()
				{
					@Override
					public void update(Observable observable, Object data)
					{
						// 进入登陆界面
						Context ctx = MyApplication.getInstance2();
						Intent iLogin = IntentFactory.createLoginIntent(ctx);
						// NEW_TASK is needed because an Activity started from a non-Activity
						// context must have a task.
						iLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(iLogin);// 去登陆界面
					}
					});
			}
		});
		//关于我们按钮被点击
		aboutUsBtn.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(MoreActivity.this, AboutActivity.class));
			}
		});
		
		// 点击整行时切换声音消息通知开关
		msgToneBtn.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flipping the box fires onCheckedChanged, so the row button and the box share one
				// save-and-toast path.
				msgToneChkBox.setChecked(!msgToneChkBox.isChecked());
			}
		});
		
		//是否开启声音消息通知（状态）被改变
		msgToneChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// 记录sharepreferences数据
				if(isChecked)
				{
					PreferencesToolkits.setAPPMsgToneOpen(MoreActivity.this, true);
					WidgetUtils.showToast(MoreActivity.this, "已开启：收到各种消息时，APP会用声音和手机通知提醒您。", WidgetUtils.ToastType.OK);
				}
				else
				{
					PreferencesToolkits.setAPPMsgToneOpen(MoreActivity.this, false);
					WidgetUtils.showToast(MoreActivity.this, "已关闭：收到各种消息时，将不会有声音和手机通知提醒您。", WidgetUtils.ToastType.OK);
				}
			}
		});
		//帮助按钮被点击
		helpBtn.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

			}
		});
		//当前使用版本按钮被点击
		versionBtn.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// A new task on each click, because an AsyncTask can be executed only once.
				new VersionCheckAsyncTask().execute();
			}
		});
	}
	
	private void refreshDatas()
	{
		// Nickname and ID are filled only when a local user exists; otherwise those views keep
		// their layout text.
		RosterElementEntity u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
		if(u != null)
		{
			// 昵称
			((TextView) findViewById(R.id.main_more_settings_currentUserInfoView)).setText(u.getNickname());
			// UID
			((TextView) findViewById(R.id.main_more_settings_kchatIdView)).setText("Chat ID: " + u.getUser_uid());
		}
		// 本APP的版本号信息
		((TextView) findViewById(R.id.main_more_settings_currentVersionInfoView)).setText(LoginActivity.getAPKVersionName() + "(" + LoginActivity.getAPKVersionCode() + ")");
		
		// The flag picks the fetch mode. Before any download hook has run, it is false and a
		// server fetch is allowed; after the hook runs, later resumes show the cache only.
		if(showUserAvatarWrapper != null)
		{
			if(!tryGetAvatarFromServer)
				showUserAvatarWrapper.setNeedTryGerAvatarFromServer(true);
			else
				showUserAvatarWrapper.setNeedTryGerAvatarFromServer(false);
			
			showUserAvatarWrapper.showCahedAvatar();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 如果请求失败，不进行处理
        if (resultCode != RESULT_OK)
        {
            // Any result other than OK, including the user backing out of UserActivity, skips the
            // reload.
            return;
        }
        
        switch (requestCode) {
	        case REQUEST_CODE_FOR_GO_TO_USER$ACTIVITY:
			{
				RosterElementEntity u = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
				if(u != null)
				{
					// A new helper with false, not the kept wrapper, so this reload never touches
					// tryGetAvatarFromServer.
					new ShowUserAvatar(MoreActivity.this, u.getUser_uid(), viewlocalUserAvatar, false, 120, 120).showCahedAvatar();
				}
			} break;
		}
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 检查服务器是否有可更新版本的异步线程实现。
	 */
	protected class VersionCheckAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		public VersionCheckAsyncTask()
		{
			super(MoreActivity.this, $$(R.string.main_more_version_check_loading));
		}

		@Override
		protected DataFromServer doInBackground(Object... parems)
		{
			// The version code is sent as a decimal string; for example, code 25 becomes "25".
			return HttpRestHelper.submitCheckUpdateToServer(LoginActivity.getAPKVersionCode() + "");
		}

		/**
		 * Only a String result is treated as the server's JSON. Anything else, null included, is
		 * only logged, and no dialog appears.
		 */
		@Override
		protected void onPostExecuteImpl(Object jsonOfResult)
		{
			// 服务端返回了有效结果
			if(jsonOfResult instanceof String)
			{
				final AutoUpdateInfoFromServer aui = HttpRestHelper.parseCheckUpdateFromServer((String) jsonOfResult);

				// 有升级更新
				if (aui.isNeedUpdate())
				{
					Log.d("MoreActivity", "isNeedUpdate?" + aui.isNeedUpdate() 
							+ ",getLatestClientAPKVercionCode=" + aui.getLatestClientAPKVercionCode()
							+ ",getLatestClientAPKFileSize=" + aui.getLatestClientAPKFileSize()
							+ ",getLatestClientAPKURL" + aui.getLatestClientAPKURL());
					// Offers an update-now button, which starts AutoUpdateDaemon with the server's
					// version code, file size and URL. The ignore button has no listener of its
					// own.
					new AlertDialog.Builder(MoreActivity.this)
							// 标题
							.setTitle($$(R.string.login_form_have_latest_version))
							// 描述
							.setMessage($$(R.string.login_form_have_latest_version_descrption))
							// 更新按钮。
							.setPositiveButton($$(R.string.login_form_have_latest_version_update_now),
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{

											// 使用自更新器来创建之
											AutoUpdateDaemon daemon = new AutoUpdateDaemon(
													MoreActivity.this,
													aui.getLatestClientAPKVercionCode(),
													aui.getLatestClientAPKFileSize(),
													aui.getLatestClientAPKURL());

											// 进行更新
											try
											{
												// Any Exception from doUpdate is caught here, turned
												// into an error toast and logged.
												daemon.doUpdate();
											}
											catch(Exception e)
											{
												// 更新失败
												WidgetUtils.showToast(MoreActivity.this, $$(R.string.login_form_version_error), WidgetUtils.ToastType.ERROR);
												Log.d("MoreActivity", "新版检查和下载时遇到错误，" + e.getMessage(), e);
											}
										}
									})
							// 忽略并取消本次升级更新
							.setNegativeButton($$(R.string.login_form_have_latest_version_ignore), null)
							.show();
				}
				else
				{
					// No update needed: a plain notice with one OK button.
					new AlertDialog.Builder(MoreActivity.this)
					.setTitle(R.string.general_prompt)
					.setMessage(R.string.main_more_version_check_is_latest)
					.setPositiveButton(R.string.general_ok, null)
					.show();
				}
			}
			// 遇到了严重的错误
			else
			{
				Log.e(TAG, "服务端返回了无效的登陆反馈信息，result=" + jsonOfResult);
			}
		}
	}
}
