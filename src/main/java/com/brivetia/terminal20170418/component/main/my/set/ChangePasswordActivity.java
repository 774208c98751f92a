package com.brivetia.terminal20170418.component.main.my.set;

import android.os.Bundle;

import com.brivetia.terminal20170418.component.main.more.ModifyPwdWebActivity;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * "我的"中的修改密码：打开修改密码页面（hywModifyPwd），手机号取自 prefs "userMobile"，同账号设置中的修改密码
 */
public class ChangePasswordActivity extends ModifyPwdWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            String mobile = PreferencesUtils.getString(this, "userMobile");
            getIntent().putExtra("url", "file:///android_asset/hywModifyPwd/index.html" + "?mobile=" + mobile + "&pwd=");
        }
        super.onCreate(savedInstanceState);
    }
}
