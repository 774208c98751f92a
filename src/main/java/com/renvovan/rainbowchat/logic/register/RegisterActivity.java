/*
 * Shows a registration form and validates its fields in a fixed order. Once they pass, it posts
 * telephone, email and password to a register endpoint built from the saved ip and port
 * preferences. A JSON reply with code 1000 sets a RESULT_OK intent carrying the nickname field and
 * the password, then closes the screen a second later; other replies and network failures are
 * shown as toasts. A separate async task submits a UserRegisterDTO through HttpRestHelper and, on
 * success, opens the success screen with request code 3; onActivityResult hands that screen's
 * RESULT_OK reply straight back to this screen's caller.
 */
package com.renvovan.rainbowchat.logic.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.LaguageHelper;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import org.json.JSONObject;

/**
 * 注册页面实现.
 * 
 *
 */
public class RegisterActivity extends DataLoadableActivity
{
	/**
	 * Created in onStart and dismissed in onFinish of the register request, so it is set only once
	 * a request has started.
	 */
	ProgressDialog pd;

	/** 昵称输入框对象的引用 */
	private TextView txtNickname = null;
	/** 注册邮箱输入框对象的引用 */
	private TextView txtEmail = null;
	/** 注册密码输入框对象的引用 */
	private TextView txtPassword = null;
	/** 确认密码输入框的引用 */
	private TextView txtConformPassword = null;
	/** 性别为“男性”的单选框对象的引用 */
	private RadioButton cbMan = null;
	/** 性别为“女性”的单选框对象的引用 */
	private RadioButton cbWomen = null;
	/** 是否同意用户协议的复选框对象的引用 */
	private CheckBox cbAgreeLisence = null;
	/** 查看用户协议的按钮对象的引用 */
	private Button btnLookCaluse = null;
	/** 提交按钮对象的引用 */
	private TextView btnSubmit = null;
	/** 取消按钮对象的引用 */
	private QMUIRoundButton btnCancel = null;

	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.register_form_titleBar;

		// 载入界面内容
		this.setContentView(R.layout.register_form2);

		this.setTitle(R.string.register_form_title);

		// Turns off loading at creation; queryData returns null here, and all server work starts
		// from the submit button.
		this.setLoadDataOnCreate(false);

		// 取得界面上的控件
		// + 昵称输入框
		txtNickname = (TextView)this.findViewById(R.id.resigter_form_nicknameEdit);
		// + 邮箱输入框
		txtEmail = (TextView)this.findViewById(R.id.register_form_emailEdit);
		// + 密码输入框
		txtPassword = (TextView)this.findViewById(R.id.register_form_passwordEdit);
		// + 确认密码输入框
		txtConformPassword = (TextView)this.findViewById(R.id.register_form_conformPswEdit);
		// + 男性选择单选框
		cbMan = (RadioButton)this.findViewById(R.id.register_form_manCb);
		// + 女性选择单选框
		cbWomen = (RadioButton)this.findViewById(R.id.register_form_womanCb);
		// + 是否同意服务的“我同意”复选框
		cbAgreeLisence = (CheckBox)this.findViewById(R.id.register_form_agreeLisenseCb);
		// + 查看注册条款的按钮
		btnLookCaluse = (Button)this.findViewById(R.id.register_form_to_clause);
		// + 提交按钮
		btnSubmit = (TextView)this.findViewById(R.id.register_form_submitBtn);
		// + 取消按钮
		btnCancel = (QMUIRoundButton)this.findViewById(R.id.register_form_cancelBtn);
	}

	@Override
	protected void initListeners()
	{
		btnLookCaluse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Opens the Simplified Chinese agreement page when the app language is Simplified
				// Chinese, and the English one otherwise.
				startActivity(IntentFactory.createCommonWebActivityIntent(RegisterActivity.this, (LaguageHelper.isChinese_SimplifiedChinese() ? MyApplication.RBCHAT_REGISTER_AGREEMENT_CN_URL : MyApplication.RBCHAT_REGISTER_AGREEMENT_EN_URL)));
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				fireSave();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	public UserRegisterDTO getFormData()
	{
		UserRegisterDTO u = new UserRegisterDTO();

		u.setNickname(String.valueOf(txtNickname.getText()));
		u.setUser_mail(String.valueOf(txtEmail.getText()).toLowerCase());
		u.setUser_psw(String.valueOf(txtPassword.getText()));
		u.setUser_sex(cbMan.isChecked()?"1":"0");
		return u;
	}
	
	/**
	 * Checks nickname, email presence, email format, password and then confirmation, stopping at
	 * the first failure and marking only that field with an error; register() runs only when every
	 * check passes.
	 */
	private void fireSave()
	{
		if(String.valueOf(txtNickname.getText()).trim().length() <= 0)
		{
			txtNickname.setError($$(R.string.register_form_valid_nick_name2));
		}
		else if(String.valueOf(txtEmail.getText()).trim().length() <= 0)
		{
			txtEmail.setError($$(R.string.register_form_valid_mail));
		}				
		else if(!ToolKits.isEmail(String.valueOf(txtEmail.getText()).trim()))
		{
			txtEmail.setError($$(R.string.general_invild));
		}
		else if(String.valueOf(txtPassword.getText()).trim().length() <= 0)
		{
			txtPassword.setError($$(R.string.register_form_valid_psw));
		}
		else
		{
			String password = String.valueOf(txtPassword.getText());

			// The comparison uses the untrimmed text, so the password "abc " with the confirmation
			// "abc" is rejected, even though the earlier check trims.
			if(password != null && !password.equals(String.valueOf(txtConformPassword.getText())))
			{
				txtConformPassword.setError($$(R.string.register_form_valid_psw_not_same));
			}
			else
			{
				register();
			}
		}
	}

	private void register() {
		// A new request queue is created for each submission.
		RequestQueue queue = NoHttp.newRequestQueue();
		String baseUrl = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
		String url = baseUrl + "/rest/client/register";
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
		// The nickname field's text is sent under the "telephone" key, and none of these values
		// are trimmed, unlike in the checks.
		request.add("telephone", txtNickname.getText().toString());
		request.add("email", txtEmail.getText().toString());
		request.add("password", txtPassword.getText().toString());
		queue.add(1, request, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {
				// Disabling submit while the request runs blocks a second submission until
				// onFinish turns it back on.
				btnSubmit.setEnabled(false);
				pd = new ProgressDialog(RegisterActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("正在注册，请稍后...");
				pd.show();
			}

			@Override
			public void onSucceed(int what, Response<String> response) {
				LogUtils.d("注册账号 = " + response.get());
				try {
					JSONObject jsonObject = new JSONObject(response.get());
					// Only code 1000 counts as success; any other code shows the server's message
					// and keeps the form open for another attempt.
					if (jsonObject.getInt("code") == 1000) {
						//注册成功
						Util.ToastUtil.showToast(RegisterActivity.this, jsonObject.getString("message"));
						// 此Intent中包括uid和password，用来通知外层actvity做后续操作
						Intent intent = new Intent();
						//填入邮箱或uid和密码
						intent.putExtra("__loginUidOrEmail__", txtNickname.getText().toString());
						// The caller receives the nickname field's text as the login id, together
						// with the password as typed.
						intent.putExtra("__loginPassword__", txtPassword.getText().toString());
						RegisterActivity.this.setResult(RESULT_OK, intent);
						// Finishing 1000 ms later leaves time for the success toast to appear
						// before the screen closes.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								RegisterActivity.this.finish();
							}
						}, 1000);
					} else {
						//注册失败
						Util.ToastUtil.showToast(RegisterActivity.this, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks "code" or "message", ends here with
					// only a stack trace and leaves the screen open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
				Util.ToastUtil.showToast(RegisterActivity.this, $$(R.string.register_form_error_message));
			}

			@Override
			public void onFinish(int what) {
				btnSubmit.setEnabled(true);
				// Runs after both success and failure, restoring the button and closing the dialog
				// opened in onStart.
				pd.dismiss();
			}

		});
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dateToView)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 注册成功？（3为打开注册成功页面时所用的请求码）
		if(requestCode == 3 
				&& resultCode == RESULT_OK)
		{
			// 注册成功后，将登录必要信息data（其中包括了服务器产生的uid数据）
			// 原样return给本Activity的调用者
			setResult(RESULT_OK, data);

			// 本activity的使命结束，直接finish
			this.finish();
		}
	}

	/**
	 * 用户注册提交的异步处理实现。
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected class RegisterSubmitAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		/** 来自用户输入界面的数据model */
		private UserRegisterDTO registerData = null;

		/**
		 * 构造方法.
		 */
		public RegisterSubmitAsyncTask()
		{
			super(RegisterActivity.this, $$(R.string.general_submitting));
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Submit stays disabled until onPostExecute turns it back on.
			btnSubmit.setEnabled(false);
		}

		@Override
		protected DataFromServer doInBackground(String... parems)
		{
			// 取得用户在界面上的输入数据
			registerData = getFormData(); 

			return HttpRestHelper.submitRegisterToServer(registerData);
		}

		@Override
		protected void onPostExecute(DataFromServer result)
		{
			super.onPostExecute(result);

			btnSubmit.setEnabled(true);
		}

		@Override
		protected void onPostExecuteImpl(Object jsonOfResult)
		{
			// A null result or an empty uid falls through to the generic error dialog below. A uid
			// of "0" means the email is already registered, and any other uid means a new account.
			if(jsonOfResult != null) {
				// 拆包得到json字符串中的数据内容
				String uid = HttpRestHelper.parseRegisterFromServer((String)jsonOfResult);

				if (!CommonUtils.isStringEmpty(uid))
				{
					if(uid.equals("0"))
					{
						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle(R.string.general_error)
								.setMessage(R.string.register_form_error_mail_exist)
								.setPositiveButton(R.string.general_ok, null)
								.setNegativeButton(R.string.general_cancel, null)
								.show();
					}
					// 注册成功时
					else
					{
						registerData.setUser_uid(uid);

						Intent intent = IntentFactory.createRegisterSuccessIntent(RegisterActivity.this, registerData);
						// Request code 3 lets onActivityResult recognise the success screen's
						// reply and forward it.
						RegisterActivity.this.startActivityForResult(intent, 3);
					}
					return;
				}
			}

			new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(R.string.general_error)
					.setMessage(R.string.register_form_error_message)
					.setPositiveButton(R.string.general_ok, null)
					.setNegativeButton(R.string.general_cancel, null)
					.show();
		}
	}
}
