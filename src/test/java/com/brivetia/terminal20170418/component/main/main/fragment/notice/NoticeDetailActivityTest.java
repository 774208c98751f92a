package com.brivetia.terminal20170418.component.main.main.fragment.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brivetia.terminal20170418.component.main.main.fragment.notice.bean.GgBean;
import com.google.gson.Gson;

import droid.app.hp.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A notice's detail: its HTML description shown in the page view. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Test
    public void showsTheNoticeHtml() {
        String html = "<h3>机房停电通知</h3><p>岳麓机房 5 月 8 日 9:00-12:00 停电检修。</p>";
        // The bean is built by a Gson round trip from a map, so TITLE and DESCRIPTION must match
        // the bean's serialized field names.
        GgBean notice = new Gson().fromJson(new Gson().toJson(java.util.Map.of("TITLE", "停电通知", "DESCRIPTION", html)), GgBean.class);
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("mGgBean", notice)).setup().get();

        // The description goes through loadDataWithBaseURL as text/html, not as a url, and must
        // reach the view unchanged.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) activity.findViewById(R.id.pv)).getLastLoadDataWithBaseURL();
        assertEquals(html, shown.data);
        assertEquals("text/html", shown.mimeType);
    }
}
