package com.caldanor.zsyw.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseApplication;

import droid.app.hp.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The light-app host: the app's page on the SD card with the user from its extras; the page title heads it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheLightAppWithTheUserAndTitlesItWithThePage() {
        WebActivity host = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("name1", "{\"account\":\"zhangsan\"}").putExtra("name2", "gongdan/index.html")
                .putExtra("jumpLight", "open").putExtra("extraData", "WO-1")).setup().get();
        WebView page = host.findViewById(R.id.tutorialView);
        // The page path is the SD card directory plus /www/light/ plus name2. name1 goes in as
        // userInfo as raw, unencoded JSON, followed by extraData.
        String url = "file://" + BaseApplication.APP_SDCARD_DIR
                + "/www/light/gongdan/index.html?userInfo={\"account\":\"zhangsan\"}&extraData=WO-1";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so the finished callback is fired by hand; the
        // title is copied in that callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(page.getTitle(), ((TextView) host.findViewById(R.id.web_title)).getText().toString());
    }
}
