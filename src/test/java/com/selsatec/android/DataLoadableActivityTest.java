package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsatec.framework.dto.DataFromServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** On create the screen queries off the main thread (DataLoadingAsyncTask) and shows the result. */
@RunWith(RobolectricTestRunner.class)
public class DataLoadableActivityTest {

    public static class ScreenActivity extends DataLoadableActivity {
        /**
         * Static because Robolectric builds the activity, so the outcome must be set before it
         * exists. Volatile because queryData reads it on the task's thread.
         */
        static volatile boolean succeed;
        volatile Thread queryThread;
        Object shown;

        @Override
        protected DataFromServer queryData(String... params) {
            queryThread = Thread.currentThread();
            DataFromServer dfs = new DataFromServer().setSuccess(succeed);
            dfs.setReturnValue(succeed ? "[\"好友1\"]" : "服务器忙");
            return dfs;
        }

        @Override
        protected void refreshToView(Object dataToView) {
            shown = dataToView;
        }
    }

    private ScreenActivity start(boolean succeed) throws InterruptedException {
        ScreenActivity.succeed = succeed;
        ScreenActivity a = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // Waits until the query has run and either a result or a toast has arrived. That is at
        // most 500 rounds of 10 ms, about 5 s, and then the asserts report what is missing. Idling
        // the main looper lets the task's result post back to the main thread.
        for (int i = 0; i < 500 && (a.queryThread == null || a.shown == null && ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void queryRunsOffMainThreadAndResultReachesRefreshToView() throws Exception {
        ScreenActivity a = start(true);
        assertNotSame(Looper.getMainLooper().getThread(), a.queryThread);
        assertEquals("[\"好友1\"]", a.shown);
    }

    @Test
    public void failedQueryIsToldAndNotShown() throws Exception {
        ScreenActivity a = start(false);
        assertNull(a.shown);
        assertEquals("请求失败：服务器忙", ShadowToast.getTextOfLatestToast());
    }
}
