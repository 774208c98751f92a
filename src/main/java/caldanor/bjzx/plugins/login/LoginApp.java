/*
 * A Cordova plugin answers three actions by building a new JSON reply and sending it through the
 * callback. For login, it reads a cached user record from shared preferences, round-trips it
 * through Gson and UserInfo, and returns it with code "0" and the server address. Stop returns a
 * fixed code and value. getUser returns true without ever calling the callback.
 */
package caldanor.bjzx.plugins.login;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.terminal20170418.UrlConfig2017;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginApp extends CordovaPlugin {
    public CallbackContext callbackContext;
    private static final String GET_ACTION = "getUser";
    private static final String LOGIN_ACTION = "login";
    private static final String STOP_ACTION = "stop";
    public boolean result = false;
    public JSONObject jsonObj = new JSONObject();

    private static String useraccount = "";
    private static final Map<Integer, String> ERROR_MESSAGE_MAP = new HashMap<Integer, String>();

    static {
        ERROR_MESSAGE_MAP.put(61, "未能获取登录信息");
    }

    @Override
    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) {
        this.setCallbackContext(callbackContext);
        try {
            // Replaced on every call so that keys from an earlier action never leak into this
            // reply.
            this.jsonObj = new JSONObject();

            if (GET_ACTION.equals(action)) {
                return true;
            } else if (LOGIN_ACTION.equals(action)) {
                String server = UrlConfig2017.ip + ":" + UrlConfig2017.port;
                List<String> list = new ArrayList<String>();


                Gson gsons = new GsonBuilder().disableHtmlEscaping().create();

                String s = PreferencesUtils.getString(this.cordova.getActivity(), "userInfoCacheKey");
                // Parsing into UserInfo and serializing again keeps only the fields that type
                // maps. disableHtmlEscaping leaves characters such as < and = unescaped in the
                // rebuilt string.
                UserInfo userInfo = gsons.fromJson(s, UserInfo.class);
                useraccount = gsons.toJson(userInfo);


                // The string is parsed again so that msg holds a nested JSON object, not a quoted
                // string. If it is not an object, org.json throws, and the handler below only
                // prints it, so no callback fires and execute returns false.
                org.json.JSONObject jsonObject = new org.json.JSONObject(useraccount);
                this.jsonObj.put("code", "0");
                this.jsonObj.put("msg", jsonObject);
                this.jsonObj.put("serviceUrl", server);
                callbackContext.success(this.jsonObj);
                return true;
            } else if (STOP_ACTION.equals(action)) {

                this.jsonObj.put("code", "0");
                this.jsonObj.put("msg", 200);
                callbackContext.success(this.jsonObj);
                return true;

            } else {

                // Unknown actions report the error and then return result, which stays false.
                callbackContext.error(PluginResult.Status.INVALID_ACTION.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return this.result;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

}
