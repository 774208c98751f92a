/*
 * Shows the name, mobile number, department and company of one person, passed in as the
 * serializable "model" extra that HNIMOrgResultActivity puts there when a row is tapped; the back
 * control and add_Account_btn both just close the screen.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.zsyw.bean.OrgPerson;
import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

/**
 * 点击人员详情
 */
public class IMUserDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView acc_username;

    private TextView im_compnay;
    private TextView im_dept;
    private TextView im_phone;
    private Button add_Account_btn;
    private OrgPerson model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_imuser_deatail);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initUI() {
        im_phone = (TextView) findViewById(R.id.im_phone);
        im_dept = (TextView) findViewById(R.id.im_dept);
        acc_username = (TextView) findViewById(R.id.acc_username);
        im_compnay = (TextView) findViewById(R.id.im_compnay);
        add_Account_btn = (Button) findViewById(R.id.add_Account_btn);
        add_Account_btn.setOnClickListener(this);
        if (getIntent() != null) {
            // The four text views are filled from this object once, during initUI; nothing updates
            // them afterwards.
            model = (OrgPerson) getIntent().getSerializableExtra("model");
            acc_username.setText(model.getUSER_NAME());
            im_phone.setText(model.getMOBILE());
            im_dept.setText(model.getDEPT_NAME());
            im_compnay.setText(model.getCOMPANY_NAME());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the screen and returns to the list; no result is sent back.
            case R.id.add_Account_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
