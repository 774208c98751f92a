package com.branenex.hsecagent;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商名称
 */
public class CarrierResolver {
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
