package com.brivetia.terminal20170418.component.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.renvovan.rainbowchat.logic.chat_group.GroupChattingActivity;

import droid.app.hp.work.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The hybrid page's native bridge: the objects its page calls as window.getUserInfo, getAndroidInfo, test, finishAct. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private WebActivity activity;
    private ShadowWebView web;

    @Before
    public void setUp() {
        // Both values are read when the page asks for the user. The stored JSON comes back with a
        // token field added as "Bearer " plus the cached token: tk-123 becomes "Bearer tk-123".
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "jiFenLoginResp", "{\"name\":\"张三\",\"orgName\":\"网络部\"}");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "tokenCacheKey", "tk-123");
        activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:8080/h5/orders.html")).setup().get();
        // The shadow of this view holds the JavaScript interfaces under the names the page calls
        // them by.
        web = shadowOf((WebView) activity.findViewById(R.id.tutorialView));
    }

    @Test
    public void loadsTheGivenPageAndHandsItTheUserWithItsToken() {
        assertEquals("http://127.0.0.1:8080/h5/orders.html", web.getLastLoadedUrl());
        String user = ((WebActivity.AndroidInfo) web.getJavascriptInterface("getUserInfo")).getUserInfo();
        assertEquals("{\"name\":\"张三\",\"orgName\":\"网络部\",\"token\":\"Bearer tk-123\"}", user);
    }

    @Test
    public void pageStylesTheTitleBar() {
        ((WebActivity.AndroidInteractiveJs) web.getJavascriptInterface("getAndroidInfo"))
                .setToolBar("{\"title\":\"装维工单\",\"subtitle\":\"待处理\",\"hideBottomLine\":true}");
        // The main looper is idled before the title bar is checked, because the change is posted
        // there; bridge calls from a page run off the UI thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("装维工单", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        assertEquals("待处理", ((TextView) activity.findViewById(R.id.web_sub_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.web_bot_line).getVisibility());

        ((WebActivity.AndroidInteractiveJs) web.getJavascriptInterface("getAndroidInfo")).close();
        // close also goes through the main looper, and the activity is finishing only after it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpensTheGroupChat() {
        ((WebActivity.AndroidtoJs) web.getJavascriptInterface("test")).chat("1000001", "运维一组");

        // The chat is opened with the group id and name under the "__gid__" and "__gname__"
        // extras.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1000001", chat.getStringExtra("__gid__"));
        assertEquals("运维一组", chat.getStringExtra("__gname__"));
    }

    @Test
    public void pageDownloadsThroughTheBrowser() {
        ((WebActivity.AndroidFinish) web.getJavascriptInterface("finishAct")).download("http://127.0.0.1:8080/files/app/inspect.apk");

        // The file is handed to a browser as a VIEW intent in the BROWSABLE category, with the url
        // as its data.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://127.0.0.1:8080/files/app/inspect.apk", browser.getDataString());
    }
}
