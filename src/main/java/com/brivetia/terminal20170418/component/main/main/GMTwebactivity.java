package com.brivetia.terminal20170418.component.main.main;

import android.os.Bundle;

import com.brivetia.terminal20170418.component.guangmingtong.GMTNewWorkWebActivity;

/**
 * 光明通本地网页：extra "url" 为 www/update 下的页面路径，按本地页面（type "local"）打开，
 * 同 GMTNewWorkWebActivity
 */
public class GMTwebactivity extends GMTNewWorkWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("type") == null) {
            getIntent().putExtra("type", "local");
        }
        super.onCreate(savedInstanceState);
    }
}
