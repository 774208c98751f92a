package com.brivetia.terminal20170418.component.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;

/**
 * 通知点击后的入口：回到主界面（HNMainActivity，未登录时由它转到登录页）；
 * 同时保存"重点关注"卡片的 2G/4G 退服基站数，供我的应用角标使用
 */
public class MainActivity extends Activity {

    /** 2G 退服基站数 */
    public static int G2 = 0;
    /** 4G 退服基站数 */
    public static int G4 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HNMainActivity.class);
        // Reuses an existing HNMainActivity and closes the activities above it, instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finished at once so this entry screen never stays in the back stack.
        finish();
    }
}
