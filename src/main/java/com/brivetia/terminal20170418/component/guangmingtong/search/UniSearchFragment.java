/*
 * Shows one configured search source's results as a section that stays hidden until it has
 * something to show. refresh() reads the shared static search key from SearchActivity and calls
 * loadDataFromNet, which builds the request parameters from the config bean, signs them and posts
 * them to the config URL. On success the JSON array is parsed into mUniResultBeanList, replacing
 * it on a refresh or appending to it on a load-more. refreshDisplay then shows the view only when
 * the list has items and the search key is set. Tapping a row hands the config and that result to
 * ResultProcessor. onCreateView must run before refresh or hide, because both use the views it
 * creates.
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ScreenUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.UniResultBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.myViews.ListViewForScrollView;
import com.brivetia.terminal20170418.common.utils.params.IParamsGetListener;
import com.brivetia.terminal20170418.common.utils.params.ParamsCreator;
import com.brivetia.terminal20170418.common.utils.uniresult.ResultProcessor;
import com.brivetia.terminal20170418.common.utils.uniresult.SignMaker;
import com.brivetia.terminal20170418.component.IModular;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UniSearchFragment extends BaseFragment implements IModular {
    String tag ="统一搜索";
    /**
     * Holds the last page loaded. A load-more asks for curIndex+1, and curIndex only moves forward
     * once a response arrives.
     */
    int curIndex = 1;
    /**
     * Sent to the server as the text "4" through getPageSize.
     */
    final int pageSize = 4;
    UniSearchConfigBean mUniSearchConfigBean;
    /**
     * Filled in place and handed to the adapter in onCreateView. The click handler indexes this
     * list by row position, so it has to stay in step with what the adapter shows.
     */
    List<UniResultBean> mUniResultBeanList = new ArrayList<>();
    UniSearchAdapter mUniSearchAdapter;
    ListViewForScrollView lv;
    TextView title,loadmore;
    ViewGroup contentLayout,noLayout;



    /**
     * The config bean supplies the title, URL, search sense, query string and parameter names used
     * by every request this fragment makes.
     */
    public UniSearchFragment(UniSearchConfigBean UniSearchConfigBean) {
        mUniSearchConfigBean = UniSearchConfigBean;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_uni_search_result, container, false);
        fragmentView.setPadding(0,(int)ScreenUtils.dpToPx(context,10),0,0);
        // Starts hidden. Only refreshDisplay makes it visible, once results exist for a non-empty
        // search key.
        fragmentView.setVisibility(View.GONE);
        lv = (ListViewForScrollView) fragmentView.findViewById(R.id.lv);
        title  = (TextView) fragmentView.findViewById(R.id.title);
        loadmore = (TextView) fragmentView.findViewById(R.id.loadmore);
        contentLayout = (ViewGroup) fragmentView.findViewById(R.id.contentLayout);
        noLayout = (ViewGroup) fragmentView.findViewById(R.id.noLayout);
        title.setText(mUniSearchConfigBean.NAME);
        mUniSearchAdapter = new UniSearchAdapter(mUniResultBeanList,context);
        lv.setAdapter(mUniSearchAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the index into mUniResultBeanList.
                ResultProcessor.getInstance(context).processUniResult(mUniSearchConfigBean,mUniResultBeanList.get(position));
            }
        });
        return fragmentView;
    }
    private void loadDataFromNet( final RefreshLoadmore refreshLoadmore,final String keywords)
    {
            Map<String, String> paramsMap = new HashMap<>();
            // These two entries are sent only when PARAMNAMES is empty. Otherwise paramsMap is
            // replaced by the map ParamsCreator returns, and that call never sees this one.
            paramsMap.put("searchSense",mUniSearchConfigBean.SEARCH_SENSE);
            paramsMap.put("querystr",mUniSearchConfigBean.querystr);
            if(!TextUtils.isEmpty(mUniSearchConfigBean.PARAMNAMES))
            {
                // Names are split on commas with no trimming, so "a,b" gives ["a","b"] while "a,
                // b" gives "a" and " b".
                String paramNames[] = mUniSearchConfigBean.PARAMNAMES.split(",");
                 paramsMap = ParamsCreator.getInstance().createParamsMap(paramNames, new IParamsGetListener() {
                     @Override
                     public String getLocation() {
                         return "";
                     }

                     @Override
                     public String getKeyWords() {
                         return keywords;
                     }

                     @Override
                     public String getAccount() {
                         return PreferencesUtils.getString(context,"usernameCacheKey","");
                     }

                     @Override
                     public String getPageIndex() {
                         // A refresh always asks for page 1. A load-more asks for the next page:
                         // after pages 1 and 2 have loaded, curIndex is 2 and "3" is sent.
                         if(RefreshLoadmore.refresh.equals(refreshLoadmore))
                         {
                             return "1";
                         }else {
                             return String.valueOf(curIndex+1);

                         }
                     }

                     @Override
                     public String getPageSize() {
                         return String.valueOf(pageSize);
                     }
                 });
            }
        LogUtils.e("搜索--1--"+paramsMap.toString());

        // Signing runs after the map is complete, so the signing step sees every parameter that
        // goes out.
        paramsMap =  SignMaker.getInstance().signParamsMap(paramsMap);
        LogUtils.e("搜索--2--"+paramsMap.toString());


        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null,paramsMap, mUniSearchConfigBean.URL
        , new NoHttpListener<String>() {
                            @Override
                            public void onSucceed(int what, String response) {
                                // Switches to the content panel before parsing. Whether the whole
                                // section shows is decided later, in refreshDisplay.
                                contentLayout.setVisibility(View.VISIBLE);
                                noLayout.setVisibility(View.GONE);
                                loadmore.setVisibility(View.GONE);

                                LogUtils.d(tag+ response);
                                // The page counter is updated before parsing, so a load-more whose
                                // body fails to parse still advances curIndex.
                                if(RefreshLoadmore.refresh.equals(refreshLoadmore)){
                                    curIndex = 1;
                                }else{
                                    curIndex++;
                                }
                                try{
                                    Gson gson=new Gson();
                                    // Expects a JSON array of result objects. Any other shape
                                    // throws and lands in the catch below, which skips notifying
                                    // the adapter and refreshDisplay.
                                    List<UniResultBean> tmp = gson.fromJson(response,new TypeToken<List<UniResultBean>>(){}.getType());
                                    if(RefreshLoadmore.refresh.equals(refreshLoadmore))
                                    {
                                        mUniResultBeanList.clear();
                                        mUniResultBeanList.addAll(tmp);
                                    }else {
                                        mUniResultBeanList.addAll(tmp);
                                    }
                                    mUniSearchAdapter.notifyDataSetChanged();
                                    // The same event is posted again inside refreshDisplay when
                                    // the section is shown, so listeners can receive it twice for
                                    // one response.
                                    if(mUniResultBeanList!= null && !mUniResultBeanList.isEmpty()) {
                                        EventBus.getDefault().post("event_tag_on_uni_search_ok");
                                    }
                                    refreshDisplay(mUniResultBeanList);
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailed(int what, Response<String> response) {
                                // The loop runs once, appending a single placeholder row to the
                                // list instead of clearing it. Repeated failures therefore pile up
                                // placeholders, and the non-empty list makes refreshDisplay show
                                // the section.
                                contentLayout.setVisibility(View.GONE);
                                noLayout.setVisibility(View.VISIBLE);

                                for(int i =0;i<1;i++) {
                                    UniResultBean bean = new UniResultBean();
                                    bean.title = "未正确获取第三方服务查询结果";
                                    bean.content = "未正确获取第三方服务查询结果，第三方服务请参考平台接入标准";
                                    mUniResultBeanList.add(bean);
                                }
                                refreshDisplay(mUniResultBeanList);
                            }
                        },false,false);

    }

    private void refreshDisplay(List<UniResultBean> lis)
    {
        // The static search key is checked again here. If the key was cleared while a request was
        // in flight, the late response hides the section instead of showing stale results.
        if(lis == null || lis.isEmpty() || TextUtils.isEmpty(com.brivetia.terminal20170418.component.search.SearchActivity.searchKey))
        {
            fragmentView.setVisibility(View.GONE);
        }else {
            fragmentView.setVisibility(View.VISIBLE);
            mUniSearchAdapter.notifyDataSetChanged();
            EventBus.getDefault().post("event_tag_on_uni_search_ok");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void refresh() {
        // An empty key sends no request and leaves the current view and list untouched.
        if(!TextUtils.isEmpty(com.brivetia.terminal20170418.component.search.SearchActivity.searchKey)) {
            loadDataFromNet(RefreshLoadmore.refresh,com.brivetia.terminal20170418.component.search.SearchActivity.searchKey);
        }

    }

    @Override
    public void hide() {
        // Only hides the view. The list and curIndex keep their values, so a later refresh starts
        // over from page 1.
        fragmentView.setVisibility(View.GONE);

    }

}
