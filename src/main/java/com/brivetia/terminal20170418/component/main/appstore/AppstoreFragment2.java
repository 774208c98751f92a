/*
 * Shows a tabbed app-store screen with one tab per app type, each backed by a new AppFragment
 * built from that type. Tabs are first built from a JSON list cached in preferences, then rebuilt
 * when loadAppType's POST reply arrives. That reply also rewrites the cache with a leading "全部"
 * entry. titleList and fragList are rebuilt together from the same type list, and each rebuild is
 * followed by notifyDataSetChanged on both the tab layout and the pager adapter. Reloads run at
 * view creation, on every onResume, from refresh(), and when an "ap" broadcast arrives. A popup
 * under the search icon broadcasts "good", "new" or "hot" and swaps that icon's image.
 */
package com.brivetia.terminal20170418.component.main.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.TabPagerAdapter;
import com.brivetia.terminal20170418.component.main.more.setting.AppTypesActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppstoreFragment2 extends BaseFragment implements IModular, View.OnClickListener {
    final String tag = "应用仓库";
    SlidingTabLayout mSlidingTabLayout;
    ViewPager vp;
    TabPagerAdapter mTabPagerAdapter;
    /**
     * These same list instances are handed to TabPagerAdapter and are cleared and refilled in
     * place by reInitTitleList and reInitFragmentList, never reassigned; entry i of each matches
     * entry i of mAppTypeList.
     */
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragList = new ArrayList<>();
    FrameLayout app_framlayout;
    LinearLayout tl_add;
    RelativeLayout app_tab_layout;

    /**
     * Replaced by the cached list in onCreateView and then cleared and refilled in place by each
     * successful reply; after onCreateView it is never null.
     */
    List<AppType> mAppTypeList = new ArrayList<>();

    public class SearchViewHolder {
        RelativeLayout searchLayout;
        EditText editSearch;
        ImageView closeSearch;

        public void findViews(View parentView) {
            searchLayout = (RelativeLayout) parentView.findViewById(R.id.searchLayout);
            editSearch = (EditText) parentView.findViewById(R.id.edutSearch);
            closeSearch = (ImageView) parentView.findViewById(R.id.closeSearch);
        }
    }

    public class NormalToolbarViewHolder {
        LinearLayout mormalToolbar;
        ImageView ivSearch;

        public void findViews(View parentView) {
            mormalToolbar = (LinearLayout) parentView.findViewById(R.id.mormalToolbar);
            ivSearch = (ImageView) parentView.findViewById(R.id.ivSearch);

        }
    }

    NormalToolbarViewHolder mNormalToolbarViewHolder;
    SearchViewHolder mSearchViewHolder;
    // 搜索关键字
    public static String keyWords = "";

    View searchView, parentView;
    TextView tvgood, tvnew, tvhot;
    ImageView img;
    PopupWindow window;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void hide() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_app_container, container, false);
        app_framlayout = (FrameLayout) fragmentView.findViewById(R.id.app_framlayout);
        dynamicAddView(app_framlayout,"background",R.color.colorPrimary);
        // The receiver registered here is unregistered only in onDestroy.
        registerBoradcastReceiver();
        img = (ImageView) fragmentView.findViewById(R.id.ivSearch);
        app_tab_layout = (RelativeLayout) fragmentView.findViewById(R.id.app_tab_layout);
        app_tab_layout.setVisibility(View.VISIBLE);
        tl_add = (LinearLayout) fragmentView.findViewById(R.id.tl_add);
        tl_add.setOnClickListener(this);
        tl_add.setVisibility(View.GONE);

        mNormalToolbarViewHolder = new NormalToolbarViewHolder();
        mNormalToolbarViewHolder.findViews(fragmentView);

        searchView = fragmentView.findViewById(R.id.cxh_home_search1);
        searchView.setOnClickListener(this);

        mSearchViewHolder = new SearchViewHolder();
        mSearchViewHolder.findViews(fragmentView);

        mNormalToolbarViewHolder.ivSearch.setOnClickListener(this);
        mSearchViewHolder.closeSearch.setOnClickListener(this);
        mSearchViewHolder.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updated on every edit, so keyWords already matches the box before the editor
                // action below fires.
                keyWords = s.toString().trim();
            }
        });
        // Pressing the keyboard action only makes the tab layout and adapter refresh; returning
        // false leaves the event unconsumed, so the default editor action still runs.
        mSearchViewHolder.editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // mSlidingTabLayout is assigned further down, but this listener only runs on a
                // later editor action, after onCreateView has finished.
                mSlidingTabLayout.notifyDataSetChanged();
                mTabPagerAdapter.notifyDataSetChanged();
                return false;
            }
        });

        mSlidingTabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.tl);

        // An empty theme and any unknown value fall back to #1296db, as do YIDONG and DEFAULT;
        // only LIANTONG (#D71618) and TIANJIN (#FF7502) change the indicator and selected-text
        // colour.
        String themeType = PreferencesUtils.getString(getActivity(), "appTheme", "");
        if (TextUtils.isEmpty(themeType)) {
            mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
        } else {
            if (themeType.equals("YIDONG")) {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            } else if (themeType.equals("LIANTONG")) {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#D71618"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#D71618"));
            } else if (themeType.equals("TIANJIN")) {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#FF7502"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#FF7502"));
            } else if (themeType.equals("DEFAULT")) {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            }
            else {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            }
        }

        vp = (ViewPager) fragmentView.findViewById(R.id.vp);
        // The adapter starts over the empty lists; they are filled afterwards and the adapter is
        // told to refresh.
        mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titleList, fragList);
        vp.setAdapter(mTabPagerAdapter);
        mSlidingTabLayout.setViewPager(vp);
        // With no cache the stored value is "", for which Gson returns null rather than throwing,
        // hence the null check; any parse error also yields an empty list, giving zero tabs until
        // the network reply.
        String apptypeCache = PreferencesUtils.getString(context, "appTypeCacheKey", "");
        try {
            mAppTypeList = MyTools.getGson().fromJson(apptypeCache, new TypeToken<List<AppType>>() {
            }.getType());
            if (mAppTypeList == null) {
                mAppTypeList = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mAppTypeList = new ArrayList<>();
        } catch (Exception e) {
            mAppTypeList = new ArrayList<>();
        }
        // Building tabs from the cache first gives the screen content before the network request
        // below completes.
        reInitTitleList(mAppTypeList);
        reInitFragmentList(mAppTypeList);
        mSlidingTabLayout.notifyDataSetChanged();
        mTabPagerAdapter.notifyDataSetChanged();

        // onResume runs after onCreateView, so a newly shown fragment issues this request twice.
        loadAppType();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAppType();
    }

    @Override
    public void refresh() {
        loadAppType();
    }

    private void loadAppType() {
        Gson gson = MyTools.getGson();
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        String area = null;
        try {
            // If no area is cached, fromJson(null) returns null and reading NAME throws; the broad
            // catch swallows it, area stays null and the "area" parameter is left out.
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Parameters are added only when non-empty, so a request may carry area, token, both or
        // neither.
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // The base address is composed from the stored ip and port preferences plus
        // UrlConfig2017.workplace; the endpoint path is appended in the call.
        String url = "http://" + PreferencesUtils.getString(getContext(), "ip") + ":" + PreferencesUtils.getString(getContext(), "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(
                getActivity(),
                0,
                null,
                params,
                url + "/rest/client/business/list",
                new NoHttpListener<String>() {

                    @Override
                    public void onSucceed(int what, String response) {
                        // If the reply is not JSON or has no "list" array, JSONException is caught
                        // before mAppTypeList is touched, so the current tabs stay as they are.
                        try {
                            JSONObject root = new JSONObject(response);
                            JSONArray jarray = root.getJSONArray("list");
                            List<AppType> list = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<AppType>>() {
                            }.getType());
                            mAppTypeList.clear();
                            // A synthetic first type titled "全部" with an empty APPTYPE_EN is put
                            // ahead of the server's types; for example, three types in the reply
                            // give four tabs with "全部" at index 0.
                            AppType allType = new AppType();
                            allType.APPTYPE_CH = "全部";
                            allType.APPTYPE_EN = "";
                            mAppTypeList.add(allType);
                            mAppTypeList.addAll(list);
                            // The cache is written with the synthetic entry included, so the
                            // cached startup path shows the same "全部" tab without adding it again.
                            String jCache = MyTools.getGson().toJson(mAppTypeList);
                            PreferencesUtils.putString(context, "appTypeCacheKey", jCache);
                            reInitTitleList(mAppTypeList);
                            reInitFragmentList(mAppTypeList);
                            mSlidingTabLayout.notifyDataSetChanged();
                            mTabPagerAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);

    }

    /**
     * Rebuilds the titles in the same order as the types, one APPTYPE_CH per type; null input
     * leaves the list empty.
     */
    private void reInitTitleList(List<AppType> appTypes) {
        if (appTypes == null) {
            titleList.clear();
        } else {
            titleList.clear();
            for (AppType item : appTypes) {
                titleList.add(item.APPTYPE_CH);
            }
        }
    }


    /**
     * Each rebuild creates a new AppFragment for every type, including the "全部" entry, and drops
     * the previous instances from the list.
     */
    private void reInitFragmentList(List<AppType> appTypes) {
        if (appTypes == null) {
            fragList.clear();
        } else {
            fragList.clear();
            AppFragment temp;
            for (AppType item : appTypes) {
                temp = new AppFragment(item);
                fragList.add(temp);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "ap" is in the filter, and it triggers the same reload as refresh().
            if (intent.getAction().equals("ap")) {
                refresh();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ap");
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = v.getId();
        if (id == R.id.cxh_home_search1) {
            SearchActivity.start(context);
        } else if (id == R.id.ivSearch) {
            showPop();
        } else if (id == R.id.tl_add) {
            Intent intent = new Intent(getActivity(), AppTypesActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Each call inflates a new popup and overwrites window. It is anchored under the same ivSearch
     * view that img refers to, so a choice changes the icon the popup hangs from.
     */
    public void showPop() {
        parentView = fragmentView.findViewById(R.id.ivSearch);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupw, null);
        tvgood = (TextView) view.findViewById(R.id.good);
        tvhot = (TextView) view.findViewById(R.id.hot);
        tvnew = (TextView) view.findViewById(R.id.tv_new);
        window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is made focusable and given a background drawable, so it takes key input and
        // the soft keyboard pans the window rather than resizing it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getActivity().getResources().getColor(R.color.white));

        window.setBackgroundDrawable(dw);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.showAsDropDown(parentView);
        // Each option broadcasts its own action ("good", "new" or "hot"), sets the icon image for
        // that choice and closes the popup.
        tvgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("good");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuijian));
                window.dismiss();
            }
        });
        tvnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("new");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zuixin));
                window.dismiss();
            }
        });
        tvhot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction("hot");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remen));
                window.dismiss();
            }
        });
    }
}
