/*
 * A Cordova activity that, once created, loads a bundled local HTML page. It passes a fixed test
 * user's details as a JSON userInfo query parameter.
 */
package com.caldanor.zsyw.apps;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class CopyOfWebActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent();

		loadUrl("file:///android_asset/www/indexWlgm.html?userInfo={\"useraccount\":\"cs_testuser\","
				+ "\"compname\":\"省公司\",\"extraData\":\"typeCn=1\","
				+ "\"empname\":\"测试用户\",\"empid\":100496,\"companyid\":999,\"userid\":1}");

	}

}
