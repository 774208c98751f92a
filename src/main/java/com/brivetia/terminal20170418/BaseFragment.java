package com.brivetia.terminal20170418;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 平台 Fragment 的基类
 */
public class BaseFragment extends Fragment {

    /** 最近附着的 Fragment 所在的页面 */
    public static Context context;

    /** onCreateView 中加载的根视图 */
    protected View fragmentView;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Overwritten on every attach, so it holds the page of whichever fragment attached last,
        // not necessarily this one's.
        context = ctx;
    }

    /**
     * 换肤：把属性 attrName（background 或 src）设为资源 resId
     */
    public void dynamicAddView(View view, String attrName, int resId) {
        BaseActivity.applySkinAttr(view, attrName, resId);
    }
}
