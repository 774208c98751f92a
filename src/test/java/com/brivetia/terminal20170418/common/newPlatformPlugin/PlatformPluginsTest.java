package com.brivetia.terminal20170418.common.newPlatformPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.branenex.hsecagent.HSecAgent;
import com.brivetia.face.FaceLivenessExpActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.component.shuili.ShuiLiWebActivity;

import droid.app.hp.work.CordovaPage;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.portal.PortalServer;

/** The platform plugins as the hybrid page (component.main.main.WebActivity) calls them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPluginsTest {
    private Application app;
    private WebActivity host;
    private CordovaPage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The login values are stored before the activity is built, so every plugin call in the
        // tests reads these tokens and this user from preferences.
        PreferencesUtils.putString(app, "tokenWithZhiWei", "zw-token-1");
        PreferencesUtils.putString(app, "tokenCacheKey", "plat-token-1");
        PreferencesUtils.putString(app, "userInfoCacheKey", "{\"account\":\"zhangsan\",\"userMobile\":\"13800000001\"}");
        host = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/index.html")).setup().get();
        page = new CordovaPage(host);
    }

    @Test
    public void tokensAndUserComeFromTheLogin() throws Exception {
        // Each expected callback id is the plugin name plus a number that grows with every exec on
        // the same page (0, 1, 2), so reordering the calls changes the expected strings.
        assertTrue(page.exec("GetTokenPlugins", "getToken").contains("S01 GetTokenPlugins0 szw-token-1"));
        assertTrue(page.exec("GetTokenPlugins", "getPlatToken").contains("S01 GetTokenPlugins1 splat-token-1"));

        String user = page.exec("CDVGetUserinfo", "getUserinfo");
        assertTrue(user, user.contains("S01 CDVGetUserinfo2 s{\"code\":\"0\",\"msg\":{") && user.contains("\"account\":\"zhangsan\""));
        // The URL is built from the current static config rather than a literal, so this holds for
        // whatever ip and port are set.
        assertTrue(user, user.contains("\"serviceUrl\":\"" + UrlConfig2017.ip + ":" + UrlConfig2017.port + "\""));
    }

    @Test
    public void openWebViewOpensTheLocalPageInANewHybridPage() throws Exception {
        page.exec("CommPlugins", "openWebView", "local", "gongdan/list.html?id=3");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("file:///android_asset/gongdan/list.html?id=3", opened.getStringExtra("url"));

        // A relative path that climbs out of the asset folder is refused with F09, and no page is
        // opened.
        String refused = page.exec("CommPlugins", "openWebView", "local", "../../../data/secret.html");
        assertTrue(refused, refused.contains("F09 CommPlugins1 s无效的页面路径"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openAppOpensAWebAppWithTheSessionToken() throws Exception {
        page.exec("PlatformOpenAppPlugin", "openApp", "{\"TYPE\":\"WEB\",\"STARTINFO\":\"http://127.0.0.1:8080/sl/index.html\",\"ACTIVITY\":\"\"}");
        // Web apps are started through the application, so the intent is read from the
        // application's shadow rather than the host's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(), opened.getComponent().getClassName());
        // The platform token is added as the sessionToken query parameter; "?" is used because the
        // start URL has no query yet.
        assertEquals("http://127.0.0.1:8080/sl/index.html?sessionToken=plat-token-1", opened.getStringExtra("url"));
    }

    @Test
    public void gmtPageRegistersItsUserWithTheSecurityAgent() throws Exception {
        page.exec("GMTLoginPlugin", "getUsrName", "zhangsan");
        // The user name is kept in the default shared preferences, under HSecAgent's class name as
        // the key.
        assertEquals("zhangsan", PreferenceManager.getDefaultSharedPreferences(app).getString(HSecAgent.class.getName(), null));
    }

    @Test
    public void callNumberAsksForThePhonePermissionThenDials() throws Exception {
        page.exec("CommPlugins", "callNumber", "13800000002");
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand; the call is placed only after the grant.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void faceLivenessOpensTheFaceCheckAndAnswersThePageWithItsResult() throws Exception {
        // The camera permission is granted up front so the plugin opens the face check at once,
        // without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.exec("CommPlugins", "FaceLivenessPlugins");
        ShadowActivity.IntentForResult check = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FaceLivenessExpActivity.class.getName(), check.intent.getComponent().getClassName());

        // 替身SDK没有人脸检测：界面提示后带RESULT_CANCELED返回
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, check.intent).setup().get();
        assertTrue(face.isFinishing());
        assertEquals("本机不支持人脸检测", ShadowToast.getTextOfLatestToast());
        // The activity result is passed back by hand; page.messages() then holds what the plugin
        // sent to the page.
        shadowOf(host).receiveResult(check.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        String answer = page.messages();
        assertTrue(answer, answer.contains("\"data\":\"获取信息失败\"") && answer.contains("\"code\":-1"));
    }

    @Test
    public void openAppStartsAnInstalledNativeAppOfTheSameVersion() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.inspect";
        // This must equal VERSION_CODE in the request below for the app to be started.
        info.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(info);

        page.exec("PlatformOpenAppPlugin", "openApp", "{\"TYPE\":\"NATIVE\",\"STARTINFO\":\"com.example.inspect\","
                + "\"ACTIVITY\":\"com.example.inspect.MainActivity\",\"VERSION_CODE\":\"7\",\"APP_ID\":12}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.inspect.MainActivity", opened.getComponent().getClassName());
        assertEquals("plat-token-1", opened.getStringExtra("token"));
    }

    @Test
    public void openAppOpensAnInstalledLightAppWithTheUser() throws Exception {
        assertTrue(new File(BaseApplication.APP_SDCARD_DIR + "/www/light/xunjian").mkdirs());
        // The folder name, version 3 and appid 21 match STARTINFO, VERSION_CODE and APP_ID in the
        // request.
        PreferencesUtils.putString(app, "QYY", "{\"list\":[{\"name\":\"xunjian\",\"version\":3,\"appid\":21}]}");
        PreferencesUtils.putString(app, "ShuiLiToken", "{\"token\":\"plat-token-1\",\"useraccount\":\"zhangsan\"}");

        page.exec("PlatformOpenAppPlugin", "openApp", "{\"TYPE\":\"LIGHT\",\"STARTINFO\":\"xunjian\",\"ACTIVITY\":\"index.html\","
                + "\"VERSION_CODE\":\"3\",\"APP_ID\":21}");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ShuiLiWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URLEncoder.encode("{\"token\":\"plat-token-1\",\"useraccount\":\"zhangsan\"}", "UTF-8"), opened.getStringExtra("name1"));
        // name2 is STARTINFO and ACTIVITY joined with "/".
        assertEquals("xunjian/index.html", opened.getStringExtra("name2"));
    }

    @Test
    public void authorizeAsksTheServerForACode() throws Exception {
        PortalServer portal = PortalServer.start();
        try {
            // The static config is pointed at the local server so the authorize request reaches
            // it.
            UrlConfig2017.ip = "127.0.0.1";
            UrlConfig2017.port = String.valueOf(portal.port());
            page.exec("OauthLogin", "authorize");
            // The request runs off the test thread, so this polls up to 100 times, 50 ms apart
            // (about 5 s).
            for (int i = 0; i < 100 && portal.authCode("YOUR_CLIENT_ID") == null; i++) Thread.sleep(50);
            assertEquals("abc", portal.authCode("YOUR_CLIENT_ID")[1]);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            portal.stop();
        }
    }
}
