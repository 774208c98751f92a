package caldanor.bjzx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.terminal20170418.UrlConfig2017;
import com.caldanor.zsyw.apps.WebActivity;

import droid.app.hp.work.CordovaPage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The plugins as a light app's page calls them: cordova.exec through the light-app host's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private Application app;
    private WebActivity host;
    private CordovaPage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host activity loads a light-app page. CordovaPage calls the plugins through its
        // bridge, the way that page would.
        host = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", "file:///android_asset/www/light/index.html")).setup().get();
        page = new CordovaPage(host);
    }

    /**
     * The filter carries CATEGORY_DEFAULT because implicit startActivity intents always include
     * it; without it the fake app would not resolve.
     */
    private void install(String pkg, ComponentName main, String action) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void loginHandsThePageTheCachedUserAndServer() throws Exception {
        // The login reply is built from this cached user, so it must be stored first.
        PreferencesUtils.putString(app, "userInfoCacheKey", "{\"account\":\"zhangsan\",\"userMobile\":\"13800000001\"}");

        String reply = page.exec("LoginApp", "login");
        // A reply starts with a status and the plugin name with its callback number. These tests
        // expect S01 on success and F09 on refusal.
        assertTrue(reply, reply.contains("S01 LoginApp0 {"));
        assertTrue(reply, reply.contains("\"account\":\"zhangsan\""));
        assertTrue(reply, reply.contains("\"serviceUrl\":\"" + UrlConfig2017.ip + ":" + UrlConfig2017.port + "\""));
        assertTrue(page.exec("LoginApp", "stop").contains("\"msg\":200"));
    }

    @Test
    public void fileDirectoryMakesFoldersUnderTheAppTempOnly() throws Exception {
        // The folders are made on external storage, so it has to be mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File temp = new File(Environment.getExternalStorageDirectory(), "com.caldanor.zsyw/temp");

        String made = page.exec("FileDirectory", "get", "/photos/2024");
        assertTrue(made, made.contains("S01 FileDirectory0 scom.caldanor.zsyw/temp/photos/2024"));
        assertTrue(new File(temp, "photos/2024").isDirectory());

        // A path that climbs out with .. must be refused and must create nothing two levels above
        // temp.
        String escaped = page.exec("FileDirectory", "get", "/../../outside");
        assertTrue(escaped, escaped.contains("F09 FileDirectory1"));
        assertFalse(new File(temp.getParentFile().getParentFile(), "outside").exists());
    }

    @Test
    public void invokeToolOpensTheKnowledgeAppOnTheAskedQuestion() throws Exception {
        install("com.caldanor.kqa", new ComponentName("com.caldanor.kqa", "com.caldanor.kqa.MainActivity"), Intent.ACTION_MAIN);

        // Arguments: action, app short name, then JSON fields that the started intent carries as
        // string extras next to "action".
        String reply = page.exec("IntentApp", "invokeTool", "ask", "kqa", "{\"questionContent\":\"光猫离线怎么处理\"}");
        assertTrue(reply, reply.contains("成功打开"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.caldanor.kqa.MainActivity", started.getComponent().getClassName());
        assertEquals("ask", started.getStringExtra("action"));
        assertEquals("光猫离线怎么处理", started.getStringExtra("questionContent"));
    }

    @Test
    public void startServiceStartsTheNamedServiceWithThePageValues() throws Exception {
        String reply = page.exec("IntentApp", "startService", "caldanor.bjzx.plugins.intent.NoticeService", app.getPackageName(),
                "{\"userId\":\"u1\",\"userAccount\":\"zhangsan\",\"token\":\"t-1\"}");
        assertTrue(reply, reply.contains("成功打开"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("caldanor.bjzx.plugins.intent.NoticeService", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());
        assertEquals("zhangsan", service.getStringExtra("userAccount"));
        assertEquals("t-1", service.getStringExtra("token"));
        // Resolving the intent confirms that NoticeService is declared for that action in this
        // package.
        assertEquals("caldanor.bjzx.plugins.intent.NoticeService", app.getPackageManager().resolveService(service, 0).serviceInfo.name);
    }

    @Test
    public void smartNetworkLaunchesTheNetworkDesignApp() throws Exception {
        install("com.zenritor.network.core",
                new ComponentName("com.zenritor.network.core", "com.zenritor.network.core.activity.SplashActivity"), Intent.ACTION_MAIN);

        // The page's fields are spread over the app_person, app_network_info and app_auth_info
        // extras of the launch.
        String reply = page.exec("SmartNetwork", "getSmartNetwork", new org.json.JSONObject()
                .put("userAccount", "zhangsan").put("userName", "张三").put("telPhone", "13800000001")
                .put("workId", "WO-1").put("netAccount", "0731123").put("bandWidth", "200M").put("address", "长沙市岳麓区"));
        assertTrue(reply, reply.contains("\"result\":\"success\""));
        // This launch expects a result, so it is read from the for-result queue, not from
        // getNextStartedActivity.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.zenritor.network.core.activity.SplashActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("actionId", 0));
        assertTrue(started.getStringExtra("app_person").contains("张三"));
        assertTrue(started.getStringExtra("app_network_info").contains("长沙市岳麓区"));
        assertNotNull(started.getStringExtra("app_auth_info"));
    }

    @Test
    public void lacAppReadsTheServingCell() throws Exception {
        // Reading the cell location needs both grants.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.telephony.gsm.GsmCellLocation cell = new android.telephony.gsm.GsmCellLocation();
        cell.setLacAndCid(21862, 12345);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCellLocation(cell);

        String reply = page.exec("LacApp", "getLacAndCi");
        // LAC and CID come back as JSON numbers, unquoted.
        assertTrue(reply, reply.contains("\"lac\":21862"));
        assertTrue(reply, reply.contains("\"cid\":12345"));
    }

    @Test
    public void startOpensTheAppOfTheActionOrTellsItIsMissing() throws Exception {
        install("com.caldanor.gis", new ComponentName("com.caldanor.gis", "com.caldanor.gis.MapActivity"), "com.caldanor.gis.MAP");
        // With checkActivities on, starting an intent that nothing resolves throws. That failure
        // is what produces the not-installed message.
        shadowOf(app).checkActivities(true);

        page.exec("IntentApp", "start", "com.caldanor.gis.MAP", "资源地图");
        assertEquals("com.caldanor.gis.MAP", shadowOf(host).getNextStartedActivity().getAction());

        String missing = page.exec("IntentApp", "start", "com.caldanor.patrol.OPEN", "巡检");
        assertTrue(missing, missing.contains("您还未安装巡检应用，请安装！"));
    }

    @Test
    public void intelligentNetOpensTheWifiCheckAndAnswersItsScore() throws Exception {
        ComponentName check = new ComponentName("com.hkzy.imlz_h5native.activity", "com.hkzy.imlz_h5native.activity.WifiCheckActivity");
        install(check.getPackageName(), check, Intent.ACTION_VIEW);

        page.exec("IntentApp", "intelligentNet", "智能组网", check.getPackageName(), new org.json.JSONObject()
                .put("account", "0731123").put("address", "长沙市岳麓区").put("broadBand", 200).put("system", "hnheyunwei")
                .put("userId", "1").put("userName", "张三").toString());
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(check, started.intent.getComponent());
        assertEquals("0731123", started.intent.getStringExtra("account"));
        assertEquals(200, started.intent.getIntExtra("broadBand", 0));

        // The check reports back with result code 1. The page's next message then carries the
        // score.
        shadowOf(host).receiveResult(started.intent, 1, new Intent().putExtra("score", 87));
        String answer = page.messages();
        assertTrue(answer, answer.contains("\"score\":87"));
    }
}
