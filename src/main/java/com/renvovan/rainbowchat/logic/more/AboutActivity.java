/*
 * Shows the app version and a set of links. Terms and privacy open in the common web Activity,
 * using a Chinese or English URL chosen by the language check. The website button opens a fixed
 * URL, mail opens SendMailActivity, and three share buttons all open one plain-text ACTION_SEND
 * chooser. onCreate runs initViews before initListeners because the listeners need the buttons
 * already found.
 */
package com.renvovan.rainbowchat.logic.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsatec.android.widget.ActivityRoot;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.launch.LoginActivity;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.LaguageHelper;

import droid.app.hp.work.R;

/**
 * “关于我们、系统相关信息”界面,本界面里实现的功能列表有：用户协议、隐私政策、官网、邮件、分享。
 */
public class AboutActivity extends ActivityRoot
{
	private Button termsBtn = null;
	private Button privacyBtn = null;
	private Button websiteBtn = null;
	private Button mailBtn = null;
	private Button facebookBtn = null;
	private Button twitterBtn = null;
	private Button tumblrBtn = null;
	
	private TextView versionView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initViews();//布局加载
		initListeners();//按钮事件监听
		initDatas();//数据显示加载
	}
	
	private void initViews()
	{
		customeTitleBarResId = R.id.main_about_titleBar;
		setContentView(R.layout.main_about);
		
		termsBtn = (Button)findViewById(R.id.main_about_terms_conditions);
		privacyBtn = (Button)findViewById(R.id.main_about_privacy_policy);
		facebookBtn = (Button)findViewById(R.id.main_about_facebook);
		twitterBtn = (Button)findViewById(R.id.main_about_twitter);
		tumblrBtn = (Button)findViewById(R.id.main_about_tumblr);
		
		websiteBtn = (Button)findViewById(R.id.main_about_official_website);
		mailBtn = (Button)findViewById(R.id.main_about_mail);
		
		versionView = (TextView)findViewById(R.id.main_about_versionView);
		// The version is shown as the name followed by the code in brackets; for example, name 2.5
		// and code 25 give "2.5(25)".
		versionView.setText(LoginActivity.getAPKVersionName() + "(" + LoginActivity.getAPKVersionCode() + ")");
		
		setTitle(R.string.main_about_title);
	}
	
	private void initListeners()
	{
		mailBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(AboutActivity.this, SendMailActivity.class));	
			}
		});
		
		termsBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// When the simplified-Chinese check returns true, the CN agreement URL is used; in
				// every other case, the EN one is used.
				startWebAcvitity(LaguageHelper.isChinese_SimplifiedChinese() 
						? MyApplication.RBCHAT_REGISTER_AGREEMENT_CN_URL 
								: MyApplication.RBCHAT_REGISTER_AGREEMENT_EN_URL);
			}
		});
		
		
		privacyBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startWebAcvitity(LaguageHelper.isChinese_SimplifiedChinese() 
						? MyApplication.RBCHAT_PRIVACY_CN_URL 
								: MyApplication.RBCHAT_PRIVACY_EN_URL);				
			}
		});
		
		websiteBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startWebAcvitity("http://www.official-site.example");
			}
		});
		
		// All three buttons share one listener, which never reads which view was clicked, so each
		// opens the same chooser with the same text.
		facebookBtn.setOnClickListener(shareOnClickListener);
		twitterBtn.setOnClickListener(shareOnClickListener);
		tumblrBtn.setOnClickListener(shareOnClickListener);
	}
	
	View.OnClickListener shareOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The chooser lists whatever installed apps accept a plain-text ACTION_SEND.
			Intent it = new Intent(Intent.ACTION_SEND);  
			it.putExtra(Intent.EXTRA_TEXT, "The email subject text");  // 要分享的文本内容
			it.setType("text/plain"); // 分享纯文本
			// 创建分享的Dialog  
			startActivity(Intent.createChooser(it, "Choose Share Client"));			
		}
	};

	private void initDatas()
	{
	}
	
	/**
	 * Every web link goes through here, so changing how URLs open needs only this method.
	 */
	private void startWebAcvitity(String url)
	{
		startActivity(IntentFactory.createCommonWebActivityIntent(this, url));
	}
}
