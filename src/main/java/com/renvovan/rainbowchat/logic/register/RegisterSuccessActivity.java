/*
 * Displays the uid and email of a newly registered account, taken from the DTO carried in the
 * starting intent. The go button returns a login intent, built from that uid and the typed
 * password, with RESULT_OK and then closes. RegisterActivity, which starts this screen with
 * request code 3, passes that intent on to its own caller.
 */
package com.renvovan.rainbowchat.logic.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsatec.android.widget.ActivityRoot;
import com.renvovan.rainbowchat.http.logic.dto.UserRegisterDTO;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

/**
 * 用户注册成功后弹出的界面，显示服务器为用户生成的用户ID和注册邮箱。
 * 
 *
 */
public class RegisterSuccessActivity extends ActivityRoot
{
	private TextView uidTextView;
	private TextView mailTextView;
	private UserRegisterDTO u;
	private Button goButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.register_success);
		
		u = IntentFactory.parseRegisterSuccessIntent(getIntent());
			
		initViews();
		
		bindListener();
	}
	
	private void initViews()
	{
		uidTextView = (TextView)findViewById(R.id.register_sucess_uid_text);
		mailTextView = (TextView)findViewById(R.id.register_sucess_email_text);
		
		// When the intent carries no DTO, both text views keep their layout text.
		if(u != null)
		{
			uidTextView.setText(u.getUser_uid());
			mailTextView.setText(u.getUser_mail());
		}
		
		goButton = (Button)findViewById(R.id.register_success_go_btn);
	}
	
	/**
	 * 绑定事件监听器.
	 */
	private void bindListener()
	{
		goButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 将登录必要信息（其中包括了服务器产生的uid数据）return给
				// 本Activity的调用者
				Intent intent = IntentFactory.createLoginIntent(RegisterSuccessActivity.this, u.getUser_uid(), u.getUser_psw());
				RegisterSuccessActivity.this.setResult(RESULT_OK, intent);
				
				// 本activity的使命结束，直接finish
				RegisterSuccessActivity.this.finish();
			}
		});
	}
}
