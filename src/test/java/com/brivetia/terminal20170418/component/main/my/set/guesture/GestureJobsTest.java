package com.brivetia.terminal20170418.component.main.my.set.guesture;

import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.open;
import static com.brivetia.terminal20170418.component.main.more.MoreJobsTest.slide;
import static com.brivetia.terminal20170418.component.main.more.setting.AdminJobsTest.accountSettings;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetia.terminal20170418.component.main.more.ToggleButton;
import com.brivetia.terminal20170418.component.main.my.set.guesture.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.trinea.android.common.util.PreferencesUtils;
import droid.app.hp.work.R;
import start.Stage;

/** 手势密码（"我的" → 账户设置 → 登录设置）：开启的条件、修改（验证原图案、绘制并确认新图案）、关闭 */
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
        LockPatternView v = find(Stage.top.getWindow().getDecorView());
        float c = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = v.getPaddingLeft() + c * (cells[i] % 3 + 0.5f), y = v.getPaddingTop() + c * (cells[i] / 3 + 0.5f);
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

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
        slide(t, t.getWidth() - 1);
        assertTrue(Stage.until(() -> "使用验证码登录成功三次后，才能设置".equals(Stage.toast())));
        assertFalse(t.isChecked);
        assertFalse(PreferencesUtils.getBoolean(Stage.app, "LockPasswordOpen"));
    }

    @Test
    public void changeThePatternThenTurnItOff() {
        accountSettings();
        PreferencesUtils.putBoolean(Stage.app, "LockPasswordOpen", true);
        PreferencesUtils.putString(Stage.app, "LockPassword", "012");
        GustureSettingActivity s = open(R.id.gusture_setting, GustureSettingActivity.class);
        open(R.id.gusture_modify, CheckGustureActivity.class);
        draw(3, 4, 5);
        assertFalse(Stage.top.isFinishing());
        draw(0, 1, 2);
        assertTrue(Stage.until(ModifyGustureActivity.class));
        draw(0, 1, 2);
        assertEquals("长度小于4", Stage.toast());
        draw(0, 1, 2, 5);
        assertEquals("请确认手势图形", ((TextView) Stage.view(R.id.tv_gesture_tips)).getText().toString());
        draw(0, 1, 2, 4);
        assertEquals("两次输入不一致", Stage.toast());
        draw(0, 1, 2, 5);
        assertEquals("0125", PreferencesUtils.getString(Stage.app, "LockPassword"));
        assertTrue(Stage.top.isFinishing());

        ToggleButton t = s.findViewById(R.id.gusture_login);
        assertTrue(t.isChecked);
        slide(t, 0);
        assertFalse(PreferencesUtils.getBoolean(Stage.app, "LockPasswordOpen"));
    }
}
