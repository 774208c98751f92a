package solnodex;

import android.view.View;

/**
 * 显示在目标视图右上角的数字角标。
 */
public interface Badge {

    /**
     * 角标数字，0时不显示，大于99显示99+。
     */
    Badge setBadgeNumber(int badgeNum);

    /**
     * @param isSpValue size是sp还是px
     */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * 把角标显示到target上。
     */
    Badge bindTarget(View target);

    /**
     * 设置后角标可以拖动，拖远松手后消失。
     */
    Badge setOnDragStateChangedListener(OnDragStateChangedListener l);

    /**
     * In QBadgeView a drag reports STATE_START once, STATE_DRAGGING on each move, then exactly one
     * of STATE_SUCCEED or STATE_CANCELED.
     */
    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
