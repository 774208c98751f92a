package solnodex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 画在目标视图浮层（overlay）上的角标：目标的右上角一个红底白字的圆。
 */
public class QBadgeView extends View implements Badge {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private View target;
    private ViewGroup host;
    private OnDragStateChangedListener dragListener;
    private float dragX, dragY, downX, downY;
    private boolean dragging;

    /**
     * Views in an overlay are not laid out by their parent, so the badge lays itself out again
     * each time the target's bounds change.
     */
    private final OnLayoutChangeListener followTarget = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            layoutOverTarget();
        }
    };

    private final OnTouchListener dragBadge = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTargetTouch(event);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(Color.parseColor("#E84E40"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View view) {
        // Unhook the old target first, or it would keep repositioning a badge no longer shown on
        // it and keep stealing its touches.
        if (target != null) {
            target.removeOnLayoutChangeListener(followTarget);
            target.setOnTouchListener(null);
        }
        // Leave the old host's overlay before joining the new one, so one badge is never drawn on
        // two hosts.
        if (host != null) host.getOverlay().remove(this);
        target = view;
        // A ViewGroup target hosts the badge in its own overlay; otherwise its parent does. With
        // neither, the badge is never shown.
        host = view instanceof ViewGroup ? (ViewGroup) view
                : view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (host != null) {
            host.getOverlay().add(this);
            view.addOnLayoutChangeListener(followTarget);
            layoutOverTarget();
        }
        // This replaces any touch listener the target already had. With no drag listener yet,
        // setOnDragStateChangedListener installs it later.
        if (dragListener != null) view.setOnTouchListener(dragBadge);
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        dragListener = l;
        if (target != null) target.setOnTouchListener(l != null ? dragBadge : null);
        return this;
    }

    /** 浮层里的视图要自己布局：盖住目标。 */
    private void layoutOverTarget() {
        // In the target's own overlay, coordinates start at 0,0. In the parent's overlay they are
        // the target's bounds within the parent.
        if (host == target) {
            layout(0, 0, target.getWidth(), target.getHeight());
        } else {
            layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        }
        invalidate();
    }

    private String text() {
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    private float radius() {
        // 11sp text at a scaled density of 2 is 22px, which gives a radius of 19.8px.
        return textPaint.getTextSize() * 0.9f;
    }

    private float centerX() {
        return getWidth() - radius() + dragX;
    }

    private float centerY() {
        return radius() + dragY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) return;
        float r = radius();
        // The badge is at least a circle and widens for long text. With r = 19.8 and "99+"
        // measuring 40px, halfWidth = max(19.8, 20 + 9.9) = 29.9.
        float halfWidth = Math.max(r, textPaint.measureText(text()) / 2 + r / 2);
        canvas.drawRoundRect(centerX() - halfWidth, centerY() - r, centerX() + halfWidth, centerY() + r, r, r, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on
        // centerY.
        canvas.drawText(text(), centerX(), centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    /** 目标上的触摸：按在角标上才拖动，其余照常交给目标。 */
    private boolean onTargetTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit box reaches 1.5 radii each way from the badge centre, so it is larger
                // than the drawn badge.
                float r = radius() * 1.5f;
                // Returning false leaves this gesture to the target's own touch handling.
                if (badgeNumber == 0 || Math.abs(event.getX() - centerX()) > r || Math.abs(event.getY() - centerY()) > r) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                downY = event.getY();
                // This stops a scrolling parent from taking over the gesture in the middle of a
                // drag.
                target.getParent().requestDisallowInterceptTouchEvent(true);
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, target);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                dragX = event.getX() - downX;
                dragY = event.getY() - downY;
                invalidate();
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_DRAGGING, this, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                // Only a release more than four radii from the start dismisses the badge; a cancel
                // always snaps back. With r = 19.8, that is beyond 79.2px.
                boolean away = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(dragX, dragY) > radius() * 4;
                dragX = 0;
                dragY = 0;
                // Setting the number to 0 hides the badge until setBadgeNumber is called again.
                if (away) badgeNumber = 0;
                invalidate();
                dragListener.onDragStateChanged(away ? OnDragStateChangedListener.STATE_SUCCEED
                        : OnDragStateChangedListener.STATE_CANCELED, this, target);
                return true;
        }
        // Other actions, such as a second pointer, are consumed only while a drag is under way.
        return dragging;
    }
}
