// Stand-in for trinea android-common (cn.trinea.android.common.util.ScreenUtils), an outside library no registry serves.
package cn.trinea.android.common.util;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /** dp 换算成像素（未取整） */
    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
