/*
 * Shows an app store screen: a tab strip bound to a pager with one AppNewFragment per app type, a
 * child NewMyAppFragment in a bottom container, a search toolbar and a sort popup. On view
 * creation it builds tabs from the app-type list cached in preferences, then requests the list
 * from the server. On success it puts an "all" entry first, caches the new list and refills the
 * title and page lists in place so the shared adapter sees the change. A broadcast with action
 * "ap" reloads the list, and each popup option broadcasts its own action and swaps the toolbar
 * icon. Sliding events from AppNewFragment hide or show the bottom container through animations
 * that are skipped while one is running.
 */
package com.brivetia.terminal20170418.component.main.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.fragment.NewMyAppFragment;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppType;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.TabPagerAdapter;
import com.brivetia.terminal20170418.component.main.more.setting.AppTypesActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.util.AnimatorUtil;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用仓库
 */
public class AppStoreNewFragment extends BaseFragment implements IModular, View.OnClickListener, AppNewFragment.OnSliding {

    final String tag = "应用仓库";
    SlidingTabLayout mSlidingTabLayout;
    ViewPager vp;

    ImageView img;
    PopupWindow window;
    TextView tvgood, tvhot, tvnew;

    private List<THpCardModule> moduleList;
    private FragmentManager manager;
    private FragmentTransaction ft;
    private FrameLayout appFramlayout;
    private AppstoreFragment fragment;

    /**
     * titleList and fragList are handed by reference to TabPagerAdapter, so they are cleared and
     * refilled rather than reassigned; entry i of one belongs with entry i of the other.
     */
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragList = new ArrayList<>();

    TabPagerAdapter mTabPagerAdapter;

    /**
     * Server loads put a "全部" entry with an empty APPTYPE_EN at index 0, and the list is cached
     * after that, so a list read from the cache already starts with it.
     */
    List<AppType> mAppTypeList = new ArrayList<>();

    SearchViewHolder mSearchViewHolder;
    NormalToolbarViewHolder mNormalToolbarViewHolder;

    ImageView cxhBack;
    LinearLayout tl_add;

    LinearLayout content;

    View searchView;

    /**
     * Static and public, so the latest trimmed search text outlives this instance and can be read
     * without a reference to the fragment.
     */
    public static String keyWords = "";
    View parentView;

    private LinearLayout lineLayout_main_tab;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_app_container_new, container, false);
        // The receiver is registered on the host activity, so getActivity() must be non-null here;
        // onDestroy unregisters it.
        registerBoradcastReceiver();
        img = (ImageView) fragmentView.findViewById(R.id.ivSearch);
        cxhBack = (ImageView) fragmentView.findViewById(R.id.cxhBack);
        cxhBack.setOnClickListener(this);

        tl_add = (LinearLayout) fragmentView.findViewById(R.id.tl_add);
        tl_add.setOnClickListener(this);

        mNormalToolbarViewHolder = new NormalToolbarViewHolder();
        mNormalToolbarViewHolder.findViews(fragmentView);

        searchView = fragmentView.findViewById(R.id.cxh_home_search1);
        searchView.setOnClickListener(this);
        mSearchViewHolder = new SearchViewHolder();
        mSearchViewHolder.findViews(fragmentView);

        content = (LinearLayout) fragmentView.findViewById(com.nokia.library.R.id.content);

        appFramlayout = (FrameLayout) fragmentView.findViewById(R.id.app_framlayout);

        mNormalToolbarViewHolder.ivSearch.setOnClickListener(this);

        mSearchViewHolder.closeSearch.setOnClickListener(this);
        // Only afterTextChanged does work: it stores the trimmed text in keyWords, and no query is
        // started per keystroke.
        mSearchViewHolder.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyWords = s.toString().trim();
            }
        });
        // The keyboard action just re-notifies the tab strip and adapter; returning false leaves
        // the event unconsumed so the editor's default handling still runs.
        mSearchViewHolder.editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mSlidingTabLayout.notifyDataSetChanged();
                mTabPagerAdapter.notifyDataSetChanged();
                return false;
            }
        });


        mSlidingTabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.tl);
        vp = (ViewPager) fragmentView.findViewById(R.id.vp);
        // The adapter keeps the two lists themselves, which is why every rebuild clears and
        // refills them instead of creating new lists.
        mTabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),titleList,fragList);
        vp.setAdapter(mTabPagerAdapter);
        mSlidingTabLayout.setViewPager(vp);

        // A missing or unparsable cache, or one that parses to null, leaves an empty list, so no
        // tabs show until the server answers.
        String apptypeCache = PreferencesUtils.getString(context, "appTypeCacheKey", "");
        try {
            mAppTypeList = MyTools.getGson().fromJson(apptypeCache,
                    new TypeToken<List<AppType>>() {
                    }.getType());

            if(null==mAppTypeList){
                mAppTypeList = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mAppTypeList = new ArrayList<>();

        }catch (Exception e) {
            mAppTypeList = new ArrayList<>();
        }


        // Titles and pages are rebuilt from the same list before notifying, keeping the two lists
        // the same length.
        reInitTitleList(mAppTypeList);
        reInitFragmentList(mAppTypeList);

        // Both are notified: the pager adapter for its pages, and the tab strip so it redraws its
        // tabs from the adapter.
        mSlidingTabLayout.notifyDataSetChanged();
        mTabPagerAdapter.notifyDataSetChanged();


        lineLayout_main_tab = (LinearLayout) fragmentView.findViewById(R.id.lineLayout_main_tab);

        // addFragment fills lineLayout_main_tab, so it must run after that view is looked up.
        addFragment();
        // Registers this fragment with AppNewFragment through a static setter, so scrolling in the
        // pages drives OnSliding below.
        AppNewFragment.setOnSliding(this);

        // Cached tabs are shown first; this request replaces them when the server responds.
        loadAppType();

        return fragmentView;
    }


    /**
     * Clears the container's views, then adds a new NewMyAppFragment through the child fragment
     * manager; commit schedules the transaction rather than running it at once.
     */
    private void addFragment() {
        manager = getChildFragmentManager();
        ft = manager.beginTransaction();
        lineLayout_main_tab.removeAllViewsInLayout();
        NewMyAppFragment fg = new NewMyAppFragment();
        ft.add(R.id.lineLayout_main_tab,fg);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void refresh() {
        loadAppType();
    }

    /**
     * Sends the cached area name and token as POST parameters, each left out when empty, to an
     * address built from the ip and port preferences plus UrlConfig2017.workplace.
     */
    private void loadAppType() {
        Gson gson = MyTools.getGson();
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        String area = null;
        try {
            // With nothing cached, fromJson returns null and reading NAME throws; the generic
            // catch leaves area null, so no "area" parameter is sent.
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        //从偏好中获取ip和端口

        String url = "http://"
                +  PreferencesUtils.getString(getContext(),"ip")
                + ":" + PreferencesUtils.getString(getContext(),"port")
                + UrlConfig2017.workplace;


        // On failure the callback does nothing, so the tabs from the cache stay as they were.
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, params, url+"/rest/client/business/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("list");
                    List<AppType> tmp = MyTools.getGson().fromJson(array.toString(), new TypeToken<List<AppType>>() {
                    }.getType());
                    // The list is rebuilt with "全部" first and the server types after it; a
                    // response listing 3 types yields 4 tabs, with the all-types page at position
                    // 0.
                    mAppTypeList.clear();
                    AppType allType = new AppType();
                    allType.APPTYPE_CH = "全部";
                    allType.APPTYPE_EN = "";
                    mAppTypeList.add(allType);
                    mAppTypeList.addAll(tmp);

                    // Caching after the prepend means the next onCreateView shows the same tabs,
                    // "全部" included, before any request.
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
     * A null list leaves no titles; otherwise one title per type, in list order, using the Chinese
     * name.
     */
    private void reInitTitleList(List<AppType> appTypes) {
        if(null==appTypes){
            titleList.clear();
            return;
        }
        titleList.clear();
        for(AppType type:appTypes){
            titleList.add(type.APPTYPE_CH);
        }
    }

    /**
     * Creates a new AppNewFragment for each type on every rebuild; entries from the previous
     * rebuild are removed from the list.
     */
    private void reInitFragmentList(List<AppType> appTypes) {
        if(null==appTypes){
            fragList.clear();
            return;
        }
        fragList.clear();
        for(AppType type:appTypes){
            fragList.add(new AppNewFragment(type));
        }
    }

    public void setVisible() {
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the "ap" action, sent elsewhere in the app, triggers a reload; it is the only
            // action in the filter registered below.
            if (intent.getAction().equals("ap")) {
                refresh();

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering uses the activity the receiver was registered on in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ap");
        //注册广播
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            // The ivSearch icon opens the sort popup rather than a search; the search field view
            // opens SearchActivity instead.
            case R.id.ivSearch:
                showPop();
                break;
            case R.id.cxhBack:
                getActivity().finish();
                break;
            case R.id.cxh_home_search1:
                SearchActivity.start(context);
                break;

            // tl_add opens the app-type screen; the tabs pick up its changes only after a reload
            // such as an "ap" broadcast.
            case R.id.tl_add:
                Intent intent = new Intent(getActivity(), AppTypesActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Each call inflates a new popup anchored below the ivSearch icon; it is focusable with a
     * white background and takes input-method focus when needed.
     */
    public void showPop() {


        parentView = fragmentView.findViewById(R.id.ivSearch);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupw, null);
        tvgood = (TextView) view.findViewById(R.id.good);
        tvhot = (TextView) view.findViewById(R.id.hot);
        tvnew = (TextView) view.findViewById(R.id.tv_new);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        //  更换背景颜色
        ColorDrawable dw = new ColorDrawable(getActivity().getResources().getColor(R.color.white));
        window.setBackgroundDrawable(dw);
        //  设置软键盘模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.showAsDropDown(parentView);
        // Each option broadcasts its action ("good", "new" or "hot"), shows that option's icon on
        // the toolbar and dismisses the popup.
        tvgood.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("good");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuijian));
                window.dismiss();
            }
        });
        tvnew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("new");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zuixin));
                window.dismiss();
            }
        });
        tvhot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setAction("hot");
                getActivity().sendBroadcast(intent);
                img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.remen));
                window.dismiss();
            }
        });
    }


    /**
     * Holds the search bar views, looked up by id from the fragment view; findViews must run
     * before its fields are used.
     */
    public class SearchViewHolder {
        EditText editSearch;
        ImageView closeSearch;

        RelativeLayout searchLayout;

        public SearchViewHolder() {
        }

        public void findViews(View parentView) {
            searchLayout = (RelativeLayout) parentView.findViewById(R.id.searchLayout);
            editSearch = (EditText) parentView.findViewById(R.id.edutSearch);
            closeSearch = (ImageView) parentView.findViewById(R.id.closeSearch);
        }
    }

    /**
     * Its ivSearch is looked up by the same id as img, so both fields point to the same icon view.
     */
    public class NormalToolbarViewHolder {
        LinearLayout mormalToolbar;
        ImageView ivSearch;

        public NormalToolbarViewHolder() {

        }

        public void findViews(View parentView) {
            mormalToolbar = (LinearLayout) parentView.findViewById(R.id.mormalToolbar);
            ivSearch = (ImageView) parentView.findViewById(R.id.ivSearch);
        }
    }


    /**
     * isAnimateIng is true from the start to the end or cancel of a hide/show animation; isShow
     * tracks whether the bottom container is shown or is sliding into view.
     */
    private boolean isAnimateIng = false;
    private boolean isShow = true;

    @Override
    public void hide() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void OnSliding(Boolean action) {
        // Hides only for a true event with no animation running while the container is shown. Two
        // true events in a row start one hide: the first flips isShow to false at animation start,
        // so the second fails the check.
        if (action && !isAnimateIng && isShow) {
            AnimatorUtil.translateHide(lineLayout_main_tab, new StateListener() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    AppStoreNewFragment.this.isShow = false;
                }
            });
        } else if (!action && !isAnimateIng && !isShow) {
            // A false event shows the container again only when it was hidden and no animation is
            // running, which is the mirror of the hide case.
            AnimatorUtil.translateShow(lineLayout_main_tab, new StateListener() {
                @Override
                public void onAnimationStart(View view) {
                    super.onAnimationStart(view);
                    AppStoreNewFragment.this.isShow = true;
                }
            });
        }
    }
    /**
     * Base listener for both animations; subclasses override onAnimationStart and call super so
     * isAnimateIng still gets set.
     */
    class StateListener implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
            isAnimateIng = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            isAnimateIng = false;
        }

        @Override
        public void onAnimationCancel(View view) {
            // Cancel also clears the flag; otherwise a cancelled animation would block every later
            // hide or show.
            isAnimateIng = false;
        }
    }
}
