package com.brivetia.terminal20170418.component.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.trinea.android.common.util.PreferencesUtils;

import droid.app.hp.work.CordovaPage;
import droid.app.hp.work.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** 账号设置 → 修改密码: the password page from the assets, for the user's mobile, in a Cordova page. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdWebActivityTest {

    @Test
    public void accountSettingsOpenThePasswordPageForTheUsersMobile() {
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The mobile is stored after the settings screen is created, so it must be read when the
        // button is tapped, not at start-up.
        PreferencesUtils.putString(settings, "userMobile", "13800000001");
        settings.findViewById(R.id.more_modify_pwd).performClick();

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPwdWebActivity.class.getName(), opened.getComponent().getClassName());
        ModifyPwdWebActivity page = Robolectric.buildActivity(ModifyPwdWebActivity.class, opened).setup().get();
        // appView is reached by reflection. The Cordova web view wraps the platform WebView, whose
        // shadow records the loaded url.
        WebView view = (WebView) ((CordovaWebView) ReflectionHelpers.getField(page, "appView")).getView();
        // The mobile comes first, then an empty pwd parameter.
        assertEquals("file:///android_asset/hywModifyPwd/index.html?mobile=13800000001&pwd=", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void thePageShipsAndEachPluginItCallsAnswersInItsContainer() throws Exception {
        ModifyPwdWebActivity host = Robolectric.buildActivity(ModifyPwdWebActivity.class, new Intent()
                .putExtra("url", "file:///android_asset/hywModifyPwd/index.html?mobile=13800000001&pwd=")).setup().get();
        // These are set after the host starts, for the plugins to read while the page's calls run
        // below.
        PreferencesUtils.putString(host, "userInfoCacheKey", "{\"account\":\"zhangsan\"}");
        PreferencesUtils.putString(host, "tokenCacheKey", "tk-1");
        String html;
        try (InputStream in = host.getAssets().open("hywModifyPwd/index.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        // the page's cordova.exec(..., 'Service', 'action', []) calls, in its order: server, token, then close
        CordovaPage page = new CordovaPage(host);
        // Captures the service and action of each cordova.exec call with an empty argument list. A
        // call written with other spacing or arguments is not matched.
        Matcher call = Pattern.compile("'(\\w+)', '(\\w+)', \\[\\]\\)").matcher(html);
        while (call.find()) {
            String answer = page.exec(call.group(1), call.group(2));
            // An answer matching digits, a space, F and a digit fails the test, with the answer as
            // the message. String.valueOf turns a null answer into "null", which passes.
            assertFalse(answer, String.valueOf(answer).matches("(?s).*\\d+ F\\d.*"));
        }
        // The last call closes the page, so the host must be finishing once every call has run.
        assertTrue(host.isFinishing());
    }
}
