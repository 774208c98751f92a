package com.plugin.signalStrengthData;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.caldanor.zsyw.apps.WebActivity;

import droid.app.hp.work.CordovaPage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/** A page asks for the cell and its signal: the plugin answers from the phone's signal-strength updates. */
@RunWith(RobolectricTestRunner.class)
public class SignalStrengthDataTest {

    @Test
    public void reportsTheCellAndItsSignalInDbm() throws Exception {
        // Location permissions are granted before the page is built, so any permission check the
        // plugin makes during startup already sees them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WebActivity host = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/light/signal.html")).setup().get();
        CordovaPage page = new CordovaPage(host);
        ShadowTelephonyManager phone = shadowOf(host.getSystemService(TelephonyManager.class));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(21862, 0x1A2B3C);
        phone.setCellLocation(cell);

        // The request goes out before the signal update is pushed, so the plugin is already
        // listening when the update arrives.
        page.exec("SignalStrengthData", "coolMethod", "");
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        // The reply is produced from a main-looper callback, so the looper must be drained before
        // the messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        String reply = page.messages();
        // The expected cid ends with LAC 21862 and 11068, which is the low 16 bits of 0x1A2B3C
        // (0x2B3C).
        assertTrue(reply, reply.contains("S01 SignalStrengthData0 s{\"cid\":\"460-00-21862-11068\",\"infoPower\":-73}"));
    }
}
