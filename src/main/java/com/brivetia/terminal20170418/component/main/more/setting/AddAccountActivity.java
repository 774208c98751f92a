/*
 * Lets a user submit a request to create a new account under the company and department passed in
 * by the launching Intent. On start it posts to an approver endpoint to fill the approver spinner,
 * and each approver response also starts a role-list request that fills the role spinner. The two
 * spinners write their selections into sp_login_id and roleId, which createUser reads later.
 * Submitting runs CheckInput first and only then posts an ADD_USER order whose content is the form
 * plus the selections serialized as JSON. Success closes the screen, and the history link opens
 * the list of earlier requests.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.SpinnerData;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* @Description: 维护账号-添加账号页面
*/
public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText acc_username , acc_pwd, acc_phone, acc_accname;
    private TextView history , acc_zuizhi;
    private LinearLayout acc_zuizhi_layout;
    private Button add_Account_btn;
    private Spinner spinner_role, spinner_user;
    /**
     * Set only by spinnerItemSelect: sp_login_id takes the chosen approver's value and roleId the
     * chosen role's display text. Both stay null until a selection event fires.
     */
    private String  sp_login_id, roleId;
    /**
     * Approver and role items; getapprover and serchRole append to these lists without clearing
     * them, so each further response adds to the existing entries.
     */
    private List<SpinnerData> Targetlist = new ArrayList<>();
    private List<SpinnerData> Rolelist= new ArrayList<>();
    private ArrayAdapter adapter = null;
    private ArrayAdapter adapterRole = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_add_account);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initUI(){
        history = (TextView) findViewById(R.id.history);
        history.setOnClickListener(this);
        acc_username = (EditText) findViewById(R.id.acc_username);
        acc_pwd = (EditText) findViewById(R.id.acc_pwd);
        acc_phone = (EditText) findViewById(R.id.acc_phone);
        add_Account_btn = (Button) findViewById(R.id.add_Account_btn);
        acc_zuizhi_layout = (LinearLayout) findViewById(R.id.acc_zuizhi_layout);
        acc_zuizhi = (TextView) findViewById(R.id.acc_zuizhi);
        spinner_role = findViewById(R.id.spinner_role) ;
        spinner_user = findViewById(R.id.spinner_user) ;
        acc_accname = (EditText) findViewById(R.id.acc_accname);
        add_Account_btn.setOnClickListener(this);
        acc_zuizhi_layout.setOnClickListener(this);
        // One listener serves both spinners and tells them apart by comparing the parent view.
        spinner_user.setOnItemSelectedListener(spinnerItemSelect);
        spinner_role.setOnItemSelectedListener(spinnerItemSelect);
        // The four extras supply the ids and names that createUser sends. The names also build the
        // organisation label as "company-dept", so a missing extra shows as the text null in that
        // label.
        if(null != getIntent()){
            COMPANY_ID = getIntent().getStringExtra("COMPANY_ID");
            DEPT_ID = getIntent().getStringExtra("DEPT_ID");
            COMPANY_NAME = getIntent().getStringExtra("COMPANY_NAME");
            DEPT_NAME = getIntent().getStringExtra("DEPT_NAME");
            String COMPANY_NAME = getIntent().getStringExtra("COMPANY_NAME");
            String DEPT_NAME=getIntent().getStringExtra("DEPT_NAME");
            acc_zuizhi.setText(COMPANY_NAME+"-"+DEPT_NAME);
            // Starts the first lookup with isDaiWei false, so the endpoint is chosen from the
            // stored user's role alone.
            getapprover(COMPANY_ID,DEPT_ID,false);
        }
    }

    /**
     * Posts the company and department ids with the cached token and a fixed area value, choosing
     * the endpoint from the stored userInfo JSON. If its newRole equals one of three fixed values,
     * or isDaiWei is true, the request goes to dwapprover and also carries city_id taken from
     * EOMSCityId; otherwise it goes to approver.
     */
    private void getapprover(String COMPANY_ID,String DEPT_ID, boolean isDaiWei ) {
        String Url = "";
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "\u6e56\u5357");
        resParam.put("company_id", COMPANY_ID);
        resParam.put("dept_id", DEPT_ID);
        String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
        String url = "http://" + PreferencesUtils.getString(context, "ip") +
                ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String newRole = jsonObject.optString("newRole");
            if (newRole.equals("\u5bb6\u5ba2\u4ee3\u7ef4") || newRole.equals("\u7efc\u5408\u4ee3\u7ef4") ||
                    newRole.equals("\u4e09\u65b9\u5382\u5bb6") || isDaiWei) {
                // Maintenance-agent roles look up approvers by city
                Url = url + "/rest/workorder/dwapprover";
                resParam.put("city_id", jsonObject.optString("EOMSCityId"));
            } else {
                Url = url + "/rest/workorder/approver";
            }
        } catch (Exception e) {

        }
        NoHttpCallBack.getInstance().requestStringPost(this
                , 0, null, resParam, Url, new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        // The role request starts inside every approver response, before that
                        // response is parsed, so the role spinner loads only after the approver
                        // call returns, whatever its success flag.
                        serchRole();
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                // Each entry becomes a spinner item that shows USER_NAME and
                                // carries LOGIN_ID, which becomes sp_login_id when the item is
                                // picked.
                                for (int i = 0; i < resArr.length(); i++) {
                                    SpinnerData data = new SpinnerData();
                                    data.setText(resArr.optJSONObject(i).optString("USER_NAME"));
                                    data.setValue(resArr.optJSONObject(i).optString("LOGIN_ID"));
                                    Targetlist.add(data);
                                }
                                // An empty approver list makes a second call with isDaiWei true,
                                // which forces the dwapprover endpoint; no adapter is set on this
                                // path.
                                if(resArr.length()<=0){
                                    getapprover(COMPANY_ID,DEPT_ID,true);
                                    return;
                                }
                                // ArrayAdapter renders each SpinnerData item through its toString
                                // in both the closed and the dropdown views.
                                adapter = new ArrayAdapter(AddAccountActivity.this,
                                        android.R.layout.simple_spinner_item, Targetlist);
                                adapter.setDropDownViewResource(android.R.layout
                                        .simple_spinner_dropdown_item);

                                spinner_user.setAdapter(adapter);
                            } else {
                                AlertUtil.getInstance().alert(AddAccountActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {

                        }
                        Log.d("AddAccountActivity", "\u5e94\u7528-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, true);
    }

    // Loads the selectable roles
    private void serchRole() {
        // Each role item shows name and carries roleId, but the selection listener stores the
        // item's text, so the displayed name is the string that createUser splits on underscores.
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "\u6e56\u5357");
        String url = "http://" + PreferencesUtils.getString(context, "ip") +
                ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017
                .workplace;
        NoHttpCallBack.getInstance().requestStringPost(this
                , 0, null, resParam, url + "/rest/workorder/appRoleList"
                , new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                for (int i = 0; i < resArr.length(); i++) {
                                    SpinnerData data = new SpinnerData();
                                    data.setText(resArr.optJSONObject(i).optString("name"));
                                    data.setValue(resArr.optJSONObject(i).optString("roleId"));
                                    Rolelist.add(data);
                                }
                                // An empty role list shows an alert but still sets an empty
                                // adapter, so roleId stays null and createUser will ask for a
                                // role.
                                if(resArr.length()<=0){
                                    AlertUtil.getInstance().alert(AddAccountActivity.this, "\u672a\u67e5\u8be2\u5230\u89d2\u8272");
                                }

                                adapterRole = new ArrayAdapter(AddAccountActivity.this,
                                        android.R.layout.simple_spinner_item, Rolelist);
                                adapterRole.setDropDownViewResource(android.R.layout
                                        .simple_spinner_dropdown_item);

                                spinner_role.setAdapter(adapterRole);
                            } else {
                                AlertUtil.getInstance().alert(AddAccountActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {

                        }
                        Log.d("AddAccountActivity", "\u5e94\u7528-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, true);
    }

    /**
     * Stores the selection for the matching spinner, either the approver's value or the role's
     * text, and sets the selected view's text size to 18.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelect =  new  AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerData bean = (SpinnerData) parent.getItemAtPosition(position);
            ((TextView) view).setTextSize(18);
            if(parent.equals(spinner_user)){
                sp_login_id = bean.getValue();
            }else if(parent.equals(spinner_role)){
                roleId = bean.getText();
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Company and department ids and names copied from the launching Intent in initUI and sent
     * unchanged in the account request.
     */
    private String COMPANY_ID , DEPT_ID , COMPANY_NAME , DEPT_NAME;
    /**
     * Checks the trimmed fields in order and stops at the first failure with an alert. Username,
     * password, phone and account name must each be non-empty, and then the password and phone
     * must match their patterns.
     */
    private Boolean CheckInput(){
        if(TextUtils.isEmpty(acc_username.getText().toString().trim())){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if(TextUtils.isEmpty(acc_pwd.getText().toString().trim())){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if(TextUtils.isEmpty(acc_phone.getText().toString().trim())){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        if(TextUtils.isEmpty(acc_accname.getText().toString().trim())){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }
        // The password needs at least 8 characters drawn from letters, digits, non-word characters
        // or underscore. The first lookahead rejects letters-and-digits only, and the second
        // rejects any password with no digit. For example, abc12345 fails, abc_defg fails and
        // abc_1234 passes.
        if(!acc_pwd.getText().toString().trim().matches("^(?![a-zA-Z0-9]+$)(?![a-zA-Z\\W_]+$)[a-zA-Z0-9\\W_]{8,}$")){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u5bc6\u7801\u89c4\u5219\u4e0d\u7b26\u5408\u8981\u6c42");
            return false;
        }

        // The phone must be 11 digits whose first three fall in the listed mobile prefixes. For
        // example, 13812345678 passes, while 14612345678 fails because a leading 14 allows only 5,
        // 7 or 9 next.
        if(!acc_phone.getText().toString().trim().matches("^((13[0-9])|(14[579])|(15[0-35-9])|(16[0-9])|(18[0-9])|(17[013-8])|(19[0-9]))\\d{8}$") || acc_phone.getText().toString().trim().length() != 11){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u7b26\u5408\u89c4\u8303");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Submit posts only when CheckInput passes; the history entry opens
        // AddAccountHistoryActivity with no extras.
        switch (view.getId()){
            case R.id.add_Account_btn:
                if(CheckInput()){
                    createUser();
                }
                break;
            case R.id.history:
                Intent intent = new Intent();
                intent.setClass(AddAccountActivity.this, AddAccountHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds and posts the ADD_USER order. The outer map holds the token, area, order type and
     * targetUser, and the account details go in as one JSON string under content.
     */
    private void createUser(){
        try{
            new JSONObject(PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", ""));
        }catch (Exception e){

        }
        // roleId must split into at least two underscore-separated parts: the second becomes
        // role_name and a third, if present, becomes job_name. For example, x_Admin_Ops gives
        // role_name Admin and job_name Ops, while x_Admin gives an empty job_name.
        if(TextUtils.isEmpty(roleId) || roleId.split("_").length < 2){
            AlertUtil.getInstance().alert(AddAccountActivity.this, "\u8bf7\u9009\u62e9\u89d2\u8272");
            return;
        }
        String []role = roleId.split("_");
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "\u6e56\u5357");
        resParam.put("orderType", "ADD_USER");
        // targetUser and sp_login_id both carry the chosen approver's login id, which is null if
        // no approver was selected.
        resParam.put("targetUser", sp_login_id);
        Map<String, String> content = new HashMap<String, String>();
        content.put("login_id", acc_accname.getText().toString().trim());
        // The operator id comes from the shared Const.useraccount value, not from this form.
        content.put("oper_login_id", Const.useraccount);
        content.put("password", acc_pwd.getText().toString().trim());
        content.put("sp_login_id", sp_login_id);
        content.put("dept_id", DEPT_ID);
        content.put("role_name", roleId.split("_")[1]);
        content.put("company_id", COMPANY_ID);
        content.put("company_name", COMPANY_NAME);
        content.put("dept_name", DEPT_NAME);
        content.put("user_name", acc_username.getText().toString().trim());
        content.put("tel", acc_phone.getText().toString().trim());
        content.put("job_name", role.length>=3?roleId.split("_")[2]:"");
        // fastjson serializes the details, so the server receives content as a single JSON string
        // field; the history screen later parses this same string to show the details.
        resParam.put("content", JSON.toJSONString(content));
        String url = "http://" + PreferencesUtils.getString(context, "ip") +
                ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017
                .workplace;
        NoHttpCallBack.getInstance().requestStringPost(this
                , 0, null, resParam, url + "/rest/workorder/addUserApply"
                , new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            // Only a true success flag closes the screen; otherwise the server's
                            // message is shown and the form stays filled for another try.
                            if (RES.optBoolean("success")) {
                                Util.ToastUtil.showToast(AddAccountActivity.this,"\u63d0\u4ea4\u6210\u529f");
                                AddAccountActivity.this.finish();
                            } else {
                                AlertUtil.getInstance().alert(AddAccountActivity.this, RES.optString("message"));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                }, false, true);
    }

}
