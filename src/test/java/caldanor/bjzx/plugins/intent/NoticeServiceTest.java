package caldanor.bjzx.plugins.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.portal.PortalServer;

/** The work-order poll a page starts through IntentApp: SOAP searchToDoTaskList, then a notification of the count. */
@RunWith(RobolectricTestRunner.class)
public class NoticeServiceTest {

    @Test
    public void pollNotifiesTheAccountsOpenWorkOrders() throws Exception {
        PortalServer portal = PortalServer.start();
        try {
            String login;
            try (InputStream in = new URL(portal.baseUrl() + "/mp6/rest/client/login?account=zhangsan&pwd=Zs123456&deviceid=d1").openStream()) {
                login = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();

            ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class, new Intent()
                    .putExtra("userId", "1").putExtra("userAccount", "zhangsan").putExtra("token", token)).create();
            service.get()._SERVICEURL = portal.baseUrl() + "/irms/services/netOpenService";
            service.startCommand(0, 1);

            ShadowNotificationManager notices = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
            for (int i = 0; i < 100 && notices.size() == 0; i++) Thread.sleep(100);
            assertTrue("no notification", notices.size() > 0);
            Notification n = notices.getNotification(1);
            assertEquals("新增工单", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("您有2条装移工单！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            NoticeService.isRun = false;
            portal.stop();
        }
    }
}
