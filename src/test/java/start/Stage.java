package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import caldanor.bjzx.plugins.intent.NoticeService;

import cn.trinea.android.common.util.PreferencesUtils;

import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.caldanor.zsyw.common.Constant;
import com.renvovan.rainbowchat.MyApplication;

import droid.app.hp.work.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.chat.ChatServers;
import standin.portal.PortalServer;

/**
 * The app on a stage: the portal and chat stand-ins on 127.0.0.1, the settings pointed at them as the account-settings
 * screen does, and the screens started one after another as Android starts them. Test classes run with
 * {@code @LazyApplication(ON)}: {@link #start()} sets what the Application reads when it is created, then creates it.
 */
public final class Stage {
    public static PortalServer portal;
    public static Application app;
    /** the screen in front */
    public static Activity top;
    /** its lifecycle, as Android drives it */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> screen;

    private Stage() {
    }

    public static Application start() throws Exception {
        portal = PortalServer.start();
        ChatServers.start();
        // outside hosts (the public-IP lookup) are not reached: their connections go to a closed local port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        UrlConfig2017.ip = UrlConfig2017.ip1 = UrlConfig2017.ip2 = "127.0.0.1";
        UrlConfig2017.port = UrlConfig2017.port1 = UrlConfig2017.port2 = String.valueOf(portal.port());
        // Must follow the ip and port assignments. It rewrites the addresses that static fields
        // already built from the default host.
        repoint(UrlConfig2017.class, "127.0.0.1:" + portal.port());
        MyApplication.IM_SERVER_IP = "127.0.0.1";
        MyApplication.IM_SERVER_PORT = ChatServers.imPort;
        repoint(MyApplication.class, "127.0.0.1:" + ChatServers.httpPort);
        repoint(NoticeService.class, "127.0.0.1:" + portal.port());
        // a new process starts logged out
        Const.IS_LOGINED = false;
        BaseApplication.isLogined = false;
        // With a lazy Application this call creates it, so every static and property above must be
        // set first.
        app = RuntimeEnvironment.getApplication();
        // the phone's device id (IMEI), which the logins and the settings screens send
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // Saved as the account-settings screen saves them, so screens that read preferences reach
        // the local portal.
        PreferencesUtils.putString(app, "ip", "127.0.0.1");
        PreferencesUtils.putString(app, "port", String.valueOf(portal.port()));
        return app;
    }

    public static void stop() {
        portal.stop();
        ChatServers.stop();
        // Cleared so later test classes in the same JVM connect without the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** the addresses that the non-final static fields built from the default host (or an earlier run's) */
    private static void repoint(Class<?> c, String hostPort) throws Exception {
        // getFields sees public fields only, inherited ones included.
        for (Field f : c.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.set(null, ((String) f.get(null)).replaceAll("(203\\.0\\.113\\.\\d+|127\\.0\\.0\\.1):\\d+", hostPort));
            }
        }
    }

    /** the launcher's intent, from the manifest */
    public static Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        try {
            // asSubclass throws ClassCastException when the component is not an Activity.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start and resume, as Android does for a new screen.
            screen = Robolectric.buildActivity(c, intent).setup();
            top = screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return top;
    }

    /** Runs the main thread and the clock, starts the screens the app asks for, until the condition holds (10 s at most). */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity has already taken the intent off the queue, so one with an
            // action is dropped, not launched.
            if (next != null && next.getComponent() != null && next.getAction() == null) {
                launch(next);
                // Skips the sleep so the new screen's posted work runs right away.
                continue;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** lets replies come in for a while */
    /** runs the main thread (without starting the screens asked for) until the condition holds */
    public static void idle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        // Unlike until, this fails by assertion on timeout, never sleeps, and launches nothing.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** the next screen the app asks for */
    public static Intent started() {
        // Peek waits without taking the intent, so it is still there to return.
        idle(() -> shadowOf(Stage.app).peekNextStartedActivity() != null);
        return shadowOf(Stage.app).getNextStartedActivity();
    }

    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Only the clock ends the condition, so this just runs the stage for millis. until stops
        // at 10 s, so a longer wait is cut to 10 s.
        until(() -> System.currentTimeMillis() > end);
    }

    public static boolean until(Class<? extends Activity> screen) {
        // A screen that is closing does not count as arrived.
        return until(() -> screen.isInstance(top) && !top.isFinishing());
    }

    /** the view on the dialog, the pop-up or the screen in front */
    public static <V extends View> V view(int id) {
        // Order: a showing dialog, then a showing pop-up, then the screen; the first match wins.
        Dialog d = dialog();
        V v = d == null ? null : d.findViewById(id);
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (v == null && p != null && p.isShowing()) {
            v = p.getContentView().findViewById(id);
        }
        return v != null ? v : top.findViewById(id);
    }

    public static void type(int id, String text) {
        EditText e = view(id);
        e.setText(text);
    }

    /** a tap on the view, as a finger would */
    public static void tap(int id) {
        View v = view(id);
        v.performClick();
        // Runs the work the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** on the account login screen: 切换登录方式 → 密码登录, the account and the password typed, the privacy box ticked */
    public static void logIn(String account, String password) {
        tap(R.id.change_login_way);
        tap(R.id.item_popupwindows_camera);
        until(LoginByAccountSecondActivity.class);
        type(R.id.login_acount, account);
        type(R.id.login_password, password);
        // Ticked only while the saved flag says the protocol is not yet accepted.
        if (!PreferencesUtils.getBoolean(app, Constant.isUserProtocol)) {
            tap(R.id.iv_user_protocol);
        }
        press(R.id.login);
    }

    /** a login button; at the first login the app explains why it asks for the phone permission: 去授权, and allowed */
    public static void press(int button) {
        tap(button);
        // view alone could find the id on the screen, so a showing dialog is required too. The
        // permission is granted before 去授权 so the request that follows is allowed.
        if (dialog() != null && view(R.id.tv_sure) != null) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            tap(R.id.tv_sure);
        }
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty field shows its hint in brackets: hint "account" becomes "[account]".
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                // Newlines become spaces so each text stays on one line in describe().
                out.add(s.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** the fragments shown, with the ones inside them */
    public static List<String> fragments() {
        List<String> out = new ArrayList<>();
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                fragments(f, "", out);
            }
        }
        return out;
    }

    private static void fragments(Fragment f, String indent, List<String> out) {
        // A hidden fragment is skipped along with its children. Each nesting level adds two spaces
        // of indent.
        if (f.isVisible()) {
            out.add(indent + f.getClass().getName());
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                fragments(c, indent + "  ", out);
            }
        }
    }

    /** what the user sees: the screen, its fragments, its texts, a dialog over it and the last toast */
    public static String describe() {
        StringBuilder b = new StringBuilder("screen: ").append(top.getClass().getName()).append('\n');
        for (String f : fragments()) {
            b.append("  fragment: ").append(f).append('\n');
        }
        b.append("  texts: ").append(texts(top.getWindow().getDecorView())).append('\n');
        Dialog d = dialog();
        if (d != null) {
            b.append("  dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
        }
        if (toast() != null) {
            b.append("  toast: ").append(toast()).append('\n');
        }
        return b.toString();
    }

    /** a picture of the screen with its dialog over it (the test needs @GraphicsMode(NATIVE)) */
    public static void picture(File png) throws Exception {
        View decor = top.getWindow().getDecorView();
        // The decor must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Alpha 0x66 of 0xFF, about 40% black, dims the screen under the dialog.
            canvas.drawColor(0x66000000);
            // Centers the dialog: a 1080-wide screen and an 800-wide dialog shift it by 140.
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
