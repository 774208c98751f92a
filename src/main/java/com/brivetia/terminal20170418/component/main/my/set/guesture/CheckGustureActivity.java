package com.brivetia.terminal20170418.component.main.my.set.guesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern.LockPatternView;

import org.json.JSONObject;

import java.util.List;

import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 手势密码验证。
 * 启动时（开启了手势登录）：图案与保存的手势密码一致则恢复上次登录的账号进入主界面；
 * 错误 5 次或点"忘记手势密码"则关闭手势登录、转到登录页。
 * 带 extra "modify" 为 true 时（修改手势密码）：验证原图案后打开 ModifyGustureActivity 绘制新图案。
 */
public class CheckGustureActivity extends BaseActivity {

    /**
     * After this many wrong patterns in a row, gesture login is switched off and the saved pattern
     * is erased. A correct pattern finishes the page, so the count never needs resetting.
     */
    private static final int MAX_ERROR_COUNT = 5;

    private LockPatternView mGesture;
    private TextView mTips;
    private LockPatternUtils lockPatternUtils;
    private boolean isModify;
    private int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "modify" extra also hides the forget link and is passed on to userToolBar.
        isModify = getIntent().getBooleanExtra("modify", false);
        lockPatternUtils = new LockPatternUtils(this);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mTips = new TextView(this);
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTips.setTextColor(Color.parseColor("#A5A5A5"));
        mTips.setGravity(Gravity.CENTER);
        mTips.setText(isModify ? "绘制原解锁图案" : "请绘制手势密码");
        root.addView(mTips, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mGesture = new LockPatternView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(mGesture, lp);
        if (!isModify) {
            TextView forget = new TextView(this);
            forget.setText("忘记手势密码？使用账号登录");
            forget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            forget.setTextColor(Color.parseColor("#1185F1"));
            forget.setPadding(pad / 2, pad, pad / 2, pad / 2);
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoLogin();
                }
            });
            root.addView(forget);
        }
        setContentView(root);
        userToolBar(isModify);
        setTitle("手势密码");

        mGesture.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // A new drawing cancels the pending 600 ms clear left by a wrong attempt, so it is
                // not wiped partway through. It also drops the red error colour.
                mGesture.removePostClearPatternRunnable();
                mGesture.setPattern(LockPatternView.DisplayMode.DEFAULT);
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // checkPattern is false when no pattern is saved, so every attempt then counts as
                // wrong.
                if (lockPatternUtils.checkPattern(pattern)) {
                    onChecked();
                } else {
                    onWrong();
                }
            }
        });
    }

    private void onChecked() {
        if (isModify) {
            startActivity(new Intent(this, ModifyGustureActivity.class));
        } else {
            // Const and BaseApplication must be marked logged in before HNMainActivity starts.
            restoreLogin();
            startActivity(new Intent(this, HNMainActivity.class));
        }
        finish();
    }

    private void onWrong() {
        // Example: after the 3rd wrong attempt the tip says 2 tries remain, and the 5th reaches
        // the limit.
        errorCount++;
        mGesture.setPattern(LockPatternView.DisplayMode.ERROR);
        // The red pattern stays on screen for 600 ms before it is cleared.
        mGesture.postClearPatternRunnable(600);
        if (errorCount < MAX_ERROR_COUNT) {
            mTips.setTextColor(Color.parseColor("#F44336"));
            mTips.setText("密码错误，还可以再输入" + (MAX_ERROR_COUNT - errorCount) + "次");
            return;
        }
        // 错误次数用完：关闭手势登录，需重新登录后再设置
        PreferencesUtils.putBoolean(getApplicationContext(), "LockPasswordOpen", false);
        // With an empty saved value, checkPattern rejects every pattern until a new one is saved.
        PreferencesUtils.putString(getApplicationContext(), "LockPassword", "");
        Util.ToastUtil.showToast(this, "手势密码错误次数过多，请重新登录");
        if (isModify) {
            finish();
        } else {
            gotoLogin();
        }
    }

    /**
     * 恢复上次登录保存的账号信息
     */
    private void restoreLogin() {
        // A missing cache gives empty strings. Invalid JSON in userInfo only leaves companyid
        // unchanged, and the login flags are still set.
        Const.useraccount = PreferencesUtils.getString(this, "usernameCacheKey", "");
        try {
            String userInfo = PreferencesUtils.getString(this, "userInfoCacheKey", "");
            if (!TextUtils.isEmpty(userInfo)) {
                Const.companyid = new JSONObject(userInfo).optString("companyid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Const.IS_LOGINED = true;
        BaseApplication.isLogined = true;
        // Sent only after both login flags are set.
        sendBroadcast(new Intent("LOGIN_START_TIMER"));
    }

    /**
     * 转到登录页：上次账号为手机号时用验证码登录，否则用账号登录
     */
    private void gotoLogin() {
        // Gesture login is switched off here, but the saved pattern is kept, unlike the path where
        // the error limit is reached.
        PreferencesUtils.putBoolean(getApplicationContext(), "LockPasswordOpen", false);
        String account = PreferencesUtils.getString(this, "lastUserNameCacheKey", "");
        Intent intent;
        // A cached mobile number opens LoginByOauthActivity prefilled with it. Anything else opens
        // account login, which is prefilled only when an account is cached.
        if (!TextUtils.isEmpty(account) && CommonUtil.isMobileNO(account)) {
            intent = new Intent(this, LoginByOauthActivity.class);
            intent.putExtra("phone_num", account);
        } else {
            intent = new Intent(this, LoginByAccountSecondActivity.class);
            if (!TextUtils.isEmpty(account)) {
                intent.putExtra("login_account", account);
                intent.putExtra("login_way", 1);
            }
        }
        startActivity(intent);
        finish();
    }
}
