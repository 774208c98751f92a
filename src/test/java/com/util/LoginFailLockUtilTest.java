package com.util;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Five failed logins within two minutes lock the login; the lock lifts after 1 minute, then 5 the next time. */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that its System.currentTimeMillis() reads the clock the test moves.
@Config(instrumentedPackages = "com.util")
public class LoginFailLockUtilTest {
    /**
     * Lock and UnLock may arrive on the timer's thread while the test thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The timer ticks each real second against the app's clock; wait a little over one tick. */
    private void tick() throws InterruptedException {
        Thread.sleep(1500);
    }

    @Test
    public void locksAfterFiveFailuresAndUnlocksAfterItsTime() throws Exception {
        // The login screen keeps the user name through PreferencesUtils, in the app's default preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lastUserNameCacheKey", "zhangsan").commit();
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication());
        LoginFailLockUtil util = new LoginFailLockUtil();
        util.setLoginLockListener(new LoginFailLockUtil.LoginLock() {
            @Override
            public void Lock() {
                events.add("lock");
            }

            @Override
            public void UnLock() {
                events.add("unlock");
            }
        });

        for (int i = 0; i < 4; i++) util.recordTimes();
        assertEquals(0, events.size());
        util.recordTimes();
        assertEquals("[lock]", events.toString());
        // Locks are counted per user name, read from the stored "zhangsan". A count of 1 means
        // this is the first lock, which lasts 1 minute.
        assertEquals(1, SharedPreferencesUtil.getData("zhangsanCount", 0));

        // 50 s is still inside the 1-minute lock, so no unlock yet. Adding 11 s makes 61 s and
        // passes it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        tick();
        assertEquals(1, events.size());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        tick();
        assertEquals("[lock, unlock]", events.toString());

        // The second lock of the day lasts 5 minutes.
        for (int i = 0; i < 5; i++) util.recordTimes();
        // 3 events: lock, unlock and the new lock. All 5 failures happen at the same clock moment,
        // well within two minutes.
        assertEquals(3, events.size());
        // 61 s would end a first lock but not this second one. 61 s plus 4 minutes is 5 min 1 s,
        // which does.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        tick();
        assertEquals(3, events.size());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        tick();
        assertEquals("[lock, unlock, lock, unlock]", events.toString());
    }
}
