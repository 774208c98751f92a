/*
 * Checks whether an app whose public state is "1" may be opened and, if not, drives the access
 * request. showPermssionDialog stores the app and context in static fields and turns the audit
 * status into a tag. It then either shows a status dialog or starts getapprover, which loads
 * approvers and lists them in a CommomDialog. applyForPermission reads the same static app and
 * context, so it relies on showPermssionDialog having run first; it posts the audit account with
 * the cached area and token. Each new check replaces the previous app and context, because all
 * state is static.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.SpinnerData;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.view.CommomDialog;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.Toast.ToastUtils;
import com.brivetia.terminal20170418.common.http.HttpTaskUseNetTool;
import com.brivetia.terminal20170418.common.http.IHttpListener;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.common.PerferenceModel;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyForPermission {

    /**
     * Approver choices built by getapprover, with USER_NAME as the text and LOGIN_ID as the value;
     * cleared at the start of every lookup.
     */
    private static List<SpinnerData> Targetlist = new ArrayList<>();
    private static AppBean appBean;
    private static Context mContext;
    /**
     * Status tag: 1 not applied, 2 under review, 3 rejected, 4 granted. A status that matches none
     * of these leaves the previous value in place.
     */
    private static int tagNum;

    /**
     * Returns true when a dialog or approver lookup was started and the caller should not open the
     * app. Returns false when PUBLICSTATE is not "1" or the status is AUDIT_DONE. getPUBLICSTATE
     * must not be null, since equals is called on it.
     */
    public static boolean showPermssionDialog(Context context,AppBean app){
        appBean=app;
        mContext=context;
        String content = "";
        String PositiveBtnStr = ""; // 正按钮内容（同意/去授权按钮的内容）
        if (app.getPUBLICSTATE().equals("1")) {
            if (app.getAUDIT_STATUS() == null) {  // 未申请 弹出提示框"需要申请权限才能使用",并且"去授权按钮"的内容为"申请权限"
                content = "此应用需要申请权限才能使用";
                PositiveBtnStr = "申请权限";
                tagNum = 1;
            }else if (app.getAUDIT_STATUS().equals("AUDITING")){ // 审核中 弹出提示框"权限审核中",并且"去授权按钮"的内容为"确定"
                content = "权限审核中";
                PositiveBtnStr = "确定";
                tagNum = 2;
            }else if (app.getAUDIT_STATUS().equals("AUDIT_FAIL")){ // 申请失败 弹出提示框"此应用权限申请被拒绝",并且"去授权按钮"的内容为"重新申请"
                content = "此应用权限申请被拒绝";
                PositiveBtnStr = "重新申请";
                tagNum = 3;
            }else if (app.getAUDIT_STATUS().equals("AUDIT_DONE")){// 已授权 直接进入应用
                tagNum = 4;
                return false;
            }

            // Not yet applied or rejected: fetch approvers so a new request can be made, instead
            // of only showing a message.
            if (tagNum == 1 || tagNum == 3){
                getapprover(false);
            }else {
                // Both buttons only dismiss the dialog; nothing else follows from the choice.
                new CommomDialog(mContext, R.style.NewDialog, content, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(PositiveBtnStr).setNegativeButtonVisible(tagNum != 2 ? true : false).show();
            }//tagNum==2 时审核中，不显示取消按钮
            return true;

        }
        return false;

    }


    public static void applyForPermission(String applyInfo)
    {
        String area = null;
        // The area name comes from the cached AreaBean JSON. A missing or unparsable cache leaves
        // area null, and the parameter is then left out.
        String areaJson = PreferencesUtils.getString(mContext, "areaBeanCacheKey", null);
        AreaBean mAreaBean;
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
        }
        String token = PreferencesUtils.getString(mContext, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        params.put("appID", String.valueOf(appBean.APP_ID));
        params.put("auditAccount", applyInfo);
        if (!TextUtils.isEmpty(area))
            params.put("area", area);
        if (!TextUtils.isEmpty(token))
            params.put("token", token);

        HttpTaskUseNetTool httpTool = new HttpTaskUseNetTool(mContext,
                "/rest/client/userAppApply/access", params, new IHttpListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Code 1004 stops here with a re-login message. A body that is not JSON also
                    // stops here, without any message.
                    if (obj.optInt("code") == 1004) {
                        Util.ToastUtil.showToast(BaseActivity.context, "此用户已从其他设备登录，如需继续使用，请重新登录");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Every other code is treated as a successful application: a toast, plus a
                // broadcast with action "ap".
                ToastUtils.show("\"" + appBean.NAME + "\"权限申请成功");
                Intent intent = new Intent("ap");
                BaseActivity.context.sendBroadcast(intent);
            }

            // Network failures are ignored, and the user gets no message.
            @Override
            public void onFailure() {
            }
        });

        httpTool
                .execute("");

    }

    /**
     * 获取审核人
     */
    private static void getapprover(boolean isDaiWei) {
        // isDaiWei forces the dwapprover endpoint. The list is cleared so that a repeated lookup
        // does not append to the previous approvers.
        Targetlist.clear();
        String Url =  "";
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(mContext, "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String userinfo = PerferenceModel.getPM(mContext.getApplicationContext()).getValue("userInfo", "");
        // The base address is built from the stored ip and port preferences.
        String url = "http://" + PreferencesUtils.getString(mContext, "ip") + ":" + PreferencesUtils.getString(mContext, "port")
                + UrlConfig2017.workplace;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(userinfo);
            resParam.put("company_id", jsonObject.optString("EOMSCompanyID"));
            resParam.put("dept_id", jsonObject.optString("EOMSDeptId"));

            String newRole = jsonObject.optString("newRole");
            // The three listed roles, or a forced retry, use dwapprover with the city id added;
            // other roles use approver. If userInfo is not valid JSON, the catch leaves Url empty.
            if (newRole.equals("家客代维") || newRole.equals("综合代维") || newRole.equals("三方厂家") || isDaiWei) {
                Url = url + "/rest/workorder/dwapprover";
                resParam.put("city_id", jsonObject.optString("EOMSCityId"));
            } else {
                Url = url + "/rest/workorder/approver";
            }
        } catch (Exception e) {
        }

        // The request is asynchronous. Results arrive in onSucceed, and onFailed does nothing.
        NoHttpCallBack.getInstance().requestStringPost(mContext, 0, null, resParam, Url, new NoHttpListener<String>() {
            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    SpinnerData data;
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            data = new SpinnerData();
                            data.setText(resArr.optJSONObject(i).optString("USER_NAME"));
                            data.setValue(resArr.optJSONObject(i).optString("LOGIN_ID"));
                            Targetlist.add(data);
                        }
                        // A successful but empty data array starts another lookup with isDaiWei
                        // true, which targets dwapprover.
                        if (resArr.length()<=0){
                            getapprover(true);
                            return;
                        }
                        if (Targetlist.size() > 0) {
                            new CommomDialog(mContext, R.style.NewDialog, Targetlist
                                    ).show();
                        } else {
                            Toast.makeText(mContext, "为获取到审核人", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // When success is false, the server's message is shown in an alert.
                        AlertUtil.getInstance().alert(mContext, RES.optString("message"));
                    }
                } catch (Exception e) {
                }
                // The raw response is logged whether or not parsing succeeded.
                Log.d("AddAccountActivity", "应用-->" + response);
            }
        }, false, true);
    }
}
