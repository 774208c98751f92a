/*
 * Shows one notice's HTML description in a web view. start packs the GgBean into the intent under
 * "mGgBean", and onCreate reads it back before loading the page.
 */
package com.brivetia.hn_heyunwei.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivetia.terminal20170418.common.myViews.webview.PlatformWebView;
import com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean;

import droid.app.hp.work.R;

public class NoticeDetailActivity extends BaseActivity {

    GgBean mGgBean;

    PlatformWebView pv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        setTitleBarVisible(true);
        setTitle("公告详情");

        Intent intent = getIntent();
        if(intent!=null){
            // The bean is used below without a null check, so the activity must be opened through
            // start or with the same serializable extra.
            mGgBean = (GgBean) intent.getSerializableExtra("mGgBean");

        }

        pv = (PlatformWebView) findViewById(R.id.pv);

        // DESCRIPTION is loaded as HTML text in UTF-8 with no base URL and no history URL.
        pv.loadDataWithBaseURL(null, mGgBean.getDESCRIPTION(), "text/html", "utf-8", null);

    }

    public static void start(Context from , GgBean mGgBean) {
        Intent intent = new Intent(from, NoticeDetailActivity.class);
        intent.putExtra("mGgBean", mGgBean);
        from.startActivity(intent);
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }
}
