package com.brivetia.hn_heyunwei.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.brivetia.hn_heyunwei.view.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * 底部 tab 栏：每个 tab 为网络图标 + 标题，横向均分。setTabData 把各 Fragment 加进容器，
 * 点 tab 时只显示对应的那个。com.flyco.tablayout 的同名类沿用本类。
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * The defaults are empty, so the style setters do nothing before setTabData.
     */
    private ArrayList<? extends CustomTabEntity> mTabEntitys = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private int mCurrentTab;
    /** 标题字号，sp */
    private float mTextsize = 12;
    protected int mTextSelectColor = Color.parseColor("#1296db");
    protected int mTextUnselectColor = Color.parseColor("#666666");

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The size is in sp.
     */
    public void setTextsize(int textsize) {
        mTextsize = textsize;
        updateTabStyles();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
        updateTabStyles();
    }

    /** 设置 tab，并把 fragments 加入 containerViewId 所指的容器，显示第一个 */
    public void setTabData(ArrayList<? extends CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        // The lists are kept by reference, not copied. Index i of the fragments belongs to tab i.
        mTabEntitys = tabEntitys;
        mFragments = fragments;
        mFragmentManager = fa.getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Skips fragments already added, so calling again with the same fragments does not add
            // them twice.
            if (!fragment.isAdded()) {
                ft.add(containerViewId, fragment);
            }
            // Every fragment is hidden in the same transaction. setCurrentTab then shows only the
            // first.
            ft.hide(fragment);
        }
        // Allowing state loss avoids an exception after the activity has saved state, but the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
        // Reset before the rebuild, so the first tab is styled as selected.
        mCurrentTab = 0;
        notifyDataSetChanged();
        setCurrentTab(0);
    }

    /** 按当前的 tab 数据重建各 tab */
    public void notifyDataSetChanged() {
        // Every call rebuilds all tab views from mTabEntitys.
        removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            int size = dp2px(24);
            // updateTabStyles relies on this order: the icon at child 0 and the title at child 1.
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(mTabEntitys.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored. With no tabs, every fragment stays hidden.
        if (currentTab < 0 || currentTab >= mTabEntitys.size()) {
            return;
        }
        mCurrentTab = currentTab;
        // Tabs beyond the fragment list change only their style, and the visible fragment stays
        // the same.
        if (mFragmentManager != null && currentTab < mFragments.size()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == currentTab) {
                    ft.show(mFragments.get(i));
                } else {
                    ft.hide(mFragments.get(i));
                }
            }
            ft.commitAllowingStateLoss();
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Bounded by both counts, so a partly built row is never indexed past its end.
        for (int i = 0; i < getChildCount() && i < mTabEntitys.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == mCurrentTab;
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextsize);
            title.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            ImageView icon = (ImageView) tab.getChildAt(0);
            CustomTabEntity entity = mTabEntitys.get(i);
            String url = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // An empty or null URL hides the icon, and the title then fills the tab.
            if (TextUtils.isEmpty(url)) {
                icon.setVisibility(GONE);
            } else {
                icon.setVisibility(VISIBLE);
                // The icon is reloaded on every style update, including changes to colour or size.
                Glide.with(getContext()).load(url).into(icon);
                styleIcon(icon, selected);
            }
        }
    }

    /** 图标加载后可再加样式；这里不改 */
    protected void styleIcon(ImageView icon, boolean selected) {
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
