/*
 * Cordova plugin that opens other apps and services for the web layer through four actions. It can
 * launch an activity by action name, dispatch to the InvokeTool singleton, start a service in a
 * given package with string extras, or launch a fixed scoring activity whose answer arrives later
 * in onActivityResult. Launch failures are reported through the success callback with code "1", so
 * the caller tells outcomes apart by the code field. The last action depends on shared state:
 * execute stores callbackContext and jsonObj on the instance and onActivityResult reuses both, so
 * another execute before the result returns replaces them.
 */
package caldanor.bjzx.plugins.intent;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.brivetia.terminal20170418.component.main.more.InvokeTool;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentApp extends CordovaPlugin {
    private static final String OPEN_ACTION = "start";
    private static final String OPEN_SERVICE_ACTION = "startService";
    private static final String OPEN_INVOKETOOL = "invokeTool";
    private static final String OPEN_INTELLIGENTNET = "intelligentNet";

    public CallbackContext callbackContext;
    public boolean result = false;
    /**
     * Replaced on each execute. For intelligentNet it is also the object that onActivityResult
     * later completes and sends.
     */
    public JSONObject jsonObj = new JSONObject();

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        this.setCallbackContext(callbackContext);
        try {
            jsonObj = new JSONObject();
            if (OPEN_ACTION.equals(action)) {
                // app_name is used only in the failure message.
                String a_name = args.getString(0);
                String app_name = args.getString(1);
                try {
                    // An implicit intent built from the action string. If no activity handles it,
                    // startActivity throws and the catch reports code "1" with app_name.
                    Intent intent = new Intent(a_name);
                    cordova.getActivity().startActivity(intent);
                    jsonObj.put("code", "0");
                    jsonObj.put("msg", "成功打开");
                    callbackContext.success(jsonObj);
                } catch (Exception e) {
                    jsonObj.put("code", "1");
                    jsonObj.put("msg", "您还未安装" + app_name + "应用，请安装！");
                    callbackContext.success(jsonObj);
                }
                return true;
            }
            else if(OPEN_INVOKETOOL.equals(action)){
                String objectName = args.getString(0);
                String moduleName = args.getString(1);
                String context = args.getString(2);

                // objectName selects the InvokeTool call. An unrecognised name calls nothing but
                // still reports code "0". context is parsed as JSON only for ask and
                // knowledgeDetail, and a parse failure there reaches the outer catch and the
                // JSON_EXCEPTION error.
                if(objectName.equals("identify")){
                    InvokeTool.getInstance(cordova.getActivity()).identify();
                }
                else if(objectName.equals("ask")){
                    JSONObject jsonObject = new JSONObject(context);
                    String questionContent = jsonObject.getString("questionContent");
                    InvokeTool.getInstance(cordova.getActivity()).ask(questionContent);
                }
                else if(objectName.equals("myQuestion")){
                    InvokeTool.getInstance(cordova.getActivity()).myQuestion();
                }
                else if(objectName.equals("knowledgeDetail")){
                    JSONObject jsonObject = new JSONObject(context);
                    String type = jsonObject.getString("type");
                    String id = jsonObject.getString("id");
                    InvokeTool.getInstance(cordova.getActivity()).knowledgeDetail(type,id);
                }
                else if(objectName.equals("kqa")){
                    InvokeTool.getInstance(cordova.getActivity()).kqa();
                }
                jsonObj.put("code", "0");
                jsonObj.put("msg", "成功打开");
                callbackContext.success(jsonObj);
                return true;
            }
            else if (OPEN_SERVICE_ACTION.equals(action)) {
                String a_name = args.getString(0);
                String app_name = args.getString(1);
                String info = args.getString(2);

                try {
                    Intent mIntent = new Intent();
                    mIntent.setAction(a_name);
                    // Setting the package makes the intent explicit, which Android requires for
                    // starting services from API 21 on.
                    mIntent.setPackage(app_name);
                    JSONObject infoJsonObj = new JSONObject(info);
                    Iterator it = infoJsonObj.keys();
                    // Each key of info becomes a string extra; for example, {"id":5} is added as
                    // extra id with value "5".
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = infoJsonObj.getString(key);
                        mIntent.putExtra(key, value);
                    }
                    cordova.getActivity().startService(mIntent);
                    jsonObj.put("code", "0");
                    jsonObj.put("msg", "成功打开");
                    callbackContext.success(jsonObj);
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObj.put("code", "1");
                    jsonObj.put("msg", "传入参数有误,请检查！");
                    callbackContext.success(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObj.put("code", "1");
                    jsonObj.put("msg", "您还未定义" + a_name + "服务，请检查！");
                    callbackContext.success(jsonObj);
                }
                return true;
            } else if(OPEN_INTELLIGENTNET.equals(action)){
                String a_name = args.getString(0);
                String app_name = args.getString(1);
                String info = args.getString(2);

                try {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    String actionName = "android.intent.action.VIEW";
                    intent.setAction(actionName);

                    // The target component is fixed. a_name and app_name from the arguments appear
                    // only in the failure message.
                    String packages = "com.hkzy.imlz_h5native.activity";
                    String classes = "com.hkzy.imlz_h5native.activity.WifiCheckActivity";
                    ComponentName component = new ComponentName(packages,classes);
                    intent.setComponent(component);

                    JSONObject jsonObject = new JSONObject(info);

                    String account = jsonObject.getString("account");
                    bundle.putString("account", account);
                    String address = jsonObject.getString("address");
                    bundle.putString("address", address);
                    // getInt throws when broadBand cannot be read as an int, and the JSONException
                    // branch then reports bad parameters.
                    int broadBand = jsonObject.getInt("broadBand");
                    bundle.putInt("broadBand", broadBand);
                    String system = jsonObject.getString("system");
                    bundle.putString("system", system);
                    String userId = jsonObject.getString("userId");
                    bundle.putString("userId", userId);
                    String userName = jsonObject.getString("userName");
                    bundle.putString("userName", userName);

                    intent.putExtras(bundle);
                    // No callback is sent on success. Code "0" and the message stay in jsonObj,
                    // and the call stays pending until onActivityResult sends the outcome. Request
                    // code 100 is not checked when the result comes back.
                    cordova.startActivityForResult(this, intent, 100);
                    jsonObj.put("code", "0");
                    jsonObj.put("msg", "成功打开");
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObj.put("code", "1");
                    jsonObj.put("msg", "传入参数有误,请检查！");
                    callbackContext.success(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObj.put("code", "1");
                    jsonObj.put("msg", "您还未安装[" + a_name + "]应用，请至应用仓库下载！");
                    callbackContext.success(jsonObj);
                }
                return true;
            }
            else {
                callbackContext.error(PluginResult.Status.INVALID_ACTION.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return result;
    }

    /**
     * Completes the intelligentNet call. A result code of 1 counts as a finished check: the score
     * extra, which defaults to -1 when absent, decides between a score response and a not-saved
     * message, and both go to success with code "2". Any other result code goes to the error
     * callback. The keys set here overwrite code and msg in the jsonObj that execute left.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        try {
            if(resultCode==1){
                int score = intent.getIntExtra("score", -1);
                if (score != -1) {
                    jsonObj.put("code", "2");
                    jsonObj.put("score", score);
                    jsonObj.put("msg", "获取分数成功");
                } else {
                    jsonObj.put("code", "2");
                    jsonObj.put("msg", "未检测或检测后未保存结果");
                }
                // A NO_RESULT with keepCallback is sent first, and the success or error call that
                // follows is what the caller receives.
                PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
                mPlugin.setKeepCallback(true);
                callbackContext.sendPluginResult(mPlugin);
                callbackContext.success(jsonObj);
            }
            else {
                jsonObj.put("code", "2");
                jsonObj.put("msg", "获取分数失败");
                PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT);
                mPlugin.setKeepCallback(true);
                callbackContext.sendPluginResult(mPlugin);
                callbackContext.error(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
