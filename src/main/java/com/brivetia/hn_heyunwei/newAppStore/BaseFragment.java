/*
 * Abstract base fragment that fills its views only after they exist and the fragment has been
 * marked visible, ignores rapid repeat clicks, and shows short tip dialogs. Subclasses build the
 * view in initView and fill it in initData. onCreateView sets isPrepared, and the visibility
 * callbacks set isVisible; both paths then call lazyLoad, which uses these flags with isFirstLoad
 * so that initData runs once per created view. showLoading shares tipDialog with mHandler, which
 * closes timed tips.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Calendar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected String fragmentTitle;
    protected View fragmentView;
    protected LayoutInflater inflater;
    protected Context context;

    /**
     * Flags read by lazyLoad: isPrepared is set once a view exists, isVisible follows the last
     * visibility callback, and isFirstLoad is cleared after initData runs.
     */
    private boolean isPrepared;
    private boolean isFirstLoad = true;
    private boolean isVisible;

    protected QMUITipDialog tipDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
         // Reset so that a view created again gets filled by initData once more.
         isFirstLoad= true;

        View view   = initView(inflater, container, savedInstanceState);
        getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        // Set only after initView returns, so initData never runs before its views exist; the
        // lazyLoad call covers a fragment already marked visible before its view was created.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState);
    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * 要实现延迟加载Fragment内容,需要在 onCreateView
     * isPrepared = true;
     */
    protected void lazyLoad() {
        // All three flags must pass, so a fragment made visible before onCreateView waits here
        // until onCreateView calls lazyLoad again.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;
        //填充各控件的数据
        initData();
    }

    public String getTitle() {
        // A null or empty title is returned as an empty string.
        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    /**
     * 因为 onClick 进行了封装，不需要重写 onClick 重写这个方法即可
     *
     * @param v
     */
    protected void processClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick(v)) {
            processClick(v);
        } else {
            Log.d("onClick==", "重复点击了");
        }
    }

    /**
     * Message 1010 dismisses whatever dialog tipDialog holds when it arrives, which may be newer
     * than the one that scheduled it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1010) {
                tipDialog.dismiss();
            }
            return true;
        }
    });

    /**
     * 判断是否重复点击了按钮
     * 初始化不用调用
     *
     * @param v
     * @return
     */
    protected boolean isDoubleClick(View v) {
        // The last click time is kept on the view itself, keyed by its id, so each view has its
        // own timer; with no tag the base is 0 and a first click always passes.
        Object tag = v.getTag(v.getId());
        long beforeTimemiles = 0;
        if (tag != null) {
            beforeTimemiles = (long) tag;
        }
        long currenttimemiles = Calendar.getInstance().getTimeInMillis();
        v.setTag(v.getId(), currenttimemiles);
        // Clicks at 1000 and 1200 ms differ by 200, below 300, so the second is a repeat; the tag
        // still moves to 1200, so a third at 1450 is also a repeat.
        return (currenttimemiles - beforeTimemiles) < 300;
    }


    /**
     * 加载中，成功，失败，重复操作,显示具体操作内容
     *
     * @param index
     * @param showString
     */
    public void showLoading(int index, String showString) {
        // Closing a showing dialog first keeps only one tip on screen.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Indexes 1 to 5 close themselves after 1500 ms through mHandler; 0 and the default case
        // show a loading tip with no scheduled close.
        switch (index) {
            case 0:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(TextUtils.isEmpty(showString) ? "正在加载" : showString)
                        .create();
                break;
            case 1:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord(TextUtils.isEmpty(showString) ? "操作成功" : showString)
                        .create();
                mHandler.sendEmptyMessageDelayed(1010, 1500);
                break;
            case 2:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                        .setTipWord(TextUtils.isEmpty(showString) ? "发送失败" : showString)
                        .create();
                mHandler.sendEmptyMessageDelayed(1010, 1500);
                break;
            // Cases 3 and 5 ignore showString and always show the fixed repeat-operation text;
            // case 4 shows no text.
            case 3:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                        .setTipWord("请勿重复操作")
                        .create();
                mHandler.sendEmptyMessageDelayed(1010, 1500);
                break;
            case 4:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .create();
                mHandler.sendEmptyMessageDelayed(1010, 1500);
                break;
            case 5:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setTipWord("请勿重复操作")
                        .create();
                mHandler.sendEmptyMessageDelayed(1010, 1500);
                break;
            // Any index outside 0 to 5, such as -1, shows the default loading text and ignores
            // showString.
            default:
                tipDialog = new QMUITipDialog.Builder(this.context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在加载")
                        .create();
                break;
        }
        tipDialog.show();
    }
}
