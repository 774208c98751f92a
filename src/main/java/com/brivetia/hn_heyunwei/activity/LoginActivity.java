package com.brivetia.hn_heyunwei.activity;

import android.os.Bundle;

/**
 * 账号密码登录（绑定本设备、在其他设备登录后重新登录）：
 * 即以密码方式打开的 LoginByAccountSecondActivity
 */
public class LoginActivity extends LoginByAccountSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to 0, the password way, only when the caller gave no value. This must come
        // before super.onCreate, which reads the extra.
        if (!getIntent().hasExtra("login_way")) {
            getIntent().putExtra("login_way", 0);
        }
        super.onCreate(savedInstanceState);
    }
}
