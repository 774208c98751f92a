package com.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * 视图向上滑出、滑回的动画。
 */
public class AnimatorUtil {

    /**
     * Hide and show share this constant, so both directions take the same 300 ms.
     */
    private static final long DURATION = 300;

    /**
     * 向上滑出自身高度。
     */
    public static void translateHide(View view, ViewPropertyAnimatorListener listener) {
        // The height is read when the animation starts. A view not yet laid out has height 0 and
        // does not move.
        ViewCompat.animate(view).translationY(-view.getHeight()).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(listener).start();
    }

    /**
     * 滑回原位。
     */
    public static void translateShow(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).translationY(0).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(listener).start();
    }
}
