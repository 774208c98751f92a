package com.renvovan.rainbowchat.logic.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.renvovan.rainbowchat.MyApplication;

/**
 * “联系我们”：打开系统的邮件应用给官方邮箱写信（没有邮件应用时提示），随即关闭本界面.
 */
public class SendMailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MyApplication.RBCHAT_OFFICAL_MAIL));
		// Checking for a handler first avoids the ActivityNotFoundException that startActivity
		// throws when no mail app is installed.
		if(i.resolveActivity(getPackageManager()) != null)
			startActivity(i);
		else
			Toast.makeText(this, "没有可用的邮件应用", Toast.LENGTH_SHORT).show();
		finish();
	}
}
