package com.brivetia.hn_heyunwei.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 标题栏右侧按钮弹出的菜单：竖排的文字项，点击回调后关闭
 */
public class TitlePopupWindow extends PopupWindow {

    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopupWindow(Context context, int width, int height, final ArrayList<MenuItemBean> items) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // Focusable and outside-touchable let a tap outside the window or the back key close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        // Each position is captured in final so the click callback reports the row that was
        // tapped.
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView tv = new TextView(context);
            tv.setText(items.get(i).getTitle());
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Horizontal padding is double the vertical, e.g. 24 dp at the sides and 12 dp above
            // and below.
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback runs, whether or not a listener is set.
                    dismiss();
                    if (mItemOnClickListener != null) {
                        // The list is read at click time, so changing items after construction
                        // changes what is reported.
                        mItemOnClickListener.onItemClick(items.get(position), position);
                    }
                }
            });
            list.addView(tv);
        }
        setContentView(list);
    }

    /**
     * 在 anchor 下方右对齐弹出
     */
    public void show(View anchor) {
        // Gravity.END lines up the right edges of the menu and the anchor.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * The listener is read on each click, so it can be set after construction.
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(MenuItemBean item, int position);
    }
}
