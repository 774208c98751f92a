package com.brivetia.terminal20170418.component.main.home.myapp.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的宫格：长按格子后拖动，经过的位置通过 DragGridBaseAdapter.reorderItems 交换，
 * 拖动中的格子由 setHideItem 隐藏、以其截图跟随手指。高度展开到全部条目（放在 ScrollView 中）。
 */
public class DragGridView extends GridView {

    /**
     * Milliseconds the finger must stay on a cell before dragging starts.
     */
    private static final long LONG_PRESS_TIME = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private int downX, downY, moveX, moveY;
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private Bitmap dragBitmap;
    private int offsetX, offsetY;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = moveX = (int) ev.getX();
                downY = moveY = (int) ev.getY();
                dragPosition = pointToPosition(downX, downY);
                // Only a DragGridBaseAdapter can reorder or hide items, and startDrag casts to it
                // without checking. So the long press is armed only for that adapter.
                if (dragPosition != INVALID_POSITION && getAdapter() instanceof DragGridBaseAdapter) {
                    handler.postDelayed(longPressRunnable, LONG_PRESS_TIME);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // Moving beyond touchSlop before the timer fires cancels the long press, leaving
                // normal scrolling and clicks.
                if (!dragging && (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        // While dragging, events bypass GridView so it neither scrolls nor clicks.
        if (dragging) {
            onDragTouch(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        View child = getChildAt(dragPosition - getFirstVisiblePosition());
        // createBitmap rejects zero sizes, and a cell that has scrolled off screen has no child
        // view.
        if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        // This offset keeps the finger at the same spot on the snapshot as it was on the cell.
        offsetX = downX - child.getLeft();
        offsetY = downY - child.getTop();
        dragging = true;
        // Stops a parent such as ScrollView from taking the gesture as a scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
        ((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
        // 结束系统对本次按下的处理（不再触发点击）
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    private void onDragTouch(MotionEvent ev) {
        DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // moveX and moveY were already updated in dispatchTouchEvent before this call.
                int position = pointToPosition(moveX, moveY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    adapter.reorderItems(dragPosition, position);
                    // reorderItems moved the hidden cell, so the hide mark follows it to the new
                    // position.
                    adapter.setHideItem(position);
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // -1 hides nothing, which brings the dropped cell back.
                adapter.setHideItem(-1);
                if (dragBitmap != null) {
                    dragBitmap.recycle();
                    dragBitmap = null;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in 30 bits, and MAX_VALUE >> 2 fits within them. AT_MOST lets
        // the grid grow to show all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
