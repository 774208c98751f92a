/*
 * Collects an email address, checks that it is non-blank and well-formed, then sends a
 * forgot-password request to the server on a background task. When that task finishes, a tip
 * dialog appears and its OK button closes the screen, returning the user to the previous page. The
 * screen loads no data of its own, so queryData returns null and refreshToView does nothing.
 */
package com.renvovan.rainbowchat.logic.register;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

/**
 * 忘记密码页面上的忘记密码按钮点击后的处理页面。
 * 
 * 本页面中，让用户输入邮件地址，并将找回密码的请求提交到服务端。
 * 
 *
 */
public class ForgetPassWordActivity extends DataLoadableActivity
{
	private EditText emailEditText = null;
	private Button nextButton = null;
	
	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.forget_password_title_bar;
		
		// 载入界面内容
		this.setContentView(R.layout.forget_password);
		
		// 取得界面上的控件
		// + 输入邮箱地址的输入框
		this.emailEditText = (EditText)this.findViewById(R.id.forget_password_edit_text);
		// + 找回密码按钮
		this.nextButton = (Button)this.findViewById(R.id.forget_password_next_btn);
		
		this.setTitle(R.string.forget_password_title);
		
		// Called last, once the title-bar id, the layout and the title are all in place.
		super.initViews();
	}

	@Override
	protected void initListeners()
	{
		this.nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in order and stop at the first failure: a blank or all-space
				// entry such as "  " gets the missing-address error, while "abc" passes the blank
				// check but fails isEmail. Only input that passes both checks starts the request.
				if(String.valueOf(emailEditText.getText()).trim().length() <= 0)
				{
					emailEditText.setError($$(R.string.forget_password_mail_address));
				}				
				else if(!ToolKits.isEmail(String.valueOf(emailEditText.getText()).trim()))
				{
					emailEditText.setError($$(R.string.forget_password_mail_address_invalid));
				}
				else
					new SendInviteMail().execute();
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
	{}
	
	/**
	 * 忘记密码的异步处理实现。
	 */
	@SuppressWarnings("deprecation")
	private class SendInviteMail extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		public SendInviteMail()
		{
			super(ForgetPassWordActivity.this, $$(R.string.general_send));
		}
		
		@Override
		protected DataFromServer doInBackground(String... parems)
		{

			return HttpRestHelper.submitForgotPasswordToServer(String.valueOf(emailEditText.getText()).trim());
		}
		
		/**
		 * The result object is never read, so the same sent-request message appears whatever the
		 * server returned.
		 */
		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// 请求结果提示
			new AlertDialog.Builder(ForgetPassWordActivity.this)
				.setTitle(R.string.general_tip)
				.setMessage(R.string.forget_password_send_request_message)
				.setNegativeButton(R.string.general_ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// 此页面的任务已经结束了，直接返回上一页
							ForgetPassWordActivity.this.finish();
						}
					}
				).show();
		}
	}
}
