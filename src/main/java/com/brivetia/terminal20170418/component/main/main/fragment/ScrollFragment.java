/*
 * Shows an auto-scrolling image carousel with a page indicator and fills it from a POST request to
 * the URL held in the fragment arguments. onCreateView binds the pager and indicator to the empty
 * mCarouselList, starts scrolling and then requests data. On success the callback refills that
 * same list, notifies the adapter, rebinds the indicator to the new count and saves the list as
 * JSON in preferences. The request sends the cached area name and token when present.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.pageindicator.anim.select.ZoomInEnter;
import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.scrollImage.CarouselPagerAdapter;
import com.brivetia.terminal20170418.common.scrollImage.ImageBean;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.scrollview.AutoScrollViewPager;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：轮播图
 */
public class ScrollFragment extends BaseFragment {


    final String tag="轮播图";
    public String url;
    /**
     * Interval in milliseconds: 4000 gives one page turn every four seconds.
     */
    private final long scrollInterval = 4000;//轮播间隔4秒钟
    View fragmentView;
    private AutoScrollViewPager autoViewPager;
    private FlycoPageIndicaor indicator;
    private CarouselPagerAdapter carouselPagerAdapter;
    /**
     * This instance is handed to the adapter when the view is created, so refreshes clear and
     * refill it instead of assigning a new list.
     */
    private List<ImageBean> mCarouselList = new ArrayList<>();

    public ScrollFragment() {
    }

    /**
     * Putting url into the arguments Bundle lets it survive recreation through the no-argument
     * constructor, which leaves url null until onCreate reads it back.
     */
    public ScrollFragment(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_scrollphoto, container, false);
        autoViewPager = fragmentView.findViewById(R.id.view_pager_ad);
        indicator = fragmentView.findViewById(R.id.indicator);
        carouselPagerAdapter = new CarouselPagerAdapter(getContext(), mCarouselList);
        autoViewPager.setAdapter(carouselPagerAdapter);
        autoViewPager.setInterval(scrollInterval);
        autoViewPager.startAutoScroll();
        autoViewPager.setCurrentItem(0);
        // At this point the list is usually empty, so the indicator starts with zero pages until
        // onSucceed rebinds it with the real count.
        indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(autoViewPager, mCarouselList.size());
        indicator.setCurrentItem(0);
        loadData();
        return fragmentView;
    }

    private void loadData() {
        loadDataFromNetwork();
    }

    private void loadDataFromNetwork() {
        // area stays null when nothing is cached: Gson returns null for null input, and reading
        // NAME then throws, which the generic catch swallows.
        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }


        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Null or empty values are left out, so the request carries only the keys that have data.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
            Log.e("area",area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Posts the params to url; the parsed result is applied only in the listener below.
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                List<ImageBean> tmpList = null;
                try {
                    tmpList = MyTools.getGson().fromJson(response, new TypeToken<List<ImageBean>>() {
                    }.getType());

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A malformed body leaves tmpList null and keeps the current images, while a body
                // of [] gives an empty list and clears the carousel.
                if (tmpList != null) {
                    mCarouselList.clear();
                    mCarouselList.addAll(tmpList);
                    carouselPagerAdapter.notifyDataSetChanged();
                    // Rebinding with the new size keeps the indicator page count in step with the
                    // adapter, e.g. 3 dots after three images arrive.
                    indicator.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(autoViewPager, mCarouselList.size());
                    indicator.setCurrentItem(0);
                    refreshLocakData(mCarouselList);
                }

            }

            // A failed request leaves the images already shown unchanged.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * Writes the list as a JSON array under imageBeanCacheKey, replacing any earlier value; a null
     * list writes nothing.
     */
    private void refreshLocakData(List<ImageBean> imageBeanList) {
        if (imageBeanList != null) {
            String value = MyTools.getGson().toJson(imageBeanList);
            PreferencesUtils.putString(context, "imageBeanCacheKey", value);
        }

    }


}
