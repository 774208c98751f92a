// Stand-in for FlycoPageIndicator (com.flyco.pageindicator), an outside library no registry serves.
package com.flyco.pageindicator.anim.select;

import android.view.View;

import com.flyco.pageindicator.anim.base.IndicatorBaseAnimator;

/** 选中的点由原大放大到 1.5 倍 */
public class ZoomInEnter extends IndicatorBaseAnimator {

    @Override
    public void playOn(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(duration).start();
    }
}
