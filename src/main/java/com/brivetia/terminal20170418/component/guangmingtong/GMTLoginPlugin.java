/*
 * A Cordova plugin that handles the "getUsrName" action: it reads a user name from the script's
 * arguments and registers it with HSecAgent for the current activity.
 */
package com.brivetia.terminal20170418.component.guangmingtong;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.branenex.hsecagent.HSecAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class GMTLoginPlugin extends CordovaPlugin {
    public CallbackContext callbackContext;
    public boolean result = false;
    public String getUsrName = "getUsrName";

    @Override
    public boolean execute(String actionType, JSONArray args, CallbackContext callbackContext) {
        // The callback context is kept on the instance and replaced on each call.
        this.setCallbackContext(callbackContext);
        try {
            if(actionType.equals(getUsrName)){
                // Throws JSONException when there is no first argument; the catch below reports it
                // through callbackContext.error.
                String userName = args.getString(0);
                LogUtils.d("gmt userName = " + userName);
                if (!TextUtils.isEmpty(userName)) {
                    HSecAgent.getInstance().initUserIndentify(cordova.getActivity(), userName);
                }
                // No success callback is sent, so the caller only gets the boolean returned below.
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());//回调失败方法
        }
        return result;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
