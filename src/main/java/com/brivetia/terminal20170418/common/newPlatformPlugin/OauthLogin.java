/*
 * A Cordova plugin that, for the "authorize" action, sends an asynchronous GET to the OAuth
 * authorize path on the server set by UrlConfig2017's ip and port. The request goes onto the
 * shared NoHttp queue with what 0. The anonymous listener only parses a successful body as JSON
 * and logs parse errors or failed responses.
 */
package com.brivetia.terminal20170418.common.newPlatformPlugin;

import com.apkfuns.logutils.LogUtils;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class OauthLogin extends CordovaPlugin {

    public CallbackContext callbackContext;
    public boolean result = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        setCallbackContext(callbackContext);

        try {
            if (action.equals("authorize")) {


                // The query asks for an authorization code (response_type=code), with scope all
                // and state abc.
                Request<String> req = NoHttp.createStringRequest("http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + "/oauth/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=http://www.baidu.com&" +
                        "scope=all&response_type=code&state=abc", RequestMethod.GET);

                // add returns at once and the listener runs later, so network errors never reach
                // the catch in execute.
                NoHttp.getRequestQueueInstance().add(0, req, new OnResponseListener<String>() {

                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // A null response is ignored.
                        if (response == null) {
                            return;
                        }
                        try {
                            // The body is parsed only as a check; a body that is not a JSON object
                            // throws, and its message is logged.
                            new JSONObject(response.get());
                        } catch (Exception ex) {
                            LogUtils.e(ex.getMessage());
                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        LogUtils.e(response);
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors while building or queuing the request are sent back as the JSON_EXCEPTION
            // status name.
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return result;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

}
