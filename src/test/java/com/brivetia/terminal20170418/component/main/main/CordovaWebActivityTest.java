package com.brivetia.terminal20170418.component.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import droid.app.hp.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Cordova page that failed to load shows the error view; its retry loads the page again and brings it back. */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebActivityTest {

    @Test
    public void failedPageShowsRetryThatReloadsIt() {
        String url = "http://127.0.0.1:9/apps/notice/index.html";
        CordovaWebActivity activity = Robolectric.buildActivity(CordovaWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // The web view is found by id 100, so the activity must keep giving its page that id.
        WebView page = activity.findViewById(100);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The error is fired by hand through the page's client; -6 is WebViewClient.ERROR_CONNECT.
        shadowOf(page).getWebViewClient().onReceivedError(page, -6, "net::ERR_CONNECTION_REFUSED", url);
        View retry = activity.findViewById(R.id.reload_tv);
        assertNotNull("error view shows", retry);
        assertNull("page is taken down", page.getParent());

        retry.performClick();
        // The page is checked only after the reload reports onPageFinished, so putting it back may
        // wait for that callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertNotNull("page is back", page.getParent());
        assertNull("error view is gone", activity.findViewById(R.id.reload_tv));
    }
}
