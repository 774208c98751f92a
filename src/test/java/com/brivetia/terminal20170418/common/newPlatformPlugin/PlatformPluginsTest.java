package com.brivetia.terminal20170418.common.newPlatformPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.branenex.hsecagent.HSecAgent;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.main.main.WebActivity;

import droid.app.hp.work.CordovaPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform plugins as the hybrid page (component.main.main.WebActivity) calls them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPluginsTest {
    private Application app;
    private WebActivity host;
    private CordovaPage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "tokenWithZhiWei", "zw-token-1");
        PreferencesUtils.putString(app, "tokenCacheKey", "plat-token-1");
        PreferencesUtils.putString(app, "userInfoCacheKey", "{\"account\":\"zhangsan\",\"userMobile\":\"13800000001\"}");
        host = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/index.html")).setup().get();
        page = new CordovaPage(host);
    }

    @Test
    public void tokensAndUserComeFromTheLogin() throws Exception {
        assertTrue(page.exec("GetTokenPlugins", "getToken").contains("S01 GetTokenPlugins0 szw-token-1"));
        assertTrue(page.exec("GetTokenPlugins", "getPlatToken").contains("S01 GetTokenPlugins1 splat-token-1"));

        String user = page.exec("CDVGetUserinfo", "getUserinfo");
        assertTrue(user, user.contains("S01 CDVGetUserinfo2 s{\"code\":\"0\",\"msg\":{") && user.contains("\"account\":\"zhangsan\""));
        assertTrue(user, user.contains("\"serviceUrl\":\"" + UrlConfig2017.ip + ":" + UrlConfig2017.port + "\""));
    }

    @Test
    public void openWebViewOpensTheLocalPageInANewHybridPage() throws Exception {
        page.exec("CommPlugins", "openWebView", "local", "gongdan/list.html?id=3");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:///android_asset/gongdan/list.html?id=3", opened.getStringExtra("url"));

        String refused = page.exec("CommPlugins", "openWebView", "local", "../../../data/secret.html");
        assertTrue(refused, refused.contains("F09 CommPlugins1 s无效的页面路径"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openAppOpensAWebAppWithTheSessionToken() throws Exception {
        page.exec("PlatformOpenAppPlugin", "openApp", "{\"TYPE\":\"WEB\",\"STARTINFO\":\"http://127.0.0.1:8080/sl/index.html\",\"ACTIVITY\":\"\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/sl/index.html?sessionToken=plat-token-1", opened.getStringExtra("url"));
    }

    @Test
    public void gmtPageRegistersItsUserWithTheSecurityAgent() throws Exception {
        page.exec("GMTLoginPlugin", "getUsrName", "zhangsan");
        assertEquals("zhangsan", PreferenceManager.getDefaultSharedPreferences(app).getString(HSecAgent.class.getName(), null));
    }
}
