/*
 * Displays one news item by copying the "name" and "detail" Intent extras into two text views,
 * under a title bar whose background is themed and whose back control finishes the activity.
 */
package com.brivetia.terminal20170418.component.main.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

public class NewsDetailActivity extends BaseActivity {
    TextView name, detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        userToolBar(false);
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        dynamicAddView(titleLayout, "background", R.color.colorPrimary);
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.name);
        detail = (TextView) findViewById(R.id.details);
        String getName = getIntent().getStringExtra("name");
        String getDetail = getIntent().getStringExtra("detail");
        // A missing extra comes back as null and an empty one stays empty; both are turned into an
        // empty string before the text is set.
        name.setText(TextUtils.isEmpty(getName) ? "" : getName);
        detail.setText(TextUtils.isEmpty(getDetail) ? "" : getDetail);

    }
}
