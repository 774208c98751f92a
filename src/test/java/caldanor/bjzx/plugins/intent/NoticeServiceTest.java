package caldanor.bjzx.plugins.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.caldanor.zsyw.apps.WebActivity;

import droid.app.hp.work.CordovaPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import start.Stage;

/** The work-order poll a page starts through IntentApp: SOAP searchToDoTaskList to the server of the settings, then a notification of the count. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoticeServiceTest {

    @Before
    public void setUp() throws Exception {
        Stage.start();
    }

    @After
    public void tearDown() {
        // isRun is static and would otherwise carry over into the next test in the same process.
        NoticeService.isRun = false;
        Stage.stop();
    }

    @Test
    public void aPageStartsThePollThatNotifiesTheAccountsOpenWorkOrders() throws Exception {
        Stage.launch();
        assertTrue(Stage.until(LoginByAccountSecondActivity.class));
        Stage.logIn("zhangsan", "Zs123456");
        assertTrue(Stage.until(HNMainActivity.class));
        // a light app's page: the platform token from GetTokenPlugins, then startService with the session's user
        CordovaPage page = new CordovaPage((WebActivity) Stage.launch(new Intent(Stage.app, WebActivity.class)
                .putExtra("url", "file:///android_asset/www/light/index.html")));
        // The token is the word that follows the plugin name and its callback number in the reply.
        Matcher token = Pattern.compile("GetTokenPlugins0 s(\\w+)").matcher(page.exec("GetTokenPlugins", "getPlatToken"));
        assertTrue(token.find());
        page.exec("IntentApp", "startService", NoticeService.class.getName(), Stage.app.getPackageName(), new JSONObject()
                .put("userId", "1001").put("userAccount", "zhangsan").put("token", token.group(1)).toString());
        Intent poll; // the login started other services before
        do poll = shadowOf(Stage.app).getNextStartedService(); while (!NoticeService.class.getName().equals(poll.getAction()));
        // Robolectric only records the start, so the service is created and started by hand with
        // the recorded intent.
        Robolectric.buildService(NoticeService.class, poll).create().startCommand(0, 1);

        ShadowNotificationManager notices = shadowOf(Stage.app.getSystemService(NotificationManager.class));
        // The poll answers asynchronously, so the test waits until a notification has been posted.
        Stage.idle(() -> notices.size() > 0);
        // The poll's notice is expected under notification id 1.
        Notification n = notices.getNotification(1);
        assertEquals("新增工单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有2条装移工单！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
