// Stand-in for FlycoTabLayout (com.flyco.tablayout, the project's fork with icon URLs), an outside library no registry serves:
// the project's own copy of the bar (com.brivetia.hn_heyunwei.view.tablayout) does the work.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/** 底部 tab 栏，见 {@link com.brivetia.hn_heyunwei.view.tablayout.CommonTabLayout} */
public class CommonTabLayout extends com.brivetia.hn_heyunwei.view.tablayout.CommonTabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
