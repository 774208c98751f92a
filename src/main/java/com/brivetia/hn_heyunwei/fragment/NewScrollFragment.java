/*
 * Displays an auto-scrolling image carousel with a page indicator, fed by a JSON list of ImageBean
 * fetched from a service path given to newInstance. initView binds a CarouselPagerAdapter to the
 * mCarouselList field, starts scrolling, binds the indicator to the list's current size and then
 * triggers the network load. A successful, parseable response replaces the list contents in place,
 * notifies the adapter and rebinds the indicator to the new count. It also stores the list as JSON
 * in shared preferences under "imageBeanCacheKey".
 */
package com.brivetia.hn_heyunwei.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.pageindicator.anim.select.ZoomInEnter;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.scrollImage.CarouselPagerAdapter;
import com.brivetia.terminal20170418.common.scrollImage.ImageBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.scrollview.AutoScrollViewPager;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewScrollFragment extends BaseFragment {

    /**
     * 轮播图
     */
    private AutoScrollViewPager autoViewPager;
    private FlycoPageIndicaor indicator;
    /**
     * tag
     */
    final String tag = "轮播图";
    /**
     * Milliseconds between automatic page changes, so a new image every 4 seconds.
     */
    private final long scrollInterval = 4000;

    View fragmentView;

    /**
     * Service path set from the "url" argument in onCreate and appended to the server base address
     * in loadDataFromNetwork.
     */
    public String url;
    private CarouselPagerAdapter carouselPagerAdapter;

    /**
     * The same list object is handed to the adapter in initView; the callback clears and refills
     * it in place so that object stays the one holding the current images.
     */
    private List<ImageBean> mCarouselList = new ArrayList<>();

    public static NewScrollFragment newInstance(String url) {
        NewScrollFragment f = new NewScrollFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化View
        fragmentView = inflater.inflate(R.layout.fragment_scrollphoto, container, false);
        autoViewPager = (AutoScrollViewPager) fragmentView.findViewById(R.id.view_pager_ad);
        indicator = (FlycoPageIndicaor) fragmentView.findViewById(R.id.indicator);
        // The adapter is created before loadData runs, so the success callback always has an
        // adapter to notify.
        carouselPagerAdapter = new CarouselPagerAdapter(getContext(), mCarouselList);
        autoViewPager.setAdapter(carouselPagerAdapter);
        //自动滚动间隔
        autoViewPager.setInterval(scrollInterval);
        autoViewPager.startAutoScroll();
        //默认第一个
        autoViewPager.setCurrentItem(0);
        //设置指示器
        indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).
                setViewPager(autoViewPager,mCarouselList.size());
        //设置指示器游标为第一个
        indicator.setCurrentItem(0);
        // On first creation the list is still empty here, so the indicator was bound with a count
        // of 0 and is rebound once data arrives.
        loadData();
        return fragmentView;
    }

    @Override
    protected void initData() {
    }

    /**
     * 数据
     */
    private void loadData() {
        loadDataFromNetwork();
    }

    private void loadDataFromNetwork() {

        // Without a network only a toast appears; the carousel keeps what it already shows and the
        // cached preference is not rewritten.
        if (!MyTools.isNetworkAvailable(context)) {
            CommonUtil.showToastShort("请检查您的网络");
        } else {
            Map<String, String> params = MyTools.getBaseNetData();
            String url = "http:" + "//" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            OkGo.<String>post(url + this.url).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.d(tag, "response-->" + response + "---" + NewScrollFragment.this.url);
                    List<ImageBean> tmpList = null;
                    try {
                        // A malformed body throws JsonSyntaxException, caught below, leaving
                        // tmpList null, and a body of "null" also parses to null; in both cases
                        // the update branch is skipped.
                        tmpList = MyTools.getGson().fromJson(
                                response.body(), new TypeToken<List<ImageBean>>() {
                                }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (null != tmpList) {
                        //先清除
                        mCarouselList.clear();
                        //再包装填充
                        mCarouselList.addAll(tmpList);
                        // The indicator is bound again right after, because its page count is
                        // fixed when setViewPager is called and the list size has just changed.
                        carouselPagerAdapter.notifyDataSetChanged();
                        //设置指示器
                        indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).
                                setViewPager(autoViewPager,mCarouselList.size());
                        //设置指示器游标为第一个
                        indicator.setCurrentItem(0);
                        //再次刷新缓存
                        refreshLocakData(mCarouselList);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });
        }
    }

    /**
     * Serializes the list with the shared Gson and overwrites the "imageBeanCacheKey" preference;
     * a null list writes nothing.
     */
    private void refreshLocakData(List<ImageBean> imageBeanList) {
        if (null != imageBeanList) {
            String value = MyTools.getGson().
                    toJson(imageBeanList);
            PreferencesUtils.putString(context,"imageBeanCacheKey",value);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
