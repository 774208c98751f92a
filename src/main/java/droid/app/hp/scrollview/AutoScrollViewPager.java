package droid.app.hp.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 按间隔自动翻到下一页的ViewPager，到最后一页后回到第一页；手指按住时暂停。
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean isAutoScroll;
    private boolean isStoppedByTouch;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing moves, but the task still reschedules
            // itself below.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Forward steps animate, but wrapping to page 0 jumps without animation. For
                // example, with count 3 on page 2, next is 3, so the pager goes to item 0 without
                // animating.
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            // Repeats until stopAutoScroll removes it. A new interval takes effect from the next
            // post.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻页间隔，毫秒。
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from queuing several tasks, which would page faster
        // than the interval.
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touch pauses only a running scroller. It never restarts one the caller stopped, because
        // isStoppedByTouch is set only here.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll();
        }
        // The event still reaches ViewPager, so manual swipes work while paused.
        return super.dispatchTouchEvent(ev);
    }
}
