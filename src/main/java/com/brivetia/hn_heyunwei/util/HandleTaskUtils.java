/*
 * Turns app records from the workplace server into AppBean objects and fetches them by package
 * name. parseFrom copies known JSON fields onto a new AppBean, with several server field names
 * feeding the same setter. getSecPackage and loadApps each post packageName to an endpoint built
 * from the stored ip and port. Each parses the body as a JSON array through parseFrom and reports
 * through Callback: the list on success, or a message string when parsing or the request fails.
 * Both return at once, and results arrive later through OkGo's callbacks.
 */
package com.brivetia.hn_heyunwei.util;

import android.content.Context;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//"处理任务"部分业务
public class HandleTaskUtils {
    /**
     * 解析json数据
     * @param json
     * @return
     */
    public static AppBean parseFrom(JSONObject json) {
        // A null input gives null rather than an empty bean.
        if (json == null) return null;

        // Absent or JSON-null fields keep the bean's defaults, and unknown fields are ignored. A
        // present field of the wrong type throws JSONException, and then the whole result is null.
        try {
            AppBean app = new AppBean();

            if (!json.isNull("APP_ID"))
                app.setAPP_ID(json.getInt("APP_ID"));

            if (!json.isNull("NAME"))
                app.setNAME(json.getString("NAME"));

            // Several pairs of names map to one setter, and the later check wins when both are
            // present. APP_NAME_CN wins over NAME, APP_NAME_EN over NAME_EL, ICON_PATH over ICON,
            // and PRGM_FILE_ID over DOWNLOADURL. PACKAGE wins over STARTINFO, APP_COMPANY over
            // COMPANY, USE_VERSION_CODE over VERSION_CODE, and VERSIONREMARK over INFO.
            if (!json.isNull("APP_NAME_CN"))
                app.setNAME(json.getString("APP_NAME_CN"));

            if (!json.isNull("NAME_EL"))
                app.setNAME_EL(json.getString("NAME_EL"));

            if (!json.isNull("APP_NAME_EN"))
                app.setNAME_EL(json.getString("APP_NAME_EN"));

            if (!json.isNull("ICON"))
                app.setICON(json.getString("ICON"));

            if (!json.isNull("ICON_PATH"))
                app.setICON(json.getString("ICON_PATH"));

            if (!json.isNull("DOWNLOADURL"))
                app.setDOWNLOADURL(json.getString("DOWNLOADURL"));

            if (!json.isNull("PRGM_FILE_ID"))
                app.setDOWNLOADURL(json.getString("PRGM_FILE_ID"));

            if (!json.isNull("STARTINFO"))
                app.setSTARTINFO(json.getString("STARTINFO"));

            if (!json.isNull("ACTIVITY"))
                app.setACTIVITY(json.getString("ACTIVITY"));

            // PACKAGE is stored in STARTINFO, not in a separate package field.
            if (!json.isNull("PACKAGE"))
                app.setSTARTINFO(json.getString("PACKAGE"));

            if (!json.isNull("COMPANY"))
                app.setCOMPANY(json.getString("COMPANY"));

            if (!json.isNull("APP_COMPANY"))
                app.setCOMPANY(json.getString("APP_COMPANY"));

            if (!json.isNull("PUBLICSTATE"))
                app.setPUBLICSTATE(json.getString("PUBLICSTATE"));

            // Read as a double and narrowed to float.
            if (!json.isNull("APPLEVEL"))
                app.setAPPLEVEL((float) json.getDouble("APPLEVEL"));

            if (!json.isNull("TYPE")) {
                String type = json.getString("TYPE");
                app.setTYPE(type);
            }

            if (!json.isNull("NEW"))
                app.setLatest(json.getBoolean("NEW"));

            if (!json.isNull("UPDATE_DATE")) {
                // The value is taken as milliseconds since the epoch, as Date(long) expects.
                long date = json.getLong("UPDATE_DATE");
                app.setDate(new Date(date));
            }

            if (!json.isNull("VERSION"))
                app.setVERSION(json.getString("VERSION"));

            // Stored as text; for example, 12 becomes "12".
            if (!json.isNull("VERSION_CODE"))
                app.setVERSION_CODE("" + json.getInt("VERSION_CODE"));

            if (!json.isNull("USE_VERSION_CODE"))
                app.setVERSION_CODE("" + json.getInt("USE_VERSION_CODE"));

            if (!json.isNull("FORCE_UPDATE"))
                app.setFORCE_UPDATE(json.getInt("FORCE_UPDATE"));

            if (!json.isNull("CATEGORY"))
                app.setCATEGORY(json.getString("CATEGORY"));

            // An empty INFO becomes the placeholder text, and VERSIONREMARK below replaces either.
            if (!json.isNull("INFO"))
                app.setINFO(StringUtils.isEmpty(json.getString("INFO"))
                        ? "暂无简介" : json.getString("INFO"));

            if (!json.isNull("VERSIONREMARK"))
                app.setINFO(json.getString("VERSIONREMARK"));

            if (!json.isNull("USECOUNT"))
                app.setUSECOUNT(json.getString("USECOUNT"));

            if (!json.isNull("APP_SIZE"))
                app.setAPP_SIZE(json.getString("APP_SIZE"));

            if (!json.isNull("D"))
                app.setD((float) json.getDouble("D"));

            if (!json.isNull("BUSINESS_EN"))
                app.setBUSINESS_EN(json.getString("BUSINESS_EN"));

            return app;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按包名请求 getSecPackage 接口并解析为应用列表
     *
     * @param context
     * @param callback
     */
    public static void getSecPackage(Context context, String packageName, final Callback<List<AppBean>, String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        PostRequest<String> request = OkGo.<String>post(
                "http://"+ PreferencesUtils.getString(context, "ip") + ":"
                        +PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace
                        + "/handtask/app/getSecPackage")// 请求方式和请求url
                .params(params);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    ArrayList<AppBean> tmp = new ArrayList<>();
                    // The body must be a JSON array. An object or a non-JSON body throws and is
                    // reported as a parse error.
                    JSONArray array = new JSONArray(response.body());

                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // parseFrom returns null for an element it cannot map, and that null is
                        // still added, so callers may get null entries.
                        AppBean app = parseFrom(array.getJSONObject(i));
                        tmp.add(app);
                    }
                    // The callback receives the list only after every element is read. An element
                    // that is not a JSON object makes getJSONObject throw, and onError is called
                    // instead.
                    callback.onSuccess(tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("数据解析出错 " + e.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
                // Request failures report the response body text after a fixed prefix.
                super.onError(response);
                callback.onError("请求出错 " + response.body());
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }
    /**
     * 按包名加载应用详情
     *
     * @param context
     * @param callback
     */
    public static void loadApps(Context context, String packageName, final Callback<List<AppBean>, String> callback) {
        // Same flow as getSecPackage, but against the appDetail endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        PostRequest<String> request = OkGo.<String>post(
                "http://"+ PreferencesUtils.getString(context, "ip") + ":"
                        +PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace
                        + "/handtask/app/appDetail")// 请求方式和请求url
                .params(params);
        request.execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    ArrayList<AppBean> tmp = new ArrayList<>();
                    // Same parsing as getSecPackage: an array is required, each element goes
                    // through parseFrom, and entries may be null.
                    JSONArray array = new JSONArray(response.body());

                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        AppBean app = parseFrom(array.getJSONObject(i));
                        tmp.add(app);
                    }
                    callback.onSuccess(tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("数据解析出错 " + e.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Request failures go to callback.onError with the body appended.
                callback.onError("请求出错 " + response.body());
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }
}
