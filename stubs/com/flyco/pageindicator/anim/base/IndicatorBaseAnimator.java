// Stand-in for FlycoPageIndicator (com.flyco.pageindicator), an outside library no registry serves.
package com.flyco.pageindicator.anim.base;

import android.view.View;

/** 指示点被选中时播放的动画 */
public abstract class IndicatorBaseAnimator {

    protected long duration = 200;

    public abstract void playOn(View view);
}
