/*
 * A Cordova plugin handles one action, getSmartNetwork. It initializes the network SDK, copies
 * user and network fields from the first argument object into two string maps, and hands both maps
 * to the SDK. It then starts the SDK's network-design screen on the current activity. Success is
 * reported as soon as that launch call returns.
 */
package caldanor.bjzx.plugins.smartnetwork;

import com.zenritor.network.sdk.NetworkSdk;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartNetwork extends CordovaPlugin {
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("getSmartNetwork")) {
            JSONObject obj = new JSONObject();
            try {

                NetworkSdk.getInstance()
                        .setAppKey("YOUR_APP_KEY")
                        .setAppSecret("YOUR_APP_SECRET")
                        .initialize(cordova.getActivity());
                // options must hold userAccount, userName, telPhone, workId, netAccount, bandWidth
                // and address. getString throws JSONException for any missing key, which skips
                // every SDK call after it and reports failure.
                JSONObject options = args.getJSONObject(0);
                //用户信息 hashmap：id、name、phone，id：用户id
                HashMap<String, String> personInfo = new HashMap<>();
                personInfo.put("id", options.getString("userAccount"));
                personInfo.put("name", options.getString("userName"));
                personInfo.put("phone", options.getString("telPhone"));
                NetworkSdk.getInstance().setPersonInfo(personInfo);

                //网络信息 hashmap：orderId、internetAccount、bandwidth、province、city、address
                HashMap<String, String> networkInfo = new HashMap<>();
                networkInfo.put("orderId", options.getString("workId"));
                networkInfo.put("internetAccount", options.getString("netAccount"));
                networkInfo.put("bandwidth", options.getString("bandWidth"));
                networkInfo.put("province", "北京");
                networkInfo.put("city", "北京");
                networkInfo.put("address", options.getString("address"));
                NetworkSdk.getInstance().setNetworkInfo(networkInfo);
                NetworkSdk.getInstance().launchNetworkDesign(cordova.getActivity());
                obj.put("result", "success");
                callbackContext.success(obj);
            } catch (JSONException e) {
                // The error reply carries result "fail" and the exception under message. A
                // JSONException thrown by these puts propagates out of execute, which declares it.
                obj.put("result", "fail");
                obj.put("message", e);
                callbackContext.error(obj);
                e.printStackTrace();
            }
            return true;
        }
        // Returning false makes Cordova report the action as invalid.
        return false;
    }
}
