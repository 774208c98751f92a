/*
 * Collects search criteria for an organization lookup: a city, a department within it, an optional
 * name and an optional mobile number, then opens HNIMOrgResultActivity with them. Loading runs as
 * a chain. initUI attaches the spinner adapters and calls queryCompany, and the filled city list
 * produces a selection. The shared spinnerItemSelect listener then stores company_id and calls
 * queryDepartment, which refills the department list and picks its first entry. company_id and
 * dept_id are state shared by the listener, both requests and the search click.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.Organizational;
import com.caldanor.zsyw.bean.SpinnerData;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HNIMOrgActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private Spinner im_spinner_bumen;
    private Spinner im_spinner_dishi;
    private String type;

    private ArrayList<Organizational> models = new ArrayList<Organizational>();

    private ArrayAdapter companyadapter = null;
    private ArrayAdapter Departmentadapter = null;
    private List<SpinnerData> Targetlist = new ArrayList<SpinnerData>();
    private List<SpinnerData> companylist = new ArrayList<SpinnerData>();
    private EditText acc_phone_Im;
    private EditText im_acc_username;
    private Button search_org_im;
    /**
     * Both ids start as empty strings, which is what the result screen receives if the search runs
     * before any selection arrives.
     */
    private String company_id = "";
    private String dept_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_organizational_hnim);
        initUI();
        // The layout's own back control closes this screen.
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initUI() {

        title = (TextView) findViewById(butterknife.R.id.title);
        im_spinner_dishi = (Spinner) findViewById(R.id.im_spinner_dishi);
        acc_phone_Im = findViewById(R.id.acc_phone_Im);
        im_acc_username = findViewById(R.id.im_acc_username);


        im_spinner_bumen = (Spinner) findViewById(R.id.im_spinner_bumen);
        // One listener serves both spinners and tells them apart by the parent view it is called
        // with.
        im_spinner_bumen.setOnItemSelectedListener(spinnerItemSelect);

        im_spinner_dishi.setOnItemSelectedListener(spinnerItemSelect);

        search_org_im = (Button) findViewById(R.id.search_org_im);
        search_org_im.setOnClickListener(this);


        // The ArrayAdapters hold companylist and Targetlist themselves. The requests therefore add
        // to those same list objects and then call notifyDataSetChanged; assigning new lists to
        // the fields would leave the spinners showing the old ones.
        companyadapter = new ArrayAdapter<SpinnerData>(this, android.R.layout.simple_spinner_item, companylist);
        companyadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        im_spinner_dishi.setAdapter(companyadapter);

        Departmentadapter = new ArrayAdapter<SpinnerData>(this, android.R.layout.simple_spinner_item, Targetlist);
        Departmentadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        im_spinner_bumen.setAdapter(Departmentadapter);

        // This is called only after both adapters exist, because the reply writes into companylist
        // and notifies companyadapter.
        queryCompany();
    }

    /**
     * 查询部门
     */
    private void queryDepartment() {
        // Old departments are cleared so that switching city replaces the list rather than
        // appending to it. dept_id is reset so the previous city's department is never sent with
        // the new company_id.
        if (Targetlist != null && Targetlist.size() > 0) {
            Targetlist.clear();
        }
        dept_id = "";
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("company_id", company_id);

        String url = "http://" + PreferencesUtils.getString(context, "ip")
                + ":" + PreferencesUtils.getString(context, "port")
                + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null, resParam, url + "/rest/workorder/queryCompanyDept", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        // Each element becomes one entry with DEPT_NAME as its text and DEPT_ID as
                        // its value. optString yields an empty string for a missing key.
                        for (int i = 0; i < resArr.length(); i++) {
                            SpinnerData data = new SpinnerData();
                            data.setText(resArr.optJSONObject(i).optString("DEPT_NAME"));
                            data.setValue(resArr.optJSONObject(i).optString("DEPT_ID"));
                            Targetlist.add(data);
                        }
                        // An empty array still reaches the notify below, so the spinner shows no
                        // departments and dept_id stays empty.
                        if (resArr.length() <= 0) {
                            AlertUtil.getInstance().alert(HNIMOrgActivity.this, "未查询到部门");
                        }
                        Departmentadapter.notifyDataSetChanged();
                        // dept_id is set here as well as in the listener, because setSelection(0)
                        // on a spinner already at position 0 need not raise a new selection
                        // callback.
                        if (!Targetlist.isEmpty()) {
                            dept_id = Targetlist.get(0).getValue();
                            im_spinner_bumen.setSelection(0);
                        }
                    } else {
                        // The server's own message text is shown to the user.
                        AlertUtil.getInstance().alert(HNIMOrgActivity.this, RES.optString("message"));
                    }
                } catch (Exception e) {
                    Log.d("HNIMOrgActivity", "queryCompany-->数据解析失败");
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * 查询地市
     */
    private void queryCompany() {
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(this, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        // Cities are requested for the account held in Const.useraccount, together with the saved
        // token.
        resParam.put("oper_login_id", Const.useraccount);
        String url = "http://" + PreferencesUtils.getString(context, "ip")
                + ":" + PreferencesUtils.getString(context, "port")
                + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null, resParam, url + "/rest/workorder/queryCompany", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        // companylist is not cleared first; queryCompany is called only from
                        // initUI, once per creation.
                        for (int i = 0; i < resArr.length(); i++) {
                            SpinnerData data = new SpinnerData();
                            data.setText(resArr.optJSONObject(i).optString("COMPANY_NAME"));
                            data.setValue(resArr.optJSONObject(i).optString("COMPANY_ID"));
                            companylist.add(data);
                        }
                        if (resArr.length() <= 0) {
                            AlertUtil.getInstance().alert(HNIMOrgActivity.this, "未查询到地市");
                        }
                        // Once the list has entries, the spinner selects the first one, and
                        // spinnerItemSelect then sets company_id and loads that city's
                        // departments.
                        companyadapter.notifyDataSetChanged();
                    } else {
                        AlertUtil.getInstance().alert(HNIMOrgActivity.this, RES.optString("message"));
                    }
                } catch (Exception e) {
                    Log.d("HNIMOrgActivity", "queryCompany-->数据解析失败");
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * The phone number is optional, and empty input passes. Otherwise it must be 11 digits
     * starting with a listed prefix. For example, 13812345678 passes (13, then 8, then eight
     * digits), 12012345678 fails because 12 is not a listed prefix, and a 10-digit number fails on
     * length.
     */
    private Boolean CheckInput() {
        if (!acc_phone_Im.getText().toString().trim().equals("")) {
            if (!acc_phone_Im.getText().toString().trim().matches("^((13[0-9])|(14[579])|(15[0-35-9])|(16[0-9])|(18[0-9])|(17[013-8])|(19[0-9]))\\d{8}$")
                    || acc_phone_Im.getText().toString().trim().length() != 11) {
                AlertUtil.getInstance().alert(this, "手机号格式不符合规范");
                return false;
            }

        }
        return true;
    }

    private AdapterView.OnItemSelectedListener spinnerItemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Each entry is a SpinnerData whose value is the id taken from the JSON reply.
            SpinnerData bean = (SpinnerData) parent.getItemAtPosition(position);
            ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


            if (parent.equals(im_spinner_bumen)) {
                dept_id = bean.getValue();
            } else if (parent.equals(im_spinner_dishi)) {
                company_id = bean.getValue();

                // An empty company id, such as one from an element lacking COMPANY_ID, triggers no
                // department query, so the previous department list stays in place.
                if (company_id != null && !company_id.equals("")) {
                    queryDepartment();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing is launched when CheckInput fails; its alert tells the user why.
            case R.id.search_org_im:
                //进入搜索结果列表
                if (CheckInput()) {
                    Intent orgIntent = new Intent(this, HNIMOrgResultActivity.class);
                    // Ids and trimmed text are passed as strings, which may be empty when nothing
                    // was selected or typed.
                    orgIntent.putExtra("company_id", company_id);
                    orgIntent.putExtra("dept_id", dept_id);
                    orgIntent.putExtra("user_name", im_acc_username.getText().toString().trim());
                    orgIntent.putExtra("mobile", acc_phone_Im.getText().toString().trim());
                    startActivity(orgIntent);
                }
                break;
            default:
                break;
        }
    }
}
