package com.nokia.library.keeplive.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.nokia.library.keeplive.orm.db.DbManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import start.Stage;

/** Signal capture as the main screen starts it after the login (becomesilent → updateToken): every 4 s the serving cell becomes a t_signal_log row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationUtilsTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Set before the app starts, so its interval runs on this clock and not in real time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Stage.start();
    }

    @After
    public void tearDown() {
        // Resets the scheduler handlers so later tests get real schedulers again.
        RxJavaPlugins.reset();
        Stage.stop();
    }

    @Test
    public void servingLteCellIsLoggedEveryPollOnceLoggedIn() {
        Application app = Stage.app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setMcc("460").setMnc("00").buildSubscriptionInfo());
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setServiceState(ServiceStateBuilder.newBuilder().setVoiceRegState(ServiceState.STATE_IN_SERVICE)
                .setDataRegState(ServiceState.STATE_IN_SERVICE).build());
        phone.setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setCi(25600513).setPci(123).setTac(21862).setEarfcn(38400).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).build())
                .build()));

        Stage.launch();
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        Stage.logIn("zhangsan", "Zs123456");
        assertTrue(Stage.until(() -> {
            // Each poll moves the clock one 4 s period.
            clock.advanceTimeBy(4, TimeUnit.SECONDS);
            try {
                return DatabaseUtils.queryNumEntries(DbManager.getInstance(app).getReadableDatabase(), "t_signal_log") > 0;
            } catch (SQLiteException e) { // the table comes with the first row
                return false;
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();

        Cursor row = DbManager.getInstance(app).getReadableDatabase().rawQuery(
                "select userMobile, netType, eci, enbid, pci, tac, earfcn, band, rsrp, rsrq, keepFir, keepSec from t_signal_log", null);
        // Reads the newest row, since several polls may have written rows before the loop stopped.
        assertTrue(row.moveToLast());
        assertEquals("13800000001", row.getString(0));
        assertEquals("LTE", row.getString(1));
        assertEquals(25600513, row.getLong(2));
        // The eNB id is the ECI shifted right by 8 bits: 25600513 = 100002 × 256 + 1.
        assertEquals(100002, row.getLong(3));
        assertEquals(123, row.getLong(4));
        assertEquals(21862, row.getLong(5));
        assertEquals(38400, row.getLong(6));
        // EARFCN 38400 lies in band 39's range of 38250 to 38649.
        assertEquals(39, row.getLong(7));
        assertEquals(-95, row.getLong(8));
        assertEquals(-11, row.getLong(9));
        assertEquals("中国移动", row.getString(10));
        assertEquals("0", row.getString(11));
        int rows = row.getCount();
        row.close();

        // One more 4 s period writes exactly one more row.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Cursor again = DbManager.getInstance(app).getReadableDatabase().rawQuery("select id from t_signal_log", null);
        assertEquals(rows + 1, again.getCount());
        again.close();
    }
}
