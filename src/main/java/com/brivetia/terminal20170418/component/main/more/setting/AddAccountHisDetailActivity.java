/*
 * Shows one earlier add-account request as read-only text. Each field is filled from a string
 * extra set by the history list, and both the back control and the bottom button simply close the
 * screen.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

public class AddAccountHisDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView acc_username  ,acc_pwd, acc_phone, acc_zuizhi,acc_juese  ,acc_zhuangtai, acc_creattime;
    private Button add_Account_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_accounthis_deatail);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUI(){
        acc_creattime =  (TextView) findViewById(R.id.acc_creattime);
        acc_juese =  (TextView) findViewById(R.id.acc_juese);
        acc_username =  (TextView) findViewById(R.id.acc_username);
        acc_pwd =  (TextView) findViewById(R.id.acc_pwd);
        acc_phone =  (TextView) findViewById(R.id.acc_phone);
        add_Account_btn = (Button) findViewById(R.id.add_Account_btn);
        acc_zuizhi =  (TextView) findViewById(R.id.acc_zuizhi);
        acc_zhuangtai = (TextView) findViewById(R.id.acc_zhuangtai);
        add_Account_btn.setOnClickListener(this);
        // The extras come from AddAccountHistoryActivity: username holds the requested login id
        // and zhuangtai the display label for the status. A missing extra leaves its field empty.
        if(null != getIntent()){
            acc_username.setText(getIntent().getStringExtra("username"));
            acc_pwd.setText(getIntent().getStringExtra("pwd"));
            acc_phone.setText(getIntent().getStringExtra("phone"));
            acc_juese.setText(getIntent().getStringExtra("juese"));
            acc_zuizhi.setText(getIntent().getStringExtra("zuizhi"));
            acc_zhuangtai.setText(getIntent().getStringExtra("zhuangtai"));
            acc_creattime.setText(getIntent().getStringExtra("creattime"));
        }

    }

    @Override
    public void onClick(View view) {
        // The button shares its id name with the add form's submit button, but here it only
        // finishes the activity.
        switch (view.getId()){
            case R.id.add_Account_btn:
                finish();
                break;
        }
    }
}
