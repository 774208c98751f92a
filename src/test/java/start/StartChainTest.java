package start;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.hn_heyunwei.fragment.NewTabFragment;
import com.brivetia.hn_heyunwei.newAppStore.NewAppStoreFragment;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.component.main.daily.DailyFragment;
import com.brivetia.terminal20170418.component.main.more.MoreFragment;
import com.brivetia.terminal20170418.component.main.msg.MsgFragment;

import droid.app.hp.work.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.portal.PortalServer;

/** The start chain against the portal stand-in: launcher, the ways to log in, the main screen the server describes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartChainTest {

    @Before
    public void setUp() throws Exception {
        Stage.start();
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    private static List<String> tabs() {
        return Stage.top instanceof HNMainActivity ? Stage.texts(Stage.view(R.id.tl_main_tab)) : new ArrayList<>();
    }

    private static boolean mainScreen() {
        return Stage.until(() -> tabs().size() == 5);
    }

    @Test
    public void accountLoginOpensTheServersTabs() {
        Stage.launch();
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        Stage.logIn("zhangsan", "Zs123456");
        assertTrue(mainScreen());
        assertEquals(asList("首页", "应用", "资讯", "消息", "我的"), tabs());
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) Stage.top).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_change) {
                shown.add(f.getClass());
            }
        }
        assertEquals(asList(NewTabFragment.class, NewAppStoreFragment.class, DailyFragment.class, MsgFragment.class,
                MoreFragment.class), shown);
        assertEquals("zhangsan", PreferencesUtils.getString(Stage.app, "lastUserNameCacheKey"));
    }

    @Test
    public void wrongPasswordsShowTheErrorAndLockTheLogin() {
        Stage.launch();
        Stage.until(LoginByAccountSecondActivity.class);
        Stage.logIn("zhangsan", "wrong");
        for (int i = 1; i <= 5; i++) {
            int n = i;
            assertTrue(Stage.until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == n));
            assertEquals("用户名或密码错误", Stage.toast());
            if (i < 5) {
                Stage.press(R.id.login);
            }
        }
        Stage.press(R.id.login);
        assertEquals("账号处于锁定状态，请稍后再试！", Stage.toast());
        assertTrue(Stage.top instanceof LoginByAccountSecondActivity);
    }

    @Test
    public void smsCodeIsRequestedAndLogsIn() {
        Stage.launch();
        Stage.until(LoginByAccountSecondActivity.class);
        Stage.type(R.id.login_acount, "13800000002");
        Stage.tap(R.id.reget_verify);
        assertTrue(Stage.until(() -> Stage.portal.smsCode("13800000002") != null));
        assertFalse(((Button) Stage.view(R.id.reget_verify)).isEnabled());
        Stage.type(R.id.login_verfication_code, Stage.portal.smsCode("13800000002"));
        Stage.press(R.id.login);
        assertEquals("请阅读并勾选隐私政策", Stage.toast());
        Stage.tap(R.id.iv_user_protocol);
        Stage.press(R.id.login);
        assertTrue(mainScreen());
    }

    @Test
    public void oneKeyLoginWithTheSimNumberAndAgainWithTheSavedOne() {
        shadowOf(Stage.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = Stage.app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setLine1Number("+8613800000003");
        shadowOf(tm).setDeviceId("onekey-device-0003");
        Stage.launch();
        assertTrue(Stage.until(LoginByOauthActivity.class));
        assertEquals("138****0003", ((TextView) Stage.view(R.id.phone_num)).getText().toString());
        Stage.press(R.id.btn_login);
        assertTrue(mainScreen());
        assertEquals("长沙分公司", PreferencesUtils.getString(Stage.app, "companynameCacheKey"));
        // the next start: straight to the saved number, and no second permission notice
        Const.IS_LOGINED = false;
        Stage.launch();
        assertTrue(Stage.until(LoginByOauthActivity.class));
        Stage.tap(R.id.btn_login);
        assertTrue(mainScreen());
    }

    @Test
    public void ssoLinkLogsInWithItsToken() {
        Stage.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hnheyunwei://login?token=sso-zhaoliu-7f3a")));
        assertTrue(mainScreen());
        assertEquals("zhaoliu", PreferencesUtils.getString(Stage.app, "usernameCacheKey"));
        assertEquals("株洲分公司", PreferencesUtils.getString(Stage.app, "companynameCacheKey"));
    }

    @Test
    public void loggedInElsewhereSendsTheUserBackToLogIn() throws Exception {
        Stage.launch();
        Stage.until(LoginByAccountSecondActivity.class);
        Stage.logIn("zhangsan", "Zs123456");
        assertTrue(mainScreen());
        // zhangsan logs in on another phone
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.portal.baseUrl() + "/mp6/rest/client/loginwithencrypt").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(PortalServer.encrypt(PortalServer.LOGIN_KEY,
                "{\"loginType\":\"3\",\"account\":\"zhangsan\",\"pwd\":\"Zs123456\",\"deviceid\":\"another-phone\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(PortalServer.decrypt(PortalServer.LOGIN_KEY, new String(c.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).contains("\"success\":true"));
        // here, a search on the home tab
        Stage.type(R.id.search_edit, "工单");
        assertTrue(Stage.until(LoginActivity.class));
        assertEquals("此用户已从其他设备登录，如需继续使用，请重新登录", Stage.toast());
    }
}
