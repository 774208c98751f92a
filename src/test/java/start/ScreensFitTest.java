package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivetia.hn_heyunwei.activity.HNMainActivity;
import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;

import droid.app.hp.work.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the start: sign-in, the main tabs, the rows of the 我的
 * tab and the hours dialog of its settings. On each screen every shown view with an id that the code uses (a control,
 * a text, a picture, a filled group) has a size, lies on the screen (or in something that scrolls) and takes the touch
 * at its centre. Pictures of the screens go to target/walk.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreensFitTest {
    private final List<String> faults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Stage.start();
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    @Test
    public void everyScreenFromTheStartFitsThePhone() throws Exception {
        Stage.launch();
        Stage.until(LoginByAccountSecondActivity.class);
        check("start");
        visit(R.id.iponeLogin, "privacy");
        touch(R.id.change_login_way);
        check("login-ways");
        touch(R.id.item_popupwindows_camera);
        Stage.until(LoginByAccountSecondActivity.class);
        check("password");
        Stage.type(R.id.login_acount, "zhangsan");
        Stage.type(R.id.login_password, "Zs123456");
        touch(R.id.iv_user_protocol);
        touch(R.id.login);
        check("permission");
        shadowOf(Stage.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        touch(R.id.tv_sure);
        Stage.until(() -> Stage.top instanceof HNMainActivity
                && ((ViewGroup) Stage.view(R.id.tl_main_tab)).getChildCount() == 5);
        Stage.settle(2000);
        check("home");
        visit(R.id.home_msg, "notices");
        for (int i = 1; i < 5; i++) {
            touch(((ViewGroup) Stage.view(R.id.tl_main_tab)).getChildAt(i));
            Stage.settle(1500);
            check("tab" + i);
            if (i == 1) {
                visit(R.id.title_right_edit, "search");
            }
        }
        for (int id : new int[] {R.id.tv_head_m, R.id.more_setting_myacct, R.id.more_taolunzu, R.id.more_myhuida,
                R.id.more_about}) {
            visit(id, Stage.app.getResources().getResourceEntryName(id));
        }
        Activity main = Stage.top;
        touch(R.id.more_setting);
        assertTrue(Stage.until(() -> Stage.top != main));
        touch(R.id.rec_app_msg_time);
        check("settings-hours");
        assertEquals("", String.join("\n", faults));
    }

    /** a touch on the screen that opens another, which is checked and closed again */
    private void visit(int id, String name) throws Exception {
        Activity from = Stage.top;
        touch(id);
        assertTrue(name, Stage.until(() -> Stage.top != from));
        Stage.settle(1000);
        check(name);
        Stage.top.finish();
        Stage.top = from;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id) {
        touch((View) Stage.view(id));
    }

    /** a finger on the middle of the view: it must be on the screen and land on the view */
    private void touch(View v) {
        String name = name(v);
        Rect r = rect(v);
        View root = v.getRootView();
        assertTrue(name + " is 0 px or off the screen", !r.isEmpty() && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY()));
        View cover = cover(v, r);
        if (cover != null) {
            fail(name + " is covered by " + name(cover));
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the screen, with its dialog or pop-up over it */
    private void check(String screen) throws Exception {
        View decor = Stage.top.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        Dialog d = Stage.dialog();
        if (d != null) {
            windows.add(d.getWindow().getDecorView());
        }
        PopupWindow p = shadowOf(Stage.app).getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            windows.add(p.getContentView().getRootView());
        }
        Rect screenRect = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (View w : windows) {
            check(screen, w, screenRect, screenRect);
            picture(w, new File("target/walk/" + screen + "-" + windows.indexOf(w) + ".png"));
        }
    }

    /**
     * @param room where the view has to lie: the screen, widened along what scrolls
     * @param shown the part of the screen that its parents show
     */
    private void check(String screen, View v, Rect room, Rect shown) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect r = rect(v);
        if ((v.getId() >>> 24) == 0x7f && used(v)) {
            if (r.isEmpty()) {
                faults.add(screen + ": " + name(v) + " is 0 px " + r.toShortString());
            } else if (!room.contains(r)) {
                faults.add(screen + ": " + name(v) + " is off the screen at " + r.toShortString());
            } else if ((v.hasOnClickListeners() || v instanceof EditText) && shown.contains(r.centerX(), r.centerY())) {
                View cover = cover(v, r);
                if (cover != null) {
                    faults.add(screen + ": " + name(v) + " is covered by " + name(cover));
                }
            }
        }
        if (v instanceof ViewGroup) {
            Rect inner = room;
            if (v instanceof ScrollView || v instanceof AbsListView || v instanceof RecyclerView
                    || v.getClass().getSimpleName().contains("Scroll")) {
                inner = new Rect(room.left, Integer.MIN_VALUE / 2, room.right, Integer.MAX_VALUE / 2);
            }
            if (v instanceof HorizontalScrollView || v instanceof ViewPager) {
                inner = new Rect(Integer.MIN_VALUE / 2, inner.top, Integer.MAX_VALUE / 2, inner.bottom);
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Rect in = new Rect(r);
                check(screen, ((ViewGroup) v).getChildAt(i), inner, in.intersect(shown) ? in : new Rect());
            }
        }
    }

    /** what the code put there: a control, a text, a picture, or a group with something shown in it */
    private static boolean used(View v) {
        if (v.hasOnClickListeners() || v instanceof EditText) {
            return true;
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().length() > 0;
        }
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() != null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** what a finger on the middle of the view (at r) lands on, when that is not the view or inside it; else null */
    private static View cover(View v, Rect r) {
        View hit = hit(v.getRootView(), r.centerX(), r.centerY());
        return within(hit, v) ? null : hit;
    }

    private static boolean within(View hit, View v) {
        for (View h = hit; h != null; h = h.getParent() instanceof View ? (View) h.getParent() : null) {
            if (h == v) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        return (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
    }

    /** the view that a finger at (x, y) lands on: the top-most shown view there, or its parent that takes touches */
    private static View hit(View root, int x, int y) {
        View found = root;
        for (boolean deeper = true; deeper && found instanceof ViewGroup; ) {
            deeper = false;
            ViewGroup g = (ViewGroup) found;
            for (int i = g.getChildCount() - 1; i >= 0 && !deeper; i--) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == View.VISIBLE && rect(c).contains(x, y)) {
                    found = c;
                    deeper = true;
                }
            }
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static void picture(View v, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
