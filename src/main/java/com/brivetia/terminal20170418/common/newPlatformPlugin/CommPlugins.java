/*
 * A Cordova plugin that gives page scripts native actions: opening a WebActivity on a local or
 * online page, closing the current Activity with or without a result, reading the IM user id,
 * placing a phone call and starting a face liveness capture. execute dispatches on the action
 * string. For the call and camera actions it first checks the permission, and if it is missing it
 * requests it; onRequestPermissionResult then resumes the pending action using the stored callNum.
 * The face capture result comes back in onActivityResult, which reports through the
 * callbackContext saved by the latest execute call. isUnderBase keeps relative page paths inside a
 * base directory before they are opened.
 */
package com.brivetia.terminal20170418.common.newPlatformPlugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.brivetia.face.FaceLivenessExpActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.common.Toast.ToastUtils;
import com.brivetia.terminal20170418.component.main.main.WebActivity;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommPlugins extends CordovaPlugin {

    /**
     * Request code for the face capture Activity; onActivityResult matches on it.
     */
    public static final int BAIDU_FACE_CODE = 200;

    public String openWebView = "openWebView";
    public String closeWebView = "closeWebView";
    public String getIMUserId = "getIMUserId";
    public String closeWebViewBack = "closeWebViewBack";

    /**
     * Overwritten on every execute, so permission and Activity results answer the most recent
     * call.
     */
    public CallbackContext callbackContext;
    public boolean result = false;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        setCallbackContext(callbackContext);

        try {
            if (openWebView.equals(action)) {
                // args[0] is "local" or "online" and args[1] is the page path or URL; a missing
                // index throws JSONException, which the catch reports as an error.
                String type = args.getString(0);
                String url = args.getString(1);

                if (type.equals("local")) {
                    // A local page is first looked up in the light folder under the app's SD card
                    // directory, and the bundled assets are the fallback.
                    String filePath =BaseApplication.APP_SDCARD_DIR + "/www/light/"+ url;

                    File f = new File(filePath);

                    // The path must resolve inside both the light folder and /android_asset; if it
                    // escapes either one, as "../x.html" does, the call is rejected.
                    if (!isUnderBase(new File(BaseApplication.APP_SDCARD_DIR + "/www/light/"), url)
                            || !isUnderBase(new File("/android_asset"), url)) {
                        callbackContext.error("无效的页面路径");
                    } else if (f.exists()) {
                        Intent it = new Intent(cordova.getActivity(), WebActivity.class);
                        it.putExtra("url", "file://"  +filePath);
                        cordova.getActivity().startActivity(it);

                    } else {
                        Intent it = new Intent(cordova.getActivity(), WebActivity.class);
                        it.putExtra("url", "file:///android_asset/" + url);
                        cordova.getActivity().startActivity(it);
                    }
                } else if (type.equals("online")) {
                    Log.e("url = ",url);
                    Intent it = new Intent(cordova.getActivity(), WebActivity.class);
                    it.putExtra("url", url);
                    cordova.getActivity().startActivity(it);
                    result = true;
                }
            } else if (closeWebView.equals(action)) {

                // Finishes the hosting Activity without sending a success callback.
                cordova.getActivity().finish();
                result = true;
            } else if (getIMUserId.equals(action)) {
                // Gives an empty string when no IM user id is stored, and the reply has the form
                // {"imUserId": ...}.
                String imUserId = PreferencesUtils.getString(cordova.getActivity(), "imLoginUserId", "");
                JSONObject r = new JSONObject();
                r.put("imUserId", imUserId);
                callbackContext.success(r);
                result = true;
            }else if ("callNumber".equals(action)) {
                // Kept in a field because, without CALL_PHONE, the dialing happens later in
                // onRequestPermissionResult.
                callNum = args.getString(0);

                if (TextUtils.isEmpty(callNum)) {
                    ToastUtils.show("未获取到电话号码");
                }else {
                    // ACTION_CALL dials directly and so needs CALL_PHONE; without it the
                    // permission is requested and dialing waits.
                    if (cordova.hasPermission(Manifest.permission.CALL_PHONE)) {
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + callNum));
                        cordova.getActivity().startActivity(callIntent);
                    }else {
                        getCallPermission(CALL_REQ_CODE);
                    }
                }



            } else if ("openWebView1".equals(action)) {
                String url = args.getString(0);
                if (!isUnderBase(new File("/android_asset/TongChengTong"), url)) {
                    callbackContext.error("无效的页面路径");
                } else {
                    Intent it = new Intent(cordova.getActivity(), WebActivity.class);

                    it.putExtra("url", "file:///android_asset/" +"TongChengTong/"+ url);
                    cordova.getActivity().startActivity(it);
                }

            } else if ("closeWebViewBack".equals(action)) {
                String resultJsonString = args.getString(0);
                Intent intent = new Intent();
                intent.putExtra("result", resultJsonString);
                // Result code 100, with the caller's JSON string under "result", lets the Activity
                // that started this one read the outcome.
                cordova.getActivity().setResult(100, intent);
                cordova.getActivity().finish();
                result = true;
            }else if ("FaceLivenessPlugins".equals(action)){

                // The face capture Activity needs the camera, and its result returns to this
                // plugin under BAIDU_FACE_CODE.
                if (cordova.hasPermission(Manifest.permission.CAMERA)) {
                    cordova.startActivityForResult(this, new Intent(cordova.getActivity(), FaceLivenessExpActivity.class), BAIDU_FACE_CODE);
                }else {
                    getCallPermission(CAMERA_REQ_CODE);
                }
                // true is returned even when only the permission request has started; the real
                // answer arrives later through onActivityResult.
                result = true;


            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing argument, is reported as the JSON_EXCEPTION status
            // name.
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        return result;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("人脸",""+requestCode);


        JSONObject obj = new JSONObject();
        // Only a face capture result fills obj; for any other request code the empty object is
        // still sent as success below.
        if (requestCode == BAIDU_FACE_CODE) {
            if (callbackContext != null) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The image string is read from the IntentUtils singleton, not from the
                        // returned Intent.
                        String bitMap = IntentUtils.getInstance().getBitmap();
                        Log.e("人脸",bitMap);

                        obj.put("data", bitMap);
                        obj.put("code", 0);
                    } else {
                        // On cancel or failure the reply is {"data": "获取信息失败", "code": -1}.
                        obj.put("data", "获取信息失败");
                        obj.put("code", -1);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        callbackContext.success(obj);
    }

    /**
     * Drops any query or fragment, then checks both the raw path and its URL-decoded form; each
     * must canonicalize to base itself or to a path beneath it. For example, "a/%2E%2E/%2E%2E/x"
     * passes in raw form, but its decoded form climbs out of base, so it fails. Canonicalization
     * can throw IOException, which the catch in execute turns into an error.
     */
    private static boolean isUnderBase(File base, String relative) throws IOException {
        String path = relative.split("[?#]", 2)[0];
        String basePath = base.getCanonicalPath();
        for (String candidate : new String[]{path, Uri.decode(path)}) {
            String targetPath = new File(base, candidate).getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns Base64 text into a Bitmap; decodeByteArray returns null for bytes that are not a
     * supported image.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }



    private String callNum;
    public static final String CALL_PHONE  = Manifest.permission.CALL_PHONE;
    public static final String CAMERA = Manifest.permission.CAMERA;

    public static final int CALL_REQ_CODE = 0;
    public static final int CAMERA_REQ_CODE = 1;

    public static final int PERMISSION_DENIED_ERROR = 20;
    /**
     * Requests only the permission tied to the given code; any other code does nothing.
     */
    protected void getCallPermission(int requestCode){
        if (requestCode == CALL_REQ_CODE) {
            cordova.requestPermission(this, requestCode, CALL_PHONE);
        }
        if(requestCode == CAMERA_REQ_CODE ){
            cordova.requestPermission(this, requestCode, CAMERA);
        }
    }
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {

        // -1 is PackageManager.PERMISSION_DENIED; any denied entry sends PERMISSION_DENIED_ERROR
        // (20) to the latest callback and stops.
        for (int r : grantResults) {
            if (r == -1) {
                //没有相应权限
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, PERMISSION_DENIED_ERROR));
                return;
            }
        }

        switch (requestCode){
            // With the permission granted, the action that was waiting runs again, either dialing
            // the number saved in callNum or launching face capture.
            case CALL_REQ_CODE:
                //获取到了相应权限进行下一步操作
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + callNum));
                cordova.getActivity().startActivity(callIntent);
                break;
            case CAMERA_REQ_CODE:
                //获取到了相应权限进行下一步操作
               cordova.startActivityForResult(this, new Intent(cordova.getActivity(), FaceLivenessExpActivity.class), BAIDU_FACE_CODE);

                break;
        }
    }

}
