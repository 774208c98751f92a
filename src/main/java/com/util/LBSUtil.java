/*
 * Starts location updates from the Baidu location SDK and forwards each fix to an LBSCallback as a
 * LocationResult carrying city, district, latitude and longitude. One static LocationClient is
 * shared: initLocationClient stops any previous client, builds a new one with its listener and
 * options, and starts it, while closeLocation stops the current one.
 */
package com.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nokia.library.keeplive.init.LBSCallback;
import com.nokia.library.keeplive.init.LocationResult;

public class LBSUtil {
    /**
     * One shared client; each init stops the previous one before replacing it.
     */
    private static LocationClient mLocClient = null;

    /**
     * Stops the client but keeps the reference, so a later call stops the same client again.
     */
    public static void closeLocation() {
        if (mLocClient != null)
            mLocClient.stop();
    }


    /**
     * scanSpan goes straight to setScanSpan. A null lbsCallback still lets the client start, but
     * its fixes and errors are then dropped. Any exception during setup is passed to fail with its
     * message.
     */
    public static void initLocationClient(Context context, final int scanSpan, final LBSCallback lbsCallback) {
        try {
            closeLocation();
            mLocClient = new LocationClient(context);
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (lbsCallback != null) {
                        LocationResult locationResult = new LocationResult();
                        locationResult.setCity(bdLocation.getCity());
                        locationResult.setLatitude(bdLocation.getLatitude());
                        locationResult.setLongitude(bdLocation.getLongitude());
                        locationResult.setDistrict(bdLocation.getDistrict());
                        lbsCallback.success(locationResult);
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setScanSpan(scanSpan);
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            if (lbsCallback != null) {
                lbsCallback.fail(e.getMessage());
            }
        }
    }

}
