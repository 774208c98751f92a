// Stand-in for noober FloatMenu (com.noober.floatmenu), an outside library no registry serves.
package com.noober.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在手指按下的位置弹出的竖排菜单（PopupWindow），点某项即关闭并回调其序号。
 * 靠近屏幕右边或下边时向左、向上展开。
 */
public class FloatMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity activity;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private final int itemWidth;
    private final int itemHeight;

    public FloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        itemWidth = (int) (150 * density);
        itemHeight = (int) (44 * density);
        setOutsideTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void items(List<MenuItem> items) {
        menuItems.clear();
        menuItems.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void show(Point point) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(itemHeight / 8f);
        bg.setStroke(1, Color.parseColor("#DDDDDD"));
        menu.setBackground(bg);
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            TextView tv = new TextView(activity);
            tv.setText(menuItems.get(i).getItem());
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(itemHeight / 3, 0, itemHeight / 3, 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            menu.addView(tv, new LinearLayout.LayoutParams(itemWidth, itemHeight));
        }
        setContentView(menu);

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int menuHeight = itemHeight * menuItems.size();
        int x = point.x + itemWidth > screenWidth ? point.x - itemWidth : point.x;
        int y = point.y + menuHeight > screenHeight ? point.y - menuHeight : point.y;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, Math.max(0, x), Math.max(0, y));
    }
}
