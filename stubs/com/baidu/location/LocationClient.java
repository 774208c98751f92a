/*
 * Stand-in for Baidu's LocationClient (com.baidu.location), a vendor location service that is not
 * here: it reports the device's newest last known location from Android's LocationManager (with the
 * address from Android's Geocoder when asked and available), once at start and then every scanSpan
 * milliseconds. With no permission or no known location it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private HandlerThread worker;
    private Handler workHandler;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void start() {
        if (worker != null) return;
        worker = new HandlerThread(TAG);
        worker.start();
        workHandler = new Handler(worker.getLooper());
        workHandler.post(locate);
    }

    public synchronized void stop() {
        if (worker == null) return;
        workHandler.removeCallbacks(locate);
        worker.quit();
        worker = null;
    }

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            final BDLocation location = lastKnownLocation();
            // The Baidu SDK calls its listeners on a failed fix too, with an error location type.
            // This stub skips the call when no last known location exists.
            if (location != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
            synchronized (LocationClient.this) {
                if (worker != null && worker.getLooper() == Looper.myLooper() && option.scanSpan >= 1000) {
                    workHandler.postDelayed(this, option.scanSpan);
                }
            }
        }
    };

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) continue;
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for " + provider);
            }
        }
        if (newest == null) return null;
        return new BDLocation(newest.getLatitude(), newest.getLongitude(),
                option.isNeedAddress ? address(newest) : new Address(null, null, null, null, null));
    }

    private Address address(Location location) {
        if (Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    return new Address(a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getThoroughfare(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder failed", e);
            }
        }
        return new Address(null, null, null, null, null);
    }
}
