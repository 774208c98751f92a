/*
 * Login screen that checks the entered uid and password, then posts an HTTP login carrying device
 * info and the version code. It reads the JSON reply's update_info and authed_info fields. When
 * authed, it caches the user in IMClientManager and sends a UDP login to the IM server, waiting on
 * a one-shot observer for the result. On success it saves the password, saves or removes the login
 * name in this activity's private preferences, opens the portal, tries a P2P login and finishes.
 * The static logout methods confirm with a dialog, post an HTTP logout in the background and log
 * out of the IM server, whose callback clears notifications and optionally finishes all
 * activities.
 */
package com.renvovan.rainbowchat.logic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.AppManager;
import com.selsatec.android.widget.Action;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.selsatec.framework.dto.LogoutInfo;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.IMClientManager;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.common.dto.AutoUpdateInfoFromServer;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.meta.BusinessIntelligence;
import com.renvovan.rainbowchat.logic.chat_friend.utils.NotificationPromptHelper;
import com.renvovan.rainbowchat.logic.chat_friend.vv.VVP2PProvider;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * 用户登陆界面。
 *
 */
public class LoginActivity extends ActivityRoot
{
	public final static String TAG = LoginActivity.class.getSimpleName();
	/** 注册界面回调码 */
	public static final int REQUEST_CODE_FOR_REGISTER = 3;

	// store version code info
	private static int versionCode = 0;
	/**
	 * Both version fields are static and shared. getAPKVersionCode and getAPKVersionName return 0
	 * and "" until some instance has run initProgrammVersion.
	 */
	private static String versionName = "";

	/**
	 * These view references stay null until initViews runs. onActivityResult and the click
	 * listeners rely on that having happened in onCreate.
	 */
	private TextView txtUid = null;
	private TextView txtLoginPsw = null;
	private CheckBox cbSaveDefaultLoginName = null;
	private Button btnSubmit = null;
	private Button btnRegister = null;
	private Button btnForgot = null;
    /**
     * The list parsed from the result intent is read as the login name at index 0 and the password
     * at index 1. It is applied only for REQUEST_CODE_FOR_REGISTER with RESULT_OK.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 注册界面
		if(requestCode == REQUEST_CODE_FOR_REGISTER && resultCode == RESULT_OK)
		{
			// 获得回传的数据
			ArrayList datas = IntentFactory.parseLoginFormIntent(data);
			// 设置到 登陆框中
			txtUid.setText((String)datas.get(0));
			txtLoginPsw.setText((String)datas.get(1));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Back does not close the screen directly. It opens the exit confirmation with
	 * dontExitJVM=true and no observer.
	 */
	@Override
	public void onBackPressed()
	{
		// 显示退出确认对话框
		doLogout(this, true, null);
	}

	/**
	 * Order matters: the version is read before initViews shows it in the version label, and the
	 * views must exist before initListeners attaches click handlers.
	 */
	protected void init()
	{
		// 获取软件版本号
		initProgrammVersion();
		// 初始化界面
		initViews();
		// 初始化监听
		initListeners();
	}


	protected void initProgrammVersion()
	{
		try
		{
			// Flag 0 asks for no extra package details; only versionCode and versionName are used.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			// On failure the static fields keep their earlier values (0 and "" on first run), and
			// the version label and the login request use those.
			WidgetUtils.showToast(this, $$(R.string.login_form_version_error), WidgetUtils.ToastType.WARN);
			Log.d(TAG, "读程序版本信息时出错," + ex.getMessage(), ex);
		}
	}

	protected void initViews()
	{
    	setContentView(R.layout.login_form);
    	//---------------------------------------------------------------------------------------------------------- 初始化View
    	// 用户ID
    	txtUid = (TextView)findViewById(R.id.login_form_uidEdit);
		// 登陆密码
		txtLoginPsw = (TextView)findViewById(R.id.login_form_passwordEdit);
		// 保存用户登陆名选项
		cbSaveDefaultLoginName = (CheckBox)findViewById(R.id.login_form_rememberPswCb);
		// 登陆按钮
		btnSubmit = (Button)findViewById(R.id.login_form_submigBtn);
		// 注册按钮
		btnRegister = (Button)findViewById(R.id.login_form_registerBtn);
		// 忘记密码按钮
		btnForgot = (Button)findViewById(R.id.login_form_forgotPswBtn);
		((Button)findViewById(R.id.login_form_forgotPswBtn)).setText(Html.fromHtml("<u>"+getString(R.string.login_form_btn_forgetpsw)+"</u>"));
    	// 显示版本
    	((TextView)findViewById(R.id.login_form_versionView)).setText(MessageFormat.format($$(R.string.login_form_version_info)
    			, getAPKVersionName(), getAPKVersionCode()));

    	// 初始化默认用户名（本地保存）
		if(txtUid.getText().length() <= 0)
    		txtUid.setText(getDefaultLoginName());

		// Each field is prefilled from preferences only when it is still empty. The name comes
		// from key "name" and the password from key "PassWords", which afterLoginIMServerSucess
		// writes.
		if(txtLoginPsw.getText().length()<=0)
			txtLoginPsw.setText(getDefaultPwd());


		// 设置主页面的标题
        setTitle(getText(R.string.app_name2));
	}

	protected void initListeners()
	{
		// 登陆提交按钮
		btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				doLogin();
			}
		});
		// 注册按钮
		btnRegister.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The register screen's result comes back through onActivityResult with this
				// request code, which fills both fields.
				startActivityForResult(IntentFactory.createRegisterIntent(LoginActivity.this), REQUEST_CODE_FOR_REGISTER);
			}
		});
		// 忘记密码监听
		btnForgot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				startActivity(IntentFactory.createForgetPassWordIntent(LoginActivity.this));
			}
		});
	}

	/**
	 * 登陆用户动作。
	 */
	private void doLogin()
	{
		// The login name is checked after trimming, so input of only spaces counts as empty. The
		// password length is checked without trimming.
		if(String.valueOf(txtUid.getText()).trim().length()<=0)
			txtUid.setError($$(R.string.login_form_validate_login_name_empty));
		else
		{
			if(txtLoginPsw.getText().length() <= 0)
				txtLoginPsw.setError($$(R.string.login_form_validate_login_psw_length_less_six));
			else
			{
				// 获取最近的版本信息并提交登陆请求
				new CheckUpdateAsyc().execute(constructLoginInfo());
			}
		}
	}

	/**
	 * 获取本地偏好设置中保存的用户登录名。
	 * 
	 * @return 返回本地存储的登录名，如果找不到默认返回“”
	 */
	protected String getDefaultLoginName()
	{
		// getPreferences uses a file private to this activity, so these keys are only seen through
		// this activity's own getPreferences calls.
		SharedPreferences nameSetting = getPreferences(MODE_PRIVATE);
		return nameSetting.getString("name", "");
	}
	/**
	 * 获取本地偏好设置中保存的登录密码。
	 *
	 * @return 返回本地存储的登录密码，如果找不到默认返回“”
	 */
	protected String getDefaultPwd()
	{
		SharedPreferences nameSetting = getPreferences(MODE_PRIVATE);
		return nameSetting.getString("PassWords","");
	}
	
	/**
	 * 保存当前登录成功的登录用户名到本地偏好设置中。
	 * 
	 * @param loginName 登录名
	 */
	protected void saveDefaultLoginName(String loginName)
	{
		SharedPreferences nameSetting = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor namePref = nameSetting.edit();
		// commit writes synchronously; its boolean result is ignored.
		namePref.putString("name", loginName);
		namePref.commit();
	}
	
	/**
	 * 移除本地偏好设置中保存的用户登录用户名。
	 */
	protected void removeDefaultLoginName()
	{
		SharedPreferences nameSetting = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor namePref = nameSetting.edit();
		// Only "name" is removed; the saved "PassWords" entry is left in place.
		namePref.remove("name");
		namePref.commit();
	}

	/**
	 * 异步提交登陆请求并处理服务端返回的版本及认证信息.
	 */
	protected class CheckUpdateAsyc extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		public CheckUpdateAsyc()
		{
        	super(LoginActivity.this, $$(R.string.login_form_loading_login));
        }

        @Override
        protected DataFromServer doInBackground(Object... parems)
        {
			// The single parameter must be the LoginInfo2 from constructLoginInfo, as passed by
			// doLogin.
			LoginInfo2 ai = (LoginInfo2)parems[0];
			return HttpRestHelper.submitLoginToServer(ai);
		}
        @Override
		protected void onPostExecuteImpl(Object result)
		{
			// Only a String result is handled as a server reply. Any other value, including null,
			// is only logged.
			if(result instanceof String)
			{
				// The reply must be a JSON object text; fastjson throws on text that does not
				// parse as JSON.
				JSONObject nwObj = JSONObject.parseObject((String)result);

				// 获取返回值
				String updateInfoJson = nwObj.getString("update_info");
				String userInfoJson = nwObj.getString("authed_info");

				System.out.println("服务端返回>>updateInfoJson="+updateInfoJson+", userInfoJson="+userInfoJson);

				// A missing authed_info is shown as a wrong-password dialog, which is skipped once
				// the activity is finishing.
				if(userInfoJson == null){
					if(LoginActivity.this == null || LoginActivity.this.isFinishing()) return;

					new AlertDialog.Builder(LoginActivity.this)
							.setTitle(R.string.login_form_error_psw_tip)
							.setMessage(R.string.login_form_error_psw_message)
							.setPositiveButton(R.string.general_ok, null)
							.show();
				}
				else{

					AutoUpdateInfoFromServer server = (new Gson()).fromJson(updateInfoJson, AutoUpdateInfoFromServer.class);

					// The local user info is set before the IM login. Later steps read the uid
					// back from getLocalUserInfo, such as the P2P login and the logout request.
					RosterElementEntity userAuthedInfo = HttpRestHelper.parseLoginFromServer(userInfoJson);
					// 缓存登陆的用户基本信息实体
					MyApplication.getInstance(LoginActivity.this).getIMClientManager().setLocalUserInfo(userAuthedInfo);
					// 登陆IM服务器
					doLoginIMServer(userAuthedInfo.getUser_uid(), userAuthedInfo.getToken());

				}

			}
			else
			{
				Log.e(LoginActivity.TAG,"服务端返回了无效的登陆反馈信息，result="+result);
			}
		}
    }
	
	/**
	 * 发送IM服务器登陆请求.
	 */
	protected void doLoginIMServer(String loginUserId, String loginToken)
	{
        // 登陆请求数据发送线程
		new LocalUDPDataSender.SendLoginDataAsync(this, loginUserId, loginToken)
        {
            /** 登陆请求提交后调用此方法 */
            @Override
            protected void fireAfterSendLogin(int code)
            {
                // success
                if (code == 0)
                {
                		// 显示一个登陆确认框（本质上是loading框，方便在用户等待期间显示更多的界面交互信息）
						OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(true);
						// 自动显示登录失败提示（自动判断是否需要）
						OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).setRetryObsrver(new Observer(){
							// Timeout dialog offered through the progress helper's retry observer.
							// Only its cancel button hides the pairing progress dialog.
							@Override
							public void update(Observable o, Object arg)
							{
								// 显示一个登陆失败提示
								new AlertDialog.Builder(LoginActivity.this)
										.setTitle($$(R.string.login_form_connect_to_chatserver_timeout_title))
										.setMessage($$(R.string.login_form_connect_to_chatserver_timeout_content))
										.setPositiveButton($$(R.string.login_form_connect_to_chatserver_timeout_retry)
												, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
											}
										})
										.setNegativeButton($$(R.string.general_cancel)
												, new DialogInterface.OnClickListener(){
													@Override
													public void onClick(DialogInterface dialog,
																		int which)
													{
														OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);
													}
												})
										.show();
							}
						});

                    // 设置登陆成功后的观察者（仅限当前登陆时生效）
                    MyApplication.getInstance(LoginActivity.this).getIMClientManager().getBaseEventListener().setLoginOkForLaunchObserver(new Observer()
                    {
						// Registered only after the UDP login packet went out (code 0). arg
						// carries the IM login result as an Integer, and 0 means success.
						@Override
						public void update(Observable o, Object arg)
						{
							// The progress dialog is hidden first, for both success and failure.
							OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);

							int code = ((Integer)arg).intValue();
							// 登陆IM服务成功了
							if(code == 0)
							{
								// do for login sucess
								afterLoginIMServerSucess();
							}
							// 登陆IM服务失败了
							else
							{
								// Any non-zero result code is shown in the message text, e.g.
								// "Connected to chat server failure(3)" for code 3.
								new AlertDialog.Builder(LoginActivity.this).setTitle(R.string.general_error).setMessage("Connected to chat server failure("+code+")").setPositiveButton(R.string.general_ok, null).show();
							}
						}
					});
                    
                    Log.d(LoginActivity.TAG, "登陆IM服务器的信息已成功发出！");
                }
                // error
                else
                {
                	// A non-zero code here means the login packet itself was not sent, so no
                	// result observer is registered and the progress dialog is hidden.
                	WidgetUtils.showToast(context, "Connect failed, please check your network.", WidgetUtils.ToastType.ERROR);
					// 本地登陆发送失败（可能是用户未联网），直接隐藏登陆提示框
					OnLoginIMServerDialogProgress.getInstance(LoginActivity.this).showProgressDialogForPairing(false);
                }
            }
        }.execute();
	}


	/**
	 * 登陆成功后本地需要做的一些处理工作。
	 */
	protected void afterLoginIMServerSucess()
	{
		// The values are read again from the fields and trimmed the same way as in
		// constructLoginInfo.
		String uid = String.valueOf(txtUid.getText()).trim();
		String PassWords = String.valueOf(txtLoginPsw.getText()).trim();
		// 保存登录密码
		SharedPreferences NewFlag = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor Credences2 = NewFlag.edit();
		// The password is stored whatever the checkbox says; the checkbox only decides whether the
		// login name is kept.
		Credences2.putString("PassWords",PassWords);
		Credences2.commit();
		// 保存当前登陆用户名
		if(needSaveDefaultLoginName())
		{
			// 写登陆用户名
			saveDefaultLoginName(uid);
		}
		else
		{
			// 删除登陆用户名
			removeDefaultLoginName();
		}
		// 跳到工作主界面
		startActivity(IntentFactory.createPortalIntent(LoginActivity.this));


		// Any exception from the P2P login is swallowed so that finish() still runs.
		try
		{
			// 连接到p2p服务器来以便后面可以语音通信
			VVP2PProvider.getInstance(MyApplication.getInstance(this)).login(MyApplication.getInstance(LoginActivity.this).getIMClientManager().getLocalUserInfo().getUser_uid());
		}
		catch(Exception e){}

		// 关闭当前界面
		finish();
	}
	
	/**
	 * 构造当前登录所需要的登录信息。
	 * 
	 * @return
	 */
	private LoginInfo2 constructLoginInfo()
	{
		// Device info is serialized as pretty-printed JSON (second argument true) from a
		// BusinessIntelligence built on this activity.
		String biObj = JSON.toJSONString(new BusinessIntelligence(this), true);

		// The login name is trimmed and lower-cased, e.g. " Alice " becomes "alice"; the password
		// below is only trimmed.
		String uidOrMail = String.valueOf(txtUid.getText()).trim().toLowerCase();

		// 装入登录数据对象
		LoginInfo2 ai = new LoginInfo2();
		ai.setLoginName(uidOrMail);
		ai.setLoginPsw(String.valueOf(txtLoginPsw.getText()).trim());
		// The version code is sent as a decimal string, e.g. 12 becomes "12", or "0" if reading
		// the version failed.
		ai.setClientVersion("" + getAPKVersionCode());
		ai.setDeviceInfo(biObj);
		// The logout request sends the same OS type value "0".
		ai.setOsType("0");

		return ai;
	}

	// ----------------------------------------------------------------------------------------------------------- getter and setter

    /**
     * 获取APK的版本号。
     * 
     * @return
     */
	public static int getAPKVersionCode()
	{
		return versionCode;
	}

    /**
     * 获取APK的版本名。
     * 
     * @return
     */
	public static String getAPKVersionName()
	{
		return versionName;
	}
	
	/**
	 * 是否需要保存默认登录名到本地。
	 * 
	 * @return
	 */
	protected boolean needSaveDefaultLoginName()
	{
		return cbSaveDefaultLoginName.isChecked();
	}

	// -------------------------------------------------------------- 登陆注销相关的静态方法
    public static void doLogout(Activity activity,boolean dontExitJVM, Observer obsAfterLogoutIMServer)
    {
    	// Delegates with a null cancel action.
    	doLogout(activity, null, dontExitJVM, obsAfterLogoutIMServer);
    }

	/**
	 * 用户退出登陆。
	 *
	 *
	 * @param activity
	 * @param dontExitJVM true表示不退出JVM，否则真正退出
	 * @param obsAfterLogoutIMServer 通知IM服务器注销后的回调观察者
	 */
	public static void doLogout(Activity activity,  Action cancelAction,final boolean dontExitJVM, final Observer obsAfterLogoutIMServer)
	{
		// Logout runs only when the user confirms; the negative button just closes the dialog.
		new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.general_prompt))
				.setMessage(activity.getResources().getString(R.string.login_form_exit_app_tip))
				.setPositiveButton(activity.getResources().getString(R.string.general_ok)
						, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								doLogoutNoConfirm(activity, dontExitJVM, obsAfterLogoutIMServer);
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.general_cancel), null)
				.show();
	}

	/**
	 * 用户退出登陆。
	 *
	 * @param context 上下文对象
	 * @param dontExitJVM true表示不退出JVM，否则真正退出
	 * @param obsAfterLogoutIMServer 通知IM服务器注销后的回调观察者
	 */
	public static void doLogoutNoConfirm(final Context context
			, final boolean dontExitJVM, final Observer obsAfterLogoutIMServer)
	{
		// 向服务端发送退出登陆请求
		new AsyncTask<Object, Integer, Object>()
		{
			// The HTTP logout runs on a background thread and is not awaited. The IM logout below
			// starts right away, independent of it.
			@Override
			protected Object doInBackground(Object... params)
			{
				LogoutInfo ao = new LogoutInfo();
				// This needs local user info set by an earlier login, since the uid comes from
				// getLocalUserInfo.
				ao.setUid(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid());
				ao.setDeviceInfo("just in android!");
				ao.setOsType("0");

				// 向服务器发送注销请求
				HttpRestHelper.submitLogoutToServer(ao);

				return null;
			}
		}.execute();
		// 通知IM服务器退出登陆
		IMClientManager.doLogoutIMServer(context, new Observer(){
			// The exit work runs only once the IM logout reports back through this observer. The
			// caller's observer is then told with null arguments.
			@Override
			public void update(Observable o, Object arg)
			{
				systemExit(context, dontExitJVM);
				// 通知退出登陆操作完成
				if(obsAfterLogoutIMServer != null)
					obsAfterLogoutIMServer.update(null, null);
			}
		});
	}

	public static void systemExit(Context context, boolean dontExitJVM)
	{
		// Notifications are cancelled in every case. Activities are finished only when dontExitJVM
		// is false.
		NotificationPromptHelper.cancalAllNotification(context);

        // 需要真正退出时结束整个APP
        if(!dontExitJVM)
        {
            try{
            	// 结束所有的Activity
            	AppManager.getAppManager().finishAllActivity();
            }
            catch (Exception e){
                // An exception while finishing activities is logged as a warning under
                // MyApplication's tag and not rethrown.
                Log.w(MyApplication.class.getSimpleName(), e.getMessage(), e);
            }
        }
	}
}
