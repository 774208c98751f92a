package com.brivetia.terminal20170418.component.main.my.set.guesture;

import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.mainTabs;
import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.myTab;
import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.open;
import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.slide;
import static com.brivetia.terminal20170418.component.main.more.setting.AdminJobsTest.accountSettings;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetia.hn_heyunwei.activity.LoginByAccountSecondActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.component.main.more.AccountSettingActivity;
import com.brivetia.terminal20170418.component.main.more.ToggleButton;
import com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.trinea.android.common.util.PreferencesUtils;
import com.caldanor.zsyw.common.Constant;
import droid.app.hp.work.R;
import start.Stage;

/** 手势密码（"我的" → 账户设置 → 登录设置）：开启的条件（验证码登录三次）、设置、下次启动时验证、修改（验证原图案、绘制并确认新图案）、关闭 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GestureJobsTest {

    @Before
    public void setUp() throws Exception {
        Stage.start();
    }

    @After
    public void tearDown() {
        Stage.stop();
    }

    /** 依次划过这些点（序号 0~8） */
    static void draw(int... cells) {
        // Throws a NullPointerException when the top window holds no LockPatternView.
        LockPatternView v = find(Stage.top.getWindow().getDecorView());
        // The grid is 3×3 cells of equal width c, taken from the width inside the padding. For
        // example, width 330 with 15 padding on each side gives c = 100.
        float c = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n sits in column n % 3 and row n / 3, and is hit at its centre. With c = 100
            // and 15 padding, cell 5 is column 2, row 1, at x = 265 and y = 165.
            float x = v.getPaddingLeft() + c * (cells[i] % 3 + 0.5f), y = v.getPaddingTop() + c * (cells[i] / 3 + 0.5f);
            // The first cell starts the stroke and each later cell extends it. All events share
            // one timestamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP ends the pattern; the view judges it from the cells crossed so far.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Depth-first search that returns the first LockPatternView found, or null when the tree holds
     * none.
     */
    static LockPatternView find(View v) {
        if (v instanceof LockPatternView) return (LockPatternView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            LockPatternView f = find(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void enablingNeedsThreeSmsLogins() {
        accountSettings();
        open(R.id.gusture_setting, GustureSettingActivity.class);
        ToggleButton t = Stage.view(R.id.gusture_login);
        // Slides the toggle to its far right end, which asks to turn the lock on.
        slide(t, t.getWidth() - 1);
        assertTrue(Stage.until(() -> "使用验证码登录成功三次后，才能设置".equals(Stage.toast())));
        // Without three verification-code logins, the toggle snaps back and the preference stays
        // unset.
        assertFalse(t.isChecked);
        assertFalse(PreferencesUtils.getBoolean(Stage.app, "LockPasswordOpen"));
    }

    /** 用验证码登录（手机 13800000002），等主界面的页签 */
    static void smsLogin() {
        Stage.type(R.id.login_acount, "13800000002");
        Stage.tap(R.id.reget_verify);
        // The code only exists after the portal has sent it, so this polls before reading it.
        assertTrue(Stage.until(() -> Stage.portal.smsCode("13800000002") != null));
        Stage.type(R.id.login_verfication_code, Stage.portal.smsCode("13800000002"));
        // Tapped only while the protocol preference is unset, so the box ends up accepted either
        // way.
        if (!PreferencesUtils.getBoolean(Stage.app, Constant.isUserProtocol)) Stage.tap(R.id.iv_user_protocol);
        Stage.press(R.id.login);
        mainTabs();
    }

    /** "我的" → 账户设置 → 登录设置 */
    static GustureSettingActivity loginSettings() {
        myTab();
        open(R.id.more_setting_myacct, AccountSettingActivity.class);
        return open(R.id.gusture_setting, GustureSettingActivity.class);
    }

    @Test
    public void threeSmsLoginsLetTheLockBeSetAskedAtStartChangedAndTurnedOff() {
        // Three separate starts, each with its own verification-code login; fewer leaves enabling
        // refused as in the test above.
        for (int i = 0; i < 3; i++) {
            // Clearing this flag makes the next launch behave like a fresh start of the app.
            Const.IS_LOGINED = false; // the app starts again
            Stage.launch();
            // Once a number is saved, later starts open the one-key screen first, and 切换账号 leads
            // back to the account login.
            if (i > 0) { // the saved number's one-key screen → 切换账号
                assertTrue(Stage.until(LoginByOauthActivity.class));
                Stage.tap(R.id.change_account);
            }
            assertTrue(Stage.until(LoginByAccountSecondActivity.class));
            smsLogin();
        }
        loginSettings();
        ToggleButton t = Stage.view(R.id.gusture_login);
        slide(t, t.getWidth() - 1);
        assertTrue(Stage.until(ModifyGustureActivity.class));
        // Three cells is below the minimum of four, so this is rejected before any confirmation.
        draw(0, 1, 2);
        assertEquals("长度小于4", Stage.toast());
        draw(0, 1, 2, 5);
        assertEquals("请确认手势图形", ((TextView) Stage.view(R.id.tv_gesture_tips)).getText().toString());
        // A differing second pattern is refused, but the first one is kept: one more matching draw
        // completes the setup.
        draw(0, 1, 2, 4);
        assertEquals("两次输入不一致", Stage.toast());
        draw(0, 1, 2, 5);
        assertTrue(Stage.top.isFinishing());

        // Both login flags must be false for the start to demand the pattern.
        Const.IS_LOGINED = false; // the next start asks for the pattern
        BaseApplication.isLogined = false;
        Stage.launch();
        assertTrue(Stage.until(CheckGustureActivity.class));
        draw(0, 1, 2, 5);
        mainTabs();

        GustureSettingActivity s = loginSettings();
        t = s.findViewById(R.id.gusture_login);
        assertTrue(t.isChecked);
        open(R.id.gusture_modify, CheckGustureActivity.class);
        // A wrong pattern leaves the check screen open.
        draw(3, 4, 5);
        assertFalse(Stage.top.isFinishing());
        draw(0, 1, 2, 5);
        assertTrue(Stage.until(ModifyGustureActivity.class));
        draw(3, 4, 5, 8);
        draw(3, 4, 5, 8);
        // The stored password is the cell indices in drawing order.
        assertEquals("3458", PreferencesUtils.getString(Stage.app, "LockPassword"));
        assertTrue(Stage.top.isFinishing());
        // Sliding back to the left end turns the lock off and clears its preference.
        slide(t, 0);
        assertFalse(PreferencesUtils.getBoolean(Stage.app, "LockPasswordOpen"));
    }
}
