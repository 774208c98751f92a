/*
 * Streams the device's serving cell identifier and signal strength to JavaScript as a JSON string
 * through a Cordova callback. execute handles the "coolMethod" action and checks or requests both
 * location permissions. Then coolMethod registers a PhoneStateListener on the UI thread; when
 * permission had to be requested, onRequestPermissionResult resumes the same path. Every
 * signal-strength change rebuilds the JSON from the current cell location and reports it to the
 * callback context stored by the latest execute call. onDestroy removes the active listener.
 */
package com.plugin.signalStrengthData;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the current cell id and signal strength to JavaScript.
 */
public class SignalStrengthData extends CordovaPlugin {

    /**
     * Application context set on each execute call; it is read only for the target SDK version.
     */
    private Context context;
    /**
     * Callback from the most recent execute; a later execute replaces it, so listener results and
     * permission errors go to the newest caller.
     */
    private CallbackContext publiccallbackContext = null;
    /**
     * Listener currently registered with TelephonyManager, or null; coolMethod replaces it and
     * onDestroy clears it.
     */
    private PhoneStateListener phoneStateListener = null;
    /**
     * 成功
     */
    public boolean result = false;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionResult.
     */
    public static final int ACCESS_LOCATION = 1;
    protected final static String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Unregisters the listener before the plugin goes away, so the telephony service stops calling
     * into it and its stored callback.
     */
    @Override
    public void onDestroy() {
        if (phoneStateListener != null) {
            getManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true for "coolMethod" even though results arrive later or an error goes through the
     * callback; any other action returns false. args must hold at least one element, because
     * getString(0) throws JSONException when it is missing.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        context = this.cordova.getActivity().getApplicationContext();
        publiccallbackContext = callbackContext;
        if (action.equals("coolMethod")) {
            args.getString(0);
            // Apps targeting an SDK below M get their permissions at install time, so the runtime
            // check is skipped.
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                this.coolMethod();
                return true;
            }
            boolean access_fine_location = PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean access_coarse_location = PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Both permissions are requested if either one is missing; the answer arrives in
            // onRequestPermissionResult.
            if (!access_fine_location || !access_coarse_location) {
                PermissionHelper.requestPermissions(this, ACCESS_LOCATION, permissions);
            } else {
                this.coolMethod();
            }
            return true;
        }
        return false;
    }

    /**
     * 处理权限申请的回调
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限
     * @param grantResults 结果
     * @throws JSONException
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        switch (requestCode) {
            case ACCESS_LOCATION:
                // Only the first result is checked, and 0 is PackageManager.PERMISSION_GRANTED; an
                // empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    coolMethod();
                } else {
                    // On denial the user sees a toast and the JavaScript side receives the same
                    // text as an error.
                    Toast.makeText(this.cordova.getActivity(), "请开启应用定位权限", Toast.LENGTH_SHORT).show();
                    publiccallbackContext.error("请开启应用定位权限");
                }
                break;
        }
    }

    /**
     * 信号强度
     */
    private void coolMethod() {
        // The listener is created and registered inside runOnUiThread; results come later, from
        // its callbacks.
        Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each call registers a new listener and unregisters the previous one; the last
                // listener is unregistered in onDestroy.
                PhoneStateListener mListener = new PhoneStateListener() {

                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        try {
                            super.onSignalStrengthsChanged(signalStrength);
                            JSONObject jsonObj;
                            jsonObj = new JSONObject();
                            // Cell location is fetched again on each signal change, so the
                            // reported cid follows cell changes.
                            CellLocation location = getManager().getCellLocation();

                            if (location instanceof GsmCellLocation) {
                                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                                int cid = gsmCellLocation.getCid();
                                int lac = gsmCellLocation.getLac();
                                // cid is a fixed prefix, the location area code and the low 16
                                // bits of the cell id; e.g. lac 4096 and cid 0x12345 give
                                // "460-00-4096-9029".
                                jsonObj.put("cid", "460-00-" + lac + "-" + (0xffff & cid));
                                int asu = signalStrength.getGsmSignalStrength();
                                int dBm;   //将获取的信号强度换算成常用的dBm
                                // Converts the GSM ASU reading linearly: asu 31 gives 31*2-113 =
                                // -51 dBm, and asu 0 gives -113 dBm.
                                dBm = asu * 2 - 113;
                                jsonObj.put("infoPower", dBm);
                            } else if (location instanceof CdmaCellLocation) {
                                // A CDMA location is read here; a null location or another
                                // subtype adds no cid.
                                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                                // The base station id is integer-divided by 16 and then masked
                                // like the GSM cid, e.g. 4660/16 = 291.
                                int cid = cdmaCellLocation.getBaseStationId() / 16;
                                int lac = cdmaCellLocation.getNetworkId();
                                jsonObj.put("cid", "460-00-" + lac + "-" + (0xffff & cid));
                                int dBm;   //将获取的信号强度换算成常用的dBm
                                dBm = signalStrength.getCdmaDbm();
                                jsonObj.put("infoPower", dBm);

                            }
                            // For this network type, infoPower from the branches above is replaced
                            // by a value taken from the tenth space-separated token of
                            // SignalStrength.toString().
                            if (getManager().getNetworkType() == 13) {
                                String[] parSignalStrength = signalStrength.toString().split(" ");
                                try {
                                    // Drops the first five characters of the token and stores the
                                    // rest as a string; if that fails, the whole token is parsed
                                    // as an int instead, and if that fails too the earlier value stays.
                                    jsonObj.put("infoPower", parSignalStrength[9].substring(5, parSignalStrength[9].length()));
                                } catch (Exception ex) {
                                    try {
                                        jsonObj.put("infoPower", Integer.parseInt(parSignalStrength[9]));
                                    } catch (RuntimeException ignored) {
                                        // keep the infoPower value set above
                                    }
                                }
                            }
                            // success is called on every signal-strength change, not once, and
                            // result becomes true after the first one.
                            publiccallbackContext.success(jsonObj.toString());
                            result = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                };
                if (phoneStateListener != null) {
                    getManager().listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = mListener;
                getManager().listen(mListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }

        });
    }

    /**
     * Looks the telephony service up from the activity on every call rather than keeping it.
     */
    TelephonyManager getManager() {
        Activity activity = cordova.getActivity();
        Object obj = activity.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager manager = (TelephonyManager) obj;
        return manager;
    }

}
