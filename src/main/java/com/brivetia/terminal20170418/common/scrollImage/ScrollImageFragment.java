/*
 * Shows an auto-scrolling image carousel. The view is built with an empty list, then filled from
 * JSON cached in preferences and, when a URL was given, replaced by a POST response that is also
 * written back to the cache. Every load clears and refills the one list the adapter holds,
 * notifies the adapter and binds the page indicator again to the new count. The request sends the
 * cached area name and token when they are present.
 */
package com.brivetia.terminal20170418.common.scrollImage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.scrollview.AutoScrollViewPager;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollImageFragment extends BaseFragment {
    View fragmentView;
    final String tag="轮播图";
    private AutoScrollViewPager autoViewPager;
    private FlycoPageIndicaor indicator;
    /**
     * Milliseconds between automatic page turns, so four seconds.
     */
    private final long scrollInterval = 4000;
    private CarouselPagerAdapter carouselPagerAdapter;
    /**
     * Shared with CarouselPagerAdapter; reassigning it instead of clearing and refilling would
     * leave the adapter showing the old list.
     */
    private List<ImageBean> mCarouselList = new ArrayList<>();
    private String url;

    /**
     * Leaves url null, so only cached slides are shown.
     */
    public ScrollImageFragment(){

    }

    public ScrollImageFragment(String url){
        this.url = url;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_scrollphoto,container,false);
        autoViewPager = (AutoScrollViewPager) fragmentView.findViewById(R.id.view_pager_ad);
        indicator = (FlycoPageIndicaor)fragmentView.findViewById(R.id.indicator);
        // The indicator is still configured below but stays hidden.
        indicator.setVisibility(View.GONE);

        carouselPagerAdapter = new CarouselPagerAdapter(getContext(),mCarouselList);
        autoViewPager.setAdapter(carouselPagerAdapter);
        autoViewPager.setInterval(scrollInterval);
        autoViewPager.startAutoScroll();
        autoViewPager.setCurrentItem(0);
        // Bound here with a count of zero; each load binds it again with the real size.
        indicator.setIsSnap(true)
                .setSelectAnimClass(ZoomInEnter.class)
                .setViewPager(autoViewPager,mCarouselList.size());
        indicator.setCurrentItem(0);

        loadData();

        return fragmentView;
    }

    /**
     * Cache first so slides appear at once; the network result, if any, then replaces them.
     */
    private void loadData(){
        loadDataFromLocal();
        if(!TextUtils.isEmpty(url)){
            loadDataFromNetwork();
        }
    }

    private void loadDataFromLocal() {
        String localData = PreferencesUtils.getString(getContext(), "imageBeanCacheKey", "");
        // Gson gives null for the empty default, which keeps the current list.
        List<ImageBean> tmpList = MyTools.getGson().fromJson(localData, new TypeToken<List<ImageBean>>() {
        }.getType());
        if (tmpList != null) {
            mCarouselList.clear();
            mCarouselList.addAll(tmpList);
            carouselPagerAdapter.notifyDataSetChanged();
            indicator.setIsSnap(true)
                    .setSelectAnimClass(ZoomInEnter.class)
                    .setViewPager(autoViewPager,mCarouselList.size());
            indicator.setCurrentItem(0);
        }
    }

    private void loadDataFromNetwork() {

        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // With no cached area the parse gives null and reading NAME throws, which the second
            // catch swallows, leaving area null and the parameter unsent.
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (Exception e1){
        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Only non-empty values become POST parameters.
        if(!TextUtils.isEmpty(area)){
            params.put("area",area);
            Log.e("area",area);
        }
        if(!TextUtils.isEmpty(token)){
            params.put("token",token);
        }

        NoHttpCallBack.getInstance().requestStringPost(context, 0,null,
                params, url, new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        Log.d(tag,"response-->"+response+"---"+url);
                        List<ImageBean> tmpList = null;
                        try {
                            // A malformed body leaves tmpList null, so the shown slides and the
                            // cache stay as they were.
                            tmpList = MyTools.getGson().fromJson(response, new TypeToken<List<ImageBean>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (tmpList != null) {
                            mCarouselList.clear();
                            mCarouselList.addAll(tmpList);
                            carouselPagerAdapter.notifyDataSetChanged();
                            indicator.setIsSnap(true)
                                    .setSelectAnimClass(ZoomInEnter.class)
                                    .setViewPager(autoViewPager,mCarouselList.size());
                            indicator.setCurrentItem(0);
                            // Written only after a successful parse, under the key
                            // loadDataFromLocal reads.
                            refreshLocakData(mCarouselList);
                        }


                    }

                    // On failure the cached slides stay on screen.
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);

    }

    /**
     * A null list writes nothing; otherwise it overwrites the whole cached JSON.
     */
    private void refreshLocakData(List<ImageBean> imageBeanList) {
        if (imageBeanList != null) {
            String value = MyTools.getGson().toJson(imageBeanList);
            PreferencesUtils.putString(context, "imageBeanCacheKey", value);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
