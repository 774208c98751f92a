package com.brivetia.terminal20170418.component.main.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;

import droid.app.hp.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web tab: its page from the tab's url in a Cordova view; a link on it opens a Cordova page of its own. */
@RunWith(RobolectricTestRunner.class)
public class DailyFragmentTest {

    @Test
    public void showsTheTabPageAndOpensItsLinksInACordovaPage() {
        AppCompatActivity shell = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DailyFragment tab = new DailyFragment("http://127.0.0.1:8080/mp6/daily/index.html");
        new DailyFragment("http://127.0.0.1:8080/mp6/daily/other.html"); // a second web tab keeps its own page
        shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        WebView page = shell.findViewById(R.id.myWebView);
        assertEquals("http://127.0.0.1:8080/mp6/daily/index.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8080/mp6/daily/notice/7.html"));
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/mp6/daily/notice/7.html", opened.getStringExtra("url"));
    }
}
