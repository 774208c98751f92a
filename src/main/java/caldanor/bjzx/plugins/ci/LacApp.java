/*
 * Cordova plugin that answers the "getLacAndCi" action with codes for the serving cell. execute
 * calls getLacAndCi, which fills the instance fields lac, cid, tac and eci and sets errorMessage
 * when it fails. execute then either reports that message or packs the fields into a JSON object
 * with code "0". The fields belong to the plugin instance, so a value not overwritten in one call
 * keeps what the previous call left; tac is an example when the location permission is missing.
 */
package caldanor.bjzx.plugins.ci;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.app.ActivityCompat;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LacApp extends CordovaPlugin {
    private static final String GET_ACTION = "getLacAndCi";

    public CallbackContext callbackContext;
    public JSONObject jsonObj = new JSONObject();;
    public boolean result = false;

    /**
     * Results of the last lookup. They start at zero and an empty eci string, and the caller gets
     * these for any value that no branch of getLacAndCi assigns.
     */
    private int lac = 0;
    private int cid = 0;
    private int tac = 0;
    private String eci = "";
    private int lteci = 0;
    /**
     * Holds the failure text for execute to report; null means the lookup succeeded.
     */
    private String errorMessage = null;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        this.setCallbackContext(callbackContext);
        try {
            // A fresh object for each call keeps keys from an earlier response out of this one.
            jsonObj = new JSONObject();
            if (GET_ACTION.equals(action)) {
                this.getLacAndCi();
                if (errorMessage != null) {
                    callbackContext.error(errorMessage);
                    return true;
                }
                jsonObj.put("code", "0");
                jsonObj.put("lac", lac);
                jsonObj.put("cid", cid);
                jsonObj.put("tac", tac);
                jsonObj.put("eci", eci);
                callbackContext.success(jsonObj);
                return true;
            } else {
                callbackContext.error(PluginResult.Status.INVALID_ACTION.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
        }
        // Unknown actions and JSON failures end here and return result, which is false. Both
        // handled paths of the known action return true before this point.
        return result;
    }

    public void getLacAndCi() {
        // Cleared first so that a failure from an earlier call does not carry into this one.
        errorMessage = null;
        try {
            TelephonyManager mTelephonyManager=(TelephonyManager)cordova
                    .getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE nothing is read. The early return leaves lac, cid, tac and
            // eci at their previous values, and only the error is reported.
            if (ActivityCompat.checkSelfPermission(cordova.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                 errorMessage = "READ_PHONE_STATE permission not granted";
                 return ;
            }

            String IMEI = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? mTelephonyManager.getDeviceId() : null;

            int mPhoneType = mTelephonyManager.getPhoneType();
            // GSM and CDMA expose their codes through different cell-location classes. A phone
            // type that matches neither branch leaves lac and cid as they were.
            if (mPhoneType == TelephonyManager.PHONE_TYPE_GSM
                    || mPhoneType == TelephonyManager.PHONE_TYPE_GSM
            ) {
                GsmCellLocation.requestLocationUpdate();
                // A null location, or one of another class, throws here and reaches the catch
                // below, which turns it into the error message.
                GsmCellLocation mGsmCellLocation = (GsmCellLocation) mTelephonyManager
                        .getCellLocation();
                cid = mGsmCellLocation.getCid();
                lac = mGsmCellLocation.getLac();
            } else if (mPhoneType == TelephonyManager.PHONE_TYPE_CDMA
                    || mPhoneType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || mPhoneType == TelephonyManager.NETWORK_TYPE_CDMA
                    || mPhoneType == TelephonyManager.NETWORK_TYPE_1xRTT
            ) {
                CdmaCellLocation.requestLocationUpdate();
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) mTelephonyManager
                        .getCellLocation();
                // For CDMA, cid holds the base station id and lac holds the network id. Latitude,
                // longitude and system id are only printed to standard output.
                cid = cdmaCellLocation.getBaseStationId();
                lac = cdmaCellLocation.getNetworkId();
                int lat = cdmaCellLocation.getBaseStationLatitude();
                int lot = cdmaCellLocation.getBaseStationLongitude();
                int sys = cdmaCellLocation.getSystemId();
                System.out.println("cid"+cid+"lac"+lac+"sys"+sys+"lot"+lot+"lat"+lat);

            }

            // long cell ids: drop the leading three hex digits
            String sci = "" + cid;
            // Example: cid 19088743 has eight decimal digits and hex form 1234567. Dropping three
            // digits leaves 4567, so cid becomes 17767. Any cid with more than six decimal digits
            // is at least 1000000, which is five hex digits, so at least two digits remain after
            // the substring.
            if ((sci.length() > 6) || (sci.length() == 9)) {
                String tmp = Integer.toHexString(cid);
                tmp = tmp.substring(3, tmp.length());
                cid = Integer.valueOf(tmp, 16);
            }

            // Without coarse location the method returns quietly. lac and cid are already set, no
            // error is raised, and tac and eci keep their earlier values.
            if (ActivityCompat.checkSelfPermission(
                    cordova.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                return;

            List<CellInfo> cellInfoList = mTelephonyManager.getAllCellInfo();
            if (null != cellInfoList) {
                // Only the first registered LTE cell is used, because the break ends the scan
                // there. A list with no such cell leaves tac and eci unchanged.
                for (int i = 0; i < cellInfoList.size(); i++) {
                    CellInfo cellInfo = cellInfoList.get(i);
                    if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered()) {
                        CellIdentityLte localCellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                        int j = localCellIdentityLte.getTac();
                        // split the LTE cell identity into eNodeB id and cell id
                        int k = localCellIdentityLte.getCi() >> 8;
                        // Example: a cell identity of 1715004 (hex 1A2B3C) gives k 6699 from the
                        // upper bits and m 60 from the low byte, so eci becomes "6699-60".
                        int m = localCellIdentityLte.getCi() & 0xff;
                        tac = Integer.valueOf(j);
                        eci = k +"-"+m;
                        lteci = Integer.valueOf(k);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // These fixed codes are stored but not sent for this call, because the non-null
            // errorMessage makes execute report the error instead. They stay in the fields for
            // later calls.
            lac = 12858;
            cid = 12735;
            errorMessage = e.toString();
        }
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
