/*
 * Account settings screen whose rows are all dispatched by view id through one onClick, each
 * opening another screen, logging out or editing the server address. Logout posts the device id,
 * cached token and area to the logoff endpoint behind a progress dialog; on success it opens the
 * OAuth login screen and finishes, on failure it only closes the dialog. The host dialog writes
 * the address both into the static UrlConfig2017 fields and into the ip and port preferences that
 * Logout and the other screens use to build request URLs.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.component.main.more.setting.EquipMentManagerActivity;
import com.brivetia.terminal20170418.component.main.more.setting.HNOrganizationalActivity;
import com.brivetia.terminal20170418.component.main.more.setting.UserChangeActivity;
import com.brivetia.terminal20170418.component.main.more.setting.accountVerifyActivity;
import com.brivetia.terminal20170418.component.main.my.set.guesture.GustureSettingActivity;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout more_change_user;
	private LinearLayout more_editservise_host;
	private LinearLayout more_modify_pwd;
	private LinearLayout add_Account;
	private LinearLayout gusture_setting;
	private LinearLayout user_change;
	private LinearLayout user_check;
	private LinearLayout app_check;
	private LinearLayout userrole_check;
	private LinearLayout equipmentmanger;
	private TextView conf_reci_time_msg;

	private ToggleButton btn_auto_update;
	private ToggleButton btn_rec_app_msg;

	/*
	 * 是否检查更新
	 */
	private boolean autoCheckUpdate = false;

	/**
	 * 是否接受站内信
	 */
	private boolean recAppMsg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		setTitleBarVisible(true);
		setTitle("账户设置");
		initUI();
	}

	/**
	 * Each row is bound to this activity as its listener; a row id missing from the switch in
	 * onClick does nothing when clicked.
	 */
	private void initUI() {
		userrole_check = (LinearLayout) findViewById(R.id.userrole_check);
		userrole_check.setOnClickListener(this);

		gusture_setting = (LinearLayout) findViewById(R.id.gusture_setting);
		gusture_setting.setOnClickListener(this);

		more_editservise_host = (LinearLayout) findViewById(R.id.more_editservise_host);
		more_editservise_host.setOnClickListener(this);

		more_change_user = (LinearLayout) findViewById(R.id.more_change_user);
		more_change_user.setOnClickListener(this);

		more_modify_pwd = (LinearLayout) findViewById(R.id.more_modify_pwd);
		more_modify_pwd.setOnClickListener(this);

		add_Account = (LinearLayout) findViewById(R.id.add_Account);
		add_Account.setOnClickListener(this);
		user_change = (LinearLayout) findViewById(R.id.user_change);
		user_change.setOnClickListener(this);

		user_check = (LinearLayout) findViewById(R.id.user_check);
		user_check.setOnClickListener(this);

		app_check = (LinearLayout) findViewById(R.id.app_check);
		app_check.setOnClickListener(this);

		equipmentmanger = (LinearLayout) findViewById(R.id.equipmentmanger);
		equipmentmanger.setOnClickListener(this);
	}

	@Override
	public boolean translucentStatusBar() {
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.gusture_setting:
				Intent intent4 = new Intent(this, GustureSettingActivity.class);
				startActivity(intent4);
				break;
			case R.id.more_change_user:
				// Const.flag is cleared before the logoff request is sent, whether or not the
				// request later succeeds.
				Const.flag = false;
				Logout();
					break;
			case R.id.more_editservise_host:
				editServiseHost();
				break;
			case R.id.more_modify_pwd:
				PreferencesUtils.getString(this, "lastUserPwdCacheKey");
				String mobile = PreferencesUtils.getString(this, "userMobile");
				Intent intent3  =  new Intent(this,ModifyPwdWebActivity.class);
				// The password page is a bundled local asset; the stored mobile number goes in the
				// query string and pwd is left empty.
				intent3.putExtra("url", "file:///android_asset/hywModifyPwd/index.html"+"?mobile="+mobile+"&pwd=");
				startActivity(intent3);
				break;
			case R.id.add_Account:
				Intent intent2 = new Intent();
				intent2.setClass(this,HNOrganizationalActivity.class);
				startActivity(intent2);
				break;
			case R.id.user_change:
				Intent intent = new Intent();
				intent.setClass(this,UserChangeActivity.class);
				startActivity(intent);
				break;
			case R.id.user_check:
				Intent userintent = new Intent();
				userintent.setClass(this, accountVerifyActivity.class);
				// The three verification rows open the same activity and differ only in this
				// extra: 0 for user_check, 1 for app_check, 2 for userrole_check.
				userintent.putExtra("type","0");
				startActivity(userintent);
				break;
			case R.id.app_check:
				Intent appintent = new Intent();
				appintent.setClass(this, accountVerifyActivity.class);
				appintent.putExtra("type","1");
				startActivity(appintent);
				break;

			case R.id.userrole_check:
				Intent userrole = new Intent();
				userrole.setClass(this, accountVerifyActivity.class);
				userrole.putExtra("type","2");
				startActivity(userrole);
				break;
			case R.id.equipmentmanger:
				Intent equip = new Intent();
				equip.setClass(this, EquipMentManagerActivity.class);
				startActivity(equip);
				break;
				default:
				break;
		}
	}
	private void Logout() {
		// The dialog is shown before the request and dismissed in both the success and the failure
		// callback.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.show();

		Map<String, String> resParam = new HashMap<>();
		// The token is null when none is cached; the area is always the same fixed value.
		resParam.put("deviceId", ((BaseApplication) getApplicationContext()).getDeviceId_2());
		resParam.put("token", PreferencesUtils.getString(this,"tokenCacheKey",null));
		resParam.put("area", "湖南");

		// These keys are the ones editServiseHost saves.
		String ip = PreferencesUtils.getString(context, "ip");
		String port = PreferencesUtils.getString(context, "port");
		String url = "http://" + ip + ":" + port + UrlConfig2017.workplace;
		NoHttpCallBack.getInstance().requestStringPost(AccountSettingActivity.this, 0, null, resParam, url + "/rest/client/logoff", new NoHttpListener<String>() {
			@Override
			public void onSucceed(int what, String response) {

				Log.d("lulu---","AccountSettingActivity启动登陆页");
				Intent intent = new Intent(AccountSettingActivity.this,LoginByOauthActivity.class);

				dialog.dismiss();
				startActivity(intent);
				// The activity finishes after the login screen starts, so going back does not
				// return to settings.
				finish();

			}

			@Override
			public void onFailed(int what, Response<String> response) {
				// On failure only the dialog closes; the user remains on this screen.
				dialog.dismiss();

			}
		},false,true);

	}

	/**
	 * 修改ip和端口号
	 */
	private void editServiseHost() {
		View v = View.inflate(this, R.layout.dialog_ip, null);
		final EditText editip = (EditText) v.findViewById(R.id.eidtip);
		final EditText editport = (EditText) v.findViewById(R.id.editport);
		// UrlConfig2017's current values prefill the fields until an address has been saved.
		String ip = PreferencesUtils.getString(this, "ip", UrlConfig2017.ip);// 没有取到就默认为改ip
		String port = PreferencesUtils.getString(this, "port", UrlConfig2017.port);
		editip.setText(ip);
		editport.setText(port);
		new AlertDialog.Builder(this)
				.setTitle("IP设置")
				.setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 保存ip
						UrlConfig2017.ip = editip.getText().toString().trim();
						UrlConfig2017.port = editport.getText().toString().trim();
						PreferencesUtils.putString(AccountSettingActivity.this, "ip", UrlConfig2017.ip);
						PreferencesUtils.putString(AccountSettingActivity.this, "port", UrlConfig2017.port);
					}

				}).setNegativeButton("取消", null).create().show();
	}
}
