package com.brivetia.terminal20170418.component.main.main.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseFragment;

/**
 * 工作台模块的标题行（模块设置了显示标题时加在模块上方）
 */
public class TitleFragment extends BaseFragment {

    private String title;

    public TitleFragment() {
    }

    public TitleFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (title == null && getArguments() != null) {
            title = getArguments().getString("title");
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        TextView textView = new TextView(getActivity());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(pad, pad, pad, pad / 2);
        fragmentView = textView;
        return fragmentView;
    }
}
