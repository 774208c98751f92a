package com.brivetia.hn_heyunwei.activity;

import android.content.Intent;
import android.os.Bundle;

import com.caldanor.zsyw.apps.WebActivity;
import com.caldanor.zsyw.common.Constant;

/**
 * 按包名启动轻应用：打开离线包目录 pckageName 下的首页 entry，带上 userInfo
 */
public class LightAppActivity extends WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The url extra must be set before super.onCreate, which reads it. A missing extra appears
        // in the url as the text "null".
        intent.putExtra("url", "file://" + Constant.LIGHT_UNPACK_PATH + intent.getStringExtra("pckageName") + "/"
                + intent.getStringExtra("entry") + "?userInfo=" + intent.getStringExtra("userInfo"));
        super.onCreate(savedInstanceState);
    }
}
