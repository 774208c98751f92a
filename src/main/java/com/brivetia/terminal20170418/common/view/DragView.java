package com.brivetia.terminal20170418.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 悬浮按钮：可在父布局内拖动；未拖动的轻点回调 onDragViewClick（网页容器用它返回原生界面）
 */
public class DragView extends ImageView {

    public interface onDragViewClickListener {
        void onDragViewClick();
    }

    private onDragViewClickListener listener;
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;
    private final int touchSlop;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnDragViewClickListener(onDragViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves. View-relative
                // coordinates would shift with every translation.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The starting translation is kept so a second drag continues from where the first
                // one ended.
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Moves within touchSlop still count as a tap. Once the slop is exceeded, the
                // gesture stays a drag until the next ACTION_DOWN.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && listener != null) {
                    listener.onDragViewClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 平移到 (x, y)，不超出父布局 */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent != null) {
            // Clamp example: left 100, right 200 and parent width 1080 give x within [-100, 880],
            // so both edges stay inside the parent.
            x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
            y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
        }
        setTranslationX(x);
        setTranslationY(y);
    }
}
