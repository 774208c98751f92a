/*
 * Collects an account name on the first login screen and, when it is not blank, opens the second
 * login screen with that account. Views are bound in onCreate, and their clicks are handled in
 * processClick after the base class's handling. The delete icon clears the input, and the register
 * link opens a bundled HTML page.
 */
package com.brivetia.hn_heyunwei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.terminal20170418.TestActivity;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

/**
 * 账号登录第一步
 *
 */

public class LoginByAccountFirstActivity extends LoginBaseActivity {
    private EditText loginAcount;
    private ImageView accountDelete;
    private Button loginNext;
    private ImageView ivSetting;
    private TextView forgetPassword;
    private TextView fastRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_first);
        setTitleBarVisible(false);

        // setContentView must run first, or these lookups find no views.
        loginAcount = (EditText) findViewById(R.id.login_acount);
        accountDelete = (ImageView) findViewById(R.id.account_delete);
        loginNext = (Button) findViewById(R.id.login_next);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        fastRegister = (TextView) findViewById(R.id.fast_register);

        accountDelete.setOnClickListener(this);
        loginNext.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        fastRegister.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Base-class click handling runs first for every view, before the cases below.
        super.processClick(v);
        switch (v.getId()) {
            case R.id.account_delete:
                loginAcount.setText(null);
                break;
            case R.id.login_next:
                // Trimming makes input of only spaces, such as "  ", count as empty, so it shows
                // the toast instead of moving on.
                String account = loginAcount.getText().toString().trim(); // 前后去掉空格
                if (TextUtil.isNull(account)) {
                    Util.ToastUtil.showToast(this, "请输入账号！");
                } else {
                    Intent bIntent = new Intent(getBaseContext(), LoginByAccountSecondActivity.class);
                    // These extra keys and the login_way value 1 are how the account reaches
                    // LoginByAccountSecondActivity.
                    bIntent.putExtra("login_account", account);
                    bIntent.putExtra("login_way", 1);
                    startActivity(bIntent);
                }
                break;
            case R.id.fast_register:
                // Opens the local privacy-policy asset page in TestActivity, with an added "ys"
                // extra; context comes from the base class.
                startActivity(new Intent(context, TestActivity.class).putExtra("url", "file:///android_asset/privacy-policies.html").putExtra("ys", "ys"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean translucentStatusBar() {
            // Returning true turns on the translucent status bar for this screen.
            return true;
    }

}
