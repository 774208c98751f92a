package com.caldanor.zsyw.apps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 红底白字的数字角标，数量为0时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // The corner radius is 9dp converted to pixels, e.g. 18px at density 2.0.
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 9);
        setBackground(bg);
    }

    public void setBadgeCount(int count) {
        // Counts above 99 read "99+", and zero or negative counts hide the badge entirely.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
