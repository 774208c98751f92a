package com.brivetia.hn_heyunwei.activity;

import android.app.Activity;
import android.view.View;

/**
 * 登录页基类：点击事件统一交给 processClick
 */
public class LoginBaseActivity extends BaseActivity implements View.OnClickListener {

    protected Activity activity = this;

    @Override
    public void onClick(View v) {
        // Every click goes to processClick, which does nothing unless a subclass overrides it.
        // Views must register this activity as their listener.
        processClick(v);
    }

    /**
     * 子类在此按 id 处理点击
     */
    protected void processClick(View v) {
    }
}
