/*
 * Shows one news item handed over by the launching Intent. onCreate reads the title, content,
 * start time, form number and company name from extras, then initUI writes them into five
 * TextViews. initUI must run after setContentView, because it looks the views up in that layout.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.os.Bundle;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

public class HNNewsDetailActivity extends BaseActivity {

    private TextView news_title1, news_title2, news_title3, news_title, news_content;// 新闻标题和内容
    private String title = "", content = "", start_time = "", form_no ="", company_name ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(true);
        setTitle("网络资讯");
        setContentView(R.layout.activity_news_hn);

        // getStringExtra returns null for a missing key, which replaces the "" default. The title
        // and content views then show nothing, while the labelled lines show the label followed by
        // "null".
        if(getIntent() != null){
             title = getIntent().getStringExtra("title");
             content = getIntent().getStringExtra("content");
             start_time = getIntent().getStringExtra("start_time");
             form_no = getIntent().getStringExtra("form_no");
             company_name = getIntent().getStringExtra("company_name");
        }
        initUI();
    }

    private void initUI(){
        news_title1 = (TextView) findViewById(R.id.news_title1);
        news_title2 = (TextView) findViewById(R.id.news_title2);
        news_title3 = (TextView) findViewById(R.id.news_title3);
        news_title = (TextView) findViewById(R.id.news_title);
        news_content = (TextView) findViewById(R.id.news_content);

        news_title.setText(title);
        news_content.setText(content);
        // The three header lines put a fixed label before each value, for example "时间：" followed
        // by the start time.
        news_title1.setText("时间：" + start_time);
        news_title2.setText("工单号：" + form_no);
        news_title3.setText("地市名称："+company_name);

    }
}
