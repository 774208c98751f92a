/*
 * Lets the user request a role change in two stages that share one list and one selection. On
 * creation it loads the user's available roles from appRoleList into `models` and shows them. The
 * next button saves the chosen role's id and name, clears the list and the static
 * ModleAdapter.selectItem, swaps the buttons and loads approvers through getapprover. getapprover
 * picks the normal or the daiwei approver endpoint and falls back to the daiwei one once if the
 * normal list is empty. The submit button posts changeRoleApply with the chosen approver and the
 * saved role details, and closes the screen on success.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.ModleAdapter;
import com.caldanor.zsyw.bean.checkBean;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserChangeActivity extends BaseActivity implements View.OnClickListener {


    private TextView apply_history;
    private RecyclerView user_change_recycle;
    private Button user_change_btn,user_change_next;
    /**
     * Holds role beans in the first stage and approver beans in the second. Every adapter in this
     * class is built over this same list, so clearing it empties whatever is currently shown.
     */
    private ArrayList<checkBean> models =new ArrayList<>();
    private ModleAdapter adapter;
    private TextView recycle_title;
    /**
     * Set only in the next-step branch of onClick and read only in the submit branch. role_name is
     * split on underscores: part 1 becomes the role name and part 2, when present, the job name.
     */
    private String role_id,role_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change);
        setTitleBarVisible(true);
        setTitle("角色切换");
        setRightText("历史");
        initUI();
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    private void initUI() {
        apply_history = (TextView) findViewById(R.id.title_right_text);
        recycle_title = (TextView) findViewById(R.id.recycle_title);
        user_change_btn = (Button) findViewById(R.id.user_change_btn);
        user_change_next = (Button) findViewById(R.id.user_change_next);
        user_change_btn.setOnClickListener(this);
        user_change_next.setOnClickListener(this);
        user_change_recycle = (RecyclerView) findViewById(R.id.user_change_recycle);
        user_change_recycle.setHasFixedSize(true);
        user_change_recycle.addItemDecoration(new DividerItemDecoration(UserChangeActivity.this, DividerItemDecoration.VERTICAL));
        user_change_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starting state: only the next button is visible, and the submit button stays hidden
        // until a role has been chosen.
        user_change_next.setVisibility(View.VISIBLE);
        user_change_btn.setVisibility(View.GONE);
        recycle_title.setText("请选择角色");
        // The role list arrives asynchronously in onSucceed, so the list stays empty until the
        // response is handled.
        initDate();
        //历史记录
        apply_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(UserChangeActivity.this,accountVerifyHistoryActivity.class);
                intent.putExtra("type","2");
                // accountVerifyActivity sets this same static flag to false before opening the
                // same history screen, so its value reflects whichever screen opened the history
                // last.
                Const.userRoleFlag=true;
                startActivity(intent);
            }
        });
    }
    private void initDate() {
        Map<String, String> resParam = new HashMap<>();
        // The token is read from preferences with null as the default when nothing is stored, and
        // the area value is fixed.
        resParam.put("token", PreferencesUtils.getString(this,"tokenCacheKey",null));
        resParam.put("area", "湖南");
        // Base address built from the stored ip and port plus UrlConfig2017.workplace. Every
        // request in this class builds it the same way and appends its own path.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null, resParam, url+"/rest/workorder/appRoleList", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            // Each data entry becomes a checkBean carrying name, roleId, splitId
                            // and moduleId. optString yields an empty string for any missing key.
                            checkBean checkBean = new checkBean.Builder()
                                    .checkName(resArr.optJSONObject(i).optString("name"))
                                    .roleId(resArr.optJSONObject(i).optString("roleId"))
                                    .splitId(resArr.optJSONObject(i).optString("splitId"))
                                    .moduleId(resArr.optJSONObject(i).optString("moduleId"))
                                    .build();
                            models.add(checkBean);
                        }
                        // An empty array only triggers the no-records alert, and the adapter is
                        // still attached over the empty list.
                        if (resArr.length() > 0) {
                        } else {
                            AlertUtil.getInstance().alert(UserChangeActivity.this, "查询无记录");
                        }
                        // The adapter is attached after the loop, so it sees every parsed role.
                        // The assignment also keeps it in `adapter`.
                        user_change_recycle.setAdapter(adapter =new ModleAdapter(models,UserChangeActivity.this));
                    } else {
                        AlertUtil.getInstance().alert(UserChangeActivity.this, "查询失败");
                    }

                } catch (Exception e) {
                }
                // Logs the raw response whether or not parsing succeeded.
                Log.d("AddAccountActivity", "应用-->" + response);

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_change_btn:
                // In this stage the static selection holds an approver bean. When it is null, a
                // toast asks for an approver and no request is sent.
                if (ModleAdapter.selectItem==null){
                    Util.ToastUtil.showToast(UserChangeActivity.this, "请选择审批人");
                        return;
                }
                    Map<String, String> resParam = new HashMap<>();
                    // Both targetUser here and sp_login_id in content carry the selected
                    // approver's login id.
                    resParam.put("targetUser",ModleAdapter.selectItem.getLiginId());
                    resParam.put("token", PreferencesUtils.getString(UserChangeActivity.this,"tokenCacheKey",null));
                    resParam.put("area", "湖南");
                    Map<String, String> content = new HashMap<>();
                    // Example: role_name "a_b_c" splits into three parts, giving role_name "b" and
                    // job_name "c". With "a_b" the split has two parts, so job_name becomes an
                    // empty string.
                    String[] role=role_name.split("_");
                    content.put("login_id", Const.useraccount);
                    content.put("user_name", PreferencesUtils.getString(UserChangeActivity.this,"usernameCacheKey"));
                    content.put("role_id", role_id);
                    content.put("role_name", role_name.split("_")[1]);
                    content.put("job_name", role.length>=3?role_name.split("_")[2]:"");
                    content.put("sp_login_id", ModleAdapter.selectItem.getLiginId());


                    // The content map is serialized to one JSON string with fastjson and sent as a
                    // single form field next to the plain parameters.
                    resParam.put("content", JSON.toJSONString(content));
                    String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
                    NoHttpCallBack.getInstance().requestStringPost(UserChangeActivity.this, 0, null, resParam,url+ "/rest/workorder/changeRoleApply", new NoHttpListener<String>() {
                        @Override
                        public void onSucceed(int what, String response) {
                            try {
                                JSONObject res = new JSONObject(response);
                                if (res.optBoolean("success")) {
                                    Util.ToastUtil.showToast(UserChangeActivity.this, "提交成功");
                                    // Closing the screen runs onDestroy, which clears the static
                                    // selection.
                                    finish();
                                } else {
                                    // On failure, the server's own message is shown instead of a
                                    // fixed text.
                                    AlertUtil.getInstance().alert(UserChangeActivity.this, res.optString("message"));
                                }

                            } catch (Exception e) {

                            }
                            Log.d("AddAccountActivity", "应用-->" + response);
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }
                    },false,true);
                    break;


            case R.id.user_change_next:
                if (ModleAdapter.selectItem==null){
                    Util.ToastUtil.showToast(UserChangeActivity.this, "请选择角色");
                    return;
                }
                // The role must be saved here, because the list is about to be replaced by
                // approvers and the submit branch needs these values afterwards.
                role_id =ModleAdapter.selectItem.getRoleId();
                role_name =ModleAdapter.selectItem.getCheckName();
                // Clearing both the list and the static selection keeps the chosen role from
                // counting as an approver choice. The button swap moves the screen into the
                // approver stage.
                if (models!=null){
                    models.clear();
                    ModleAdapter.selectItem=null;
                    user_change_next.setVisibility(View.GONE);
                    user_change_btn.setVisibility(View.VISIBLE);
                    recycle_title.setText("请选择审批人");
                }
                // Company and department ids come from the stored userInfo JSON. Passing false
                // lets getapprover fall back to the daiwei endpoint once if this lookup returns
                // nothing.
                String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
                try {
                    JSONObject json = new JSONObject(userinfo);
                    getapprover(json.optString("EOMSCompanyID"), json.optString("EOMSDeptId"),false);
                } catch (Exception e) {
                }

                break;

        }

    }
    /**
     * Loads approvers into `models` for the given company and department. The endpoint depends on
     * the stored newRole and on isDaiWei: the daiwei endpoint also receives the user's city id.
     * When the normal endpoint returns an empty list, the method calls itself with isDaiWei true,
     * so at most two requests are made per selection.
     */
    private void getapprover(String COMPANY_ID_NAME, String   DEPT_ID_NAME,boolean isDaiWei) {
        // Stays an empty string when userInfo cannot be parsed, because the endpoint is only
        // assigned inside the try.
        String Url = "";
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token",  PreferencesUtils.getString(this,"tokenCacheKey",null));
        resParam.put("area", "湖南");
        resParam.put("company_id",COMPANY_ID_NAME);
        resParam.put("dept_id", DEPT_ID_NAME);
        String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String newRole = jsonObject.optString("newRole");
            //家客代维、综合代维、三方厂家或按代维查询时使用代维审批人接口，并带上地市
            if (newRole.equals("家客代维") || newRole.equals("综合代维") || newRole.equals("三方厂家") || isDaiWei) {
                Url = url+ "/rest/workorder/dwapprover";
                resParam.put("city_id", jsonObject.optString("EOMSCityId"));
            } else {
                Url = url+ "/rest/workorder/approver";
            }
        } catch (Exception e2) {
        }
        NoHttpCallBack.getInstance().requestStringPost(this, 0, null, resParam, Url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            checkBean checkBean = new checkBean.Builder()
                                    .checkName(resArr.optJSONObject(i).optString("USER_NAME"))
                                    .liginId(resArr.optJSONObject(i).optString("LOGIN_ID"))
                                    .build();
                            // Approver beans carry only a display name and a login id, which the
                            // submit branch reads through getLiginId.
                            models.add(checkBean);
                        }
                        // A non-empty result gets a new adapter. An empty result with isDaiWei
                        // false retries on the daiwei endpoint and returns before logging. An
                        // empty result with isDaiWei true shows nothing new.
                        if (resArr.length()>0){
                            user_change_recycle.setAdapter(adapter = new ModleAdapter(models,UserChangeActivity.this));
                            adapter.notifyDataSetChanged();
                        }else if (!isDaiWei){
                            //没有审批人时改查代维审批人
                            String userinfo = PerferenceModel.getPM(getApplicationContext()).getValue("userInfo", "");
                            try {
                                JSONObject json = new JSONObject(userinfo);
                                // Passing true here stops any further retry, because the fallback
                                // branch requires isDaiWei to be false.
                                getapprover(json.optString("EOMSCompanyID"), json.optString("EOMSDeptId"),true);
                            } catch (Exception e) {
                            }
                            return;
                        }
                    } else {
                        AlertUtil.getInstance().alert(UserChangeActivity.this, RES.optString("message"));
                    }

                } catch (Exception e) {
                }
                Log.d("AddAccountActivity", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    @Override
    protected void onDestroy() {
        // selectItem is static and would otherwise outlive this screen, so it is reset to make the
        // next visit start with no selection.
        ModleAdapter.selectItem=null;
        super.onDestroy();
    }
}
