// Stand-in for FlycoTabLayout (com.flyco.tablayout, the project's fork with icon URLs), an outside library no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 随主题换色的 tab 栏：选中 tab 的图标染成选中文字色，未选中的保持原色。 */
public class CommonTabThemeLayout extends CommonTabLayout {

    public CommonTabThemeLayout(Context context) {
        super(context);
    }

    public CommonTabThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void styleIcon(ImageView icon, boolean selected) {
        if (selected) {
            icon.setColorFilter(mTextSelectColor, PorterDuff.Mode.SRC_IN);
        } else {
            icon.clearColorFilter();
        }
    }
}
