/*
 * A Cordova plugin that returns a stored token to JavaScript as the success value. "getToken"
 * reads the preference "tokenWithZhiWei" and "getPlatToken" reads the platform-only
 * "tokenCacheKey". Any other action returns false, which Cordova reports to the page as an invalid
 * action.
 */
package com.brivetia.terminal20170418.common.newPlatformPlugin;

import cn.trinea.android.common.util.PreferencesUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class GetTokenPlugins extends CordovaPlugin {

    public String getToken = "getToken";
    public String getPlatToken = "getPlatToken";

    public CallbackContext callbackContext;
    String sessionid;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        setCallbackContext(callbackContext);

        try {
            if (getToken.equals(action)) {

                sessionid = PreferencesUtils.getString(cordova.getActivity(), "tokenWithZhiWei");
                callbackContext.success(sessionid);
                // Returning true tells Cordova that the action was handled; the token string,
                // possibly absent, is the success payload.
                return true;
            }else if(getPlatToken.equals(action)){
                //只有平台的token
                sessionid = PreferencesUtils.getString(cordova.getActivity(), "tokenCacheKey");
                callbackContext.success(sessionid);
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return false;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

}
