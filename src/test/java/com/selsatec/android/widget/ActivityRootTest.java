package com.selsatec.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivetia.terminal20170418.component.main.my.set.SetThemeActivity;

import droid.app.hp.work.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar is built in the layout's titleBar container: title from setTitle, back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRootTest {

    @Test
    public void titleBarShowsTitleAndBackCloses() {
        SetThemeActivity a = Robolectric.buildActivity(SetThemeActivity.class).setup().get();
        ActivityRoot.CustomeTitleBar bar = a.getCustomeTitleBar();

        // The title view sits two levels below the layout's titleBar container, so the bar is
        // built inside that container.
        assertSame(a.findViewById(R.id.main_more_titleBar), bar.getTitleView().getParent().getParent());
        assertEquals("更换主题", bar.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, bar.getLeftBackButton().getVisibility());
        bar.getLeftBackButton().performClick();
        // isFinishing is true as soon as the screen is asked to close, before the lifecycle
        // destroys it.
        assertTrue(a.isFinishing());
    }
}
