package com.renvovan.rainbowchat.logic.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivetia.hn_heyunwei.welcome.WelcomeActivity;

/**
 * 前台服务通知的点击目标：应用已在运行时只把它带回前台，否则从启动界面开始.
 */
public class AppStart extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 不是任务的根界面即说明应用的界面栈还在，本界面关闭后即回到原来的界面
		if(isTaskRoot())
			startActivity(new Intent(this, WelcomeActivity.class));
		// Finishing in both branches keeps this screen out of the back stack.
		finish();
	}
}
