package com.caldanor.component.swipyrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 包着一个可滚动的视图：滚到顶再下拉刷新（TOP），滚到底再上拉加载（BOTTOM），拉过一段距离松手触发
 * {@link OnRefreshListener}，拉动时在顶部或底部显示进度圈。默认两个方向都可以。
 */
public class SwipyRefreshLayout extends ViewGroup {

    /** 拉动距离是手指移动距离的一半。 */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar mProgress;
    /**
     * 36dp in pixels; at density 2 that is 72px.
     */
    private final int mProgressSize;
    /**
     * A release past this pull distance (64dp) triggers a refresh. At density 2 that is 128px.
     */
    private final int mTriggerDistance;
    private final int mTouchSlop;
    private View mTarget;
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.BOTH;
    /** 当前这次拉动或刷新的方向，TOP或BOTTOM。 */
    private SwipyRefreshLayoutDirection mCurrentDirection = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    private swipYDiff mSwipYDiff;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;
    private float mPullDistance;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /**
     * 拉动过程的回调：拉动时getyDiff(拉动距离)，松手时refreshDown()。
     */
    public interface swipYDiff {
        void getyDiff(float yDiff);

        void refreshDown();
    }

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mProgressSize = (int) (36 * density);
        mTriggerDistance = (int) (64 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress);
        // Needed so getChildDrawingOrder can draw the progress circle above the target.
        setChildrenDrawingOrderEnabled(true);
    }

    /** 进度圈画在最上面。 */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int progressIndex = indexOfChild(mProgress);
        // Example: 3 children with the progress at index 0 are drawn in order 1, 2, 0.
        if (i == childCount - 1) return progressIndex;
        return i >= progressIndex ? i + 1 : i;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setSwipYDiff(swipYDiff swipYDiff) {
        mSwipYDiff = swipYDiff;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
        // BOTH keeps the current direction until a drag picks one.
        if (direction != SwipyRefreshLayoutDirection.BOTH) mCurrentDirection = direction;
    }

    /**
     * 显示或收起刷新进度圈，不回调监听。
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Parks the circle at 1.5 sizes of pull. With 36dp that is 54dp, which puts the circle
        // 18dp inside the edge.
        mPullDistance = refreshing ? mProgressSize + mProgressSize / 2 : 0;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        requestLayout();
    }

    /**
     * The first child that isn't the progress circle is the target, cached after the first lookup.
     */
    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mProgress) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target() != null) {
            // The target fills the padded area exactly.
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int size = MeasureSpec.makeMeasureSpec(mProgressSize, MeasureSpec.EXACTLY);
        mProgress.measure(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (target() != null) {
            mTarget.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        // 进度圈随拉动从边缘移进来。
        int left = (width - mProgressSize) / 2;
        // TOP: top = pull - size, so at pull 0 the circle sits fully above the view. BOTTOM: top =
        // height - pull, so at pull 0 it sits fully below.
        int top = mCurrentDirection == SwipyRefreshLayoutDirection.BOTTOM
                ? height - (int) mPullDistance : (int) mPullDistance - mProgressSize;
        mProgress.layout(left, top, left + mProgressSize, top + mProgressSize);
    }

    private boolean canPull(SwipyRefreshLayoutDirection direction) {
        // BOTH allows either direction. The target must also be unable to scroll further that way:
        // TOP needs it already at its top.
        return mDirection != opposite(direction) && target() != null
                && !mTarget.canScrollVertically(direction == SwipyRefreshLayoutDirection.TOP ? -1 : 1);
    }

    private static SwipyRefreshLayoutDirection opposite(SwipyRefreshLayoutDirection direction) {
        return direction == SwipyRefreshLayoutDirection.TOP ? SwipyRefreshLayoutDirection.BOTTOM
                : SwipyRefreshLayoutDirection.TOP;
    }

    /** 手指移动过触摸阈值时决定是否开始拉动以及方向。 */
    private void startDragIfPulled(float y) {
        float dy = y - mInitialY;
        // Moving down past the slop pulls from the top and moving up pulls from the bottom, both
        // measured from the down point.
        if (dy > mTouchSlop && canPull(SwipyRefreshLayoutDirection.TOP)) {
            mCurrentDirection = SwipyRefreshLayoutDirection.TOP;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && canPull(SwipyRefreshLayoutDirection.BOTTOM)) {
            mCurrentDirection = SwipyRefreshLayoutDirection.BOTTOM;
            mBeingDragged = true;
        }
        if (mBeingDragged) mProgress.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go to the target, and no new pull starts until
        // setRefreshing(false).
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the target, so later moves arrive in
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                // Claims DOWN so the following MOVE events reach this view when no child took
                // them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) startDragIfPulled(ev.getY());
                if (mBeingDragged) {
                    float distance = (ev.getY() - mInitialY) * DRAG_RATE;
                    // Example: a finger 200px below the start pulls TOP by 100px. Moving back past
                    // the start clamps the pull to 0.
                    mPullDistance = Math.max(0, mCurrentDirection == SwipyRefreshLayoutDirection.TOP ? distance : -distance);
                    requestLayout();
                    if (mSwipYDiff != null) mSwipYDiff.getyDiff(mPullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) return false;
                mBeingDragged = false;
                // Only an UP past the trigger distance refreshes; CANCEL always collapses.
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance > mTriggerDistance;
                // State is updated before the listener runs, so onRefresh may call
                // setRefreshing(false) itself.
                setRefreshing(trigger);
                // Fires on every release of a drag, whether or not it triggered.
                if (mSwipYDiff != null) mSwipYDiff.refreshDown();
                if (trigger && mListener != null) mListener.onRefresh(mCurrentDirection);
                return true;
        }
        return false;
    }
}
