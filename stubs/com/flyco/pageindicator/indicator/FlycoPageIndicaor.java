// Stand-in for FlycoPageIndicator (com.flyco.pageindicator.indicator.FlycoPageIndicaor), an outside library no registry serves.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.pageindicator.anim.base.IndicatorBaseAnimator;

/**
 * ViewPager 的圆点指示器：count 个点，选中的为白色并播放选中动画，其余半透明。
 * isSnap 为 true 时翻页完成才切换选中点，否则滑过一半即切换。
 * 页数按 count 取余，适用于循环的 ViewPager。
 */
public class FlycoPageIndicaor extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int SELECT_COLOR = Color.WHITE;
    private static final int UNSELECT_COLOR = Color.parseColor("#88FFFFFF");

    private ViewPager mViewPager;
    private int mCount;
    private int mCurrentItem = -1;
    private boolean mIsSnap;
    private Class<? extends IndicatorBaseAnimator> mSelectAnimClass;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        // XML attributes are not read here, so dot size, gap and colours are fixed.
        // FlycoPageIndicator takes these from its fpi_ attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 留出选中点放大后的空间
        setMinimumHeight(dp2px(14));
    }

    public FlycoPageIndicaor setIsSnap(boolean isSnap) {
        mIsSnap = isSnap;
        return this;
    }

    public FlycoPageIndicaor setSelectAnimClass(Class<? extends IndicatorBaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return this;
    }

    public void setViewPager(ViewPager vp, int realCount) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = vp;
        mCount = realCount;
        vp.addOnPageChangeListener(this);
        createIndicators();
    }

    public void setCurrentItem(int item) {
        if (mCount <= 0) {
            return;
        }
        if (mViewPager != null && mViewPager.getCurrentItem() % mCount != item % mCount) {
            mViewPager.setCurrentItem(item);
        }
        select(item % mCount);
    }

    private void createIndicators() {
        removeAllViews();
        mCurrentItem = -1;
        int size = dp2px(6);
        int gap = dp2px(4);
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(UNSELECT_COLOR);
            dot.setBackground(bg);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(dot, lp);
        }
    }

    private void select(int position) {
        if (position == mCurrentItem || position < 0 || position >= getChildCount()) {
            return;
        }
        if (mCurrentItem >= 0 && mCurrentItem < getChildCount()) {
            View old = getChildAt(mCurrentItem);
            ((GradientDrawable) old.getBackground()).setColor(UNSELECT_COLOR);
            old.animate().cancel();
            old.setScaleX(1f);
            old.setScaleY(1f);
        }
        mCurrentItem = position;
        View dot = getChildAt(position);
        ((GradientDrawable) dot.getBackground()).setColor(SELECT_COLOR);
        if (mSelectAnimClass != null) {
            try {
                mSelectAnimClass.newInstance().playOn(dot);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mIsSnap && mCount > 0) {
            select((positionOffset > 0.5f ? position + 1 : position) % mCount);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mCount > 0) {
            select(position % mCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
