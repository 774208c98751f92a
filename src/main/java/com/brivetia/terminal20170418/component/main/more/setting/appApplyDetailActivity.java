/*
 * Lets the user apply for access to an app by choosing an approver and sending the request to the
 * server. On start, the user's stored profile supplies company and department IDs for an approver
 * lookup. That lookup picks one of two endpoints by role and may call itself once more with the
 * partner flag set. The results fill the spinner, and the selected item's login ID goes into
 * sp_login_id. The submit button posts that ID together with the app bean serialized as JSON. On
 * success the screen finishes. Tapping the app row opens the app detail screen.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.SpinnerData;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class appApplyDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView app_name;
    private Spinner spinner_user;
    private EditText acc_beizhu;
    private Button verify_Account_ok;
    private LinearLayout app_detail;
    /**
     * App bean taken from the launching intent; the detail click and submit both read it.
     */
    private AppBean app;
    private ImageView app_icon;

    private List<String> adapterlist=null;
    private ArrayAdapter adapter = null;
    /**
     * Approvers gathered across both lookup calls, so the partner lookup appends to whatever the
     * first call added.
     */
    private List<SpinnerData> Targetlist = new ArrayList<SpinnerData>();
    /**
     * Login ID of the chosen approver; it stays null until the spinner reports a selection, and
     * submit sends it as targetUser.
     */
    private String sp_login_id;
    /**
     * Builds the UI and starts the approver lookup; the back control only closes this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_appapply_deatail);
        initUI();

        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Binds views and listeners first, then starts the asynchronous approver lookup, then fills
     * the app name and icon from the intent; the lookup result arrives later on its callback.
     */
    private void initUI(){
        app_name = (TextView) findViewById(R.id.app_name);
        spinner_user = (Spinner) findViewById(R.id.spinner_user);
        acc_beizhu = (EditText) findViewById(R.id.acc_beizhu);
        verify_Account_ok = (Button) findViewById(R.id.verify_Account_ok);
        app_detail = (LinearLayout) findViewById(R.id.app_detail);
        app_icon = (ImageView) findViewById(R.id.app_icon);

        spinner_user.setOnItemSelectedListener(spinnerItemSelect);
        verify_Account_ok.setOnClickListener(this);
        // Profile JSON kept in preferences under userInfo; an empty or unparsable value throws
        // inside the try, so no lookup is sent and the spinner stays empty.
        String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
        try{
            JSONObject json = new JSONObject(userinfo);
            // First lookup runs with the partner flag false, which leaves room for the single
            // fallback call in the response handler.
            getapprover(json.optString("EOMSCompanyID"),json.optString("EOMSDeptId"),false);
        }catch (Exception e){}

        if (getIntent()!=null){
            // Reads the extra under the lowercase key "appbean"; the detail screen is later given
            // the same bean under "AppBean".
            app = (AppBean) getIntent().getSerializableExtra("appbean");
            // The icon host comes from the static UrlConfig2017 ip and port, while the REST calls
            // below read ip and port from preferences.
            String iconURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace+"/"+app.ICON;
            Glide.with(this).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(app_icon);
            app_detail.setOnClickListener(this);


             app_name.setText(app.getNAME());
        }
    }

    /**
     * Requests the approver list for a company and department and fills the spinner. The endpoint
     * is /dwapprover, with the profile's city ID added, when the stored newRole is one of three
     * fixed role names or isDaiWei is true; otherwise it is /approver. Example: a user whose role
     * is none of the three gets /approver, and an empty result there leads to a second call with
     * isDaiWei true, which goes to /dwapprover.
     */
    private void getapprover(String COMPANY_ID,String DEPT_ID,final boolean isDaiWei) {
        String Url = "";
        Map<String, String> resParam = new HashMap<>();
        // The cached session token and the fixed area value are sent with every request from this
        // screen.
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("company_id", COMPANY_ID);
        resParam.put("dept_id", DEPT_ID);

        String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        try{
            JSONObject jsonObject = new JSONObject(userinfo);
            String newRole = jsonObject.optString("newRole");
            // Reading the profile a second time here only serves to pick the endpoint and city ID;
            // the IDs arrive as arguments.
            if (newRole.equals("家客代维") || newRole.equals("综合代维") || newRole.equals("三方厂家")||isDaiWei) {
                Url = url + "/rest/workorder/dwapprover";
                resParam.put("city_id", jsonObject.optString("EOMSCityId"));
            }else {
                Url = url + "/rest/workorder/approver";
            }

        }catch (Exception e){            }

        // Both the result and any retry are handled in onSucceed; onFailed does nothing, so a
        // network failure leaves the spinner unfilled without a message.
        NoHttpCallBack.getInstance().requestStringPost(appApplyDetailActivity.this, 0, null, resParam, Url,
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                JSONArray resArr = RES.optJSONArray("data");
                                SpinnerData data;

                                // Each entry becomes a SpinnerData that shows USER_NAME and
                                // carries LOGIN_ID as its value.
                                for (int i = 0; i < resArr.length(); i++) {
                                    data = new SpinnerData();
                                    data.setText(resArr.optJSONObject(i).optString("USER_NAME"));
                                    data.setValue(resArr.optJSONObject(i).optString("LOGIN_ID"));
                                    Targetlist.add(data);
                                }
                                // No approvers found: retry once with the maintenance-partner approver list
                                if (resArr.length()<=0 && !isDaiWei){
                                    String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
                                    try{
                                        JSONObject json = new JSONObject(userinfo);
                                        getapprover(json.optString("EOMSCompanyID"),json.optString("EOMSDeptId"),true);
                                    }catch (Exception e){}
                                    return;
                                }

                                // ArrayAdapter shows each SpinnerData through its toString;
                                // setting a non-empty adapter makes the Spinner select position 0,
                                // which fills sp_login_id with the first approver.
                                adapter = new ArrayAdapter<SpinnerData>(appApplyDetailActivity.this, android.R.layout.simple_spinner_item, Targetlist);
                                //把样式丢给适配器吧
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_user.setAdapter(adapter);
                            }else {
                                // A response with success false shows the server's message in a
                                // dialog instead of filling the list.
                                AlertUtil.getInstance().alert(appApplyDetailActivity.this, RES.optString("message"));
                            }
                        }catch (Exception e){}
                        Log.d("AddAccountActivity","应用-->"+response);
                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }

    /**
     * Records the chosen approver's login ID for submit and enlarges the selected view's text.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerData bean = (SpinnerData) parent.getItemAtPosition(position);
            ((TextView) view).setTextSize(18);
            sp_login_id = bean.getValue();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onClick(View v) {
        // The app row opens the detail screen, and the confirm button sends the application.
        switch (v.getId()){
            case R.id.app_detail:
                if (app!=null){
                    Intent intent = new Intent(appApplyDetailActivity.this, AppDetailActivity.class);
                    intent.putExtra("AppBean", app);
                    // isShowBot false is passed to the detail screen along with the bean under the
                    // "AppBean" key.
                    intent.putExtra("isShowBot",false);
                    startActivity(intent);
                }
                break;
            case R.id.verify_Account_ok:
                submit();
                break;
        }
    }

    /**
     * Posts the application to /addUserAuthedAppApply. The target user is sp_login_id, and the
     * content is the whole app bean serialized by fastjson from its getters. Success finishes the
     * screen and shows a toast; success false shows the server message; onFailed is empty.
     */
    private void submit(){
        Map<String, String> resParam = new HashMap<>();
        resParam.put("targetUser", sp_login_id);
        resParam.put("content", JSON.toJSONString(app));
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");

        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(appApplyDetailActivity.this, 0, null, resParam, url + "/rest/workorder/addUserAuthedAppApply",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject RES = new JSONObject(response);
                            if (RES.optBoolean("success")) {
                                 finish();
                                Util.ToastUtil.showToast(appApplyDetailActivity.this,"提交成功");
                            }else {
                                AlertUtil.getInstance().alert(appApplyDetailActivity.this, RES.optString("message"));
                            }
                        }catch (Exception e){}
                        Log.d("appApplyDetailActivity","应用-->"+response);
                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, true);
    }
}
