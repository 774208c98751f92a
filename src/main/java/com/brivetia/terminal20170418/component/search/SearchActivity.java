/*
 * Runs the search entry screen: a text box, a tag list of past search words kept as JSON in
 * preferences, and a panel of result fragments built from a search configuration fetched from the
 * server. Typing updates the static searchKey and tells every fragment in mUniSearchFragmentList
 * to refresh, or to hide when the box is empty. Pressing the IME search key, tapping a history tag
 * or tapping the title-bar icon opens NewUniSearchActivity with the keyword as the "keyWords"
 * extra. History is read once in onCreate and written back on the title-bar click, on clearing and
 * in onDestroy.
 */
package com.brivetia.terminal20170418.component.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.insdroid.widget.flowlayout.FlowLayout;
import com.caldanor.insdroid.widget.flowlayout.TagAdapter;
import com.caldanor.insdroid.widget.flowlayout.TagFlowLayout;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    AppUniSearchFragment mAppSearchResultFragment;
    MyTagAdapter mMyTagAdapter;
    TagFlowLayout mTagFlowLayout;
    /**
     * Filled only by a successful config response; each entry yields one UniSearchFragment in
     * mUniSearchFragmentList.
     */
    List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();
    /**
     * The same list object is read by MyTagAdapter.getView, so it is reassigned only in onCreate
     * before the adapter is built; later changes are clear and add calls followed by
     * notifyDataChanged.
     */
    List<String> historyList = new ArrayList<>();
    /**
     * Every element is cast to IModular in notifySearchFragmentRefresh and
     * notifySearchFragmentHide.
     */
    List<Fragment> mUniSearchFragmentList = new ArrayList<>();
    LinearLayout searchHistoryLayout;
    LinearLayout searchResultLayout;
    LinearLayout cxh_home_search;
    View clearHis;
    ImageView buSearch;
    EditText eidtKey;
    //当前的搜索关键字
    public static String searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);//注册eventbus事件通信
        setContentView(R.layout.activity_search);
        setTitleBarVisible(true);
        cxh_home_search = (LinearLayout) findViewById(R.id.cxh_home_search_more);
        cxh_home_search.setVisibility(View.VISIBLE);
        try
        {
            // An absent or empty stored value makes Gson return null, handled below; malformed
            // JSON lands in the catch blocks, so history always starts as a non-null list.
            String uniSearchHistroyJson = PreferencesUtils.getString(context, "uniSearchHistoryCacheKey");
            historyList = MyTools.getGson().fromJson(uniSearchHistroyJson, new TypeToken<List<String>>() {}.getType());
            if (historyList == null)
            {
                historyList = new ArrayList<String>();
            }
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
            historyList = new ArrayList<String>();
        } catch (Exception e1)
        {
            historyList = new ArrayList<String>();
        }
        clearHis = findViewById(R.id.clearHis);
        clearHis.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the list in place and stores an empty string, which the load in onCreate
                // turns back into an empty list.
                historyList.clear();
                PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", "");
                mMyTagAdapter.notifyDataChanged();
            }
        });
        buSearch = (ImageView) findViewById(R.id.title_right_edit);
        buSearch.setVisibility(View.VISIBLE);
        buSearch.setOnClickListener(this);

        eidtKey = (EditText) findViewById(R.id.searchkey);
        eidtKey.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // searchHistoryLayout is assigned further down in onCreate; this callback reads it
                // only when the text changes, after onCreate has finished.
                searchKey = eidtKey.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey))
                {
                    // An empty or whitespace-only box hides every result fragment and shows the
                    // history area again.
                    notifySearchFragmentHide();
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                } else
                {
                    notifySearchFragmentRefresh();
                }
            }
        });
        eidtKey.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action is handled; for it and for every other action the method
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    searchKey = eidtKey.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey))
                    {
                        // The keyword is put at the front without a duplicate check, so repeating
                        // a search puts the same word in the list again.
                        historyList.add(0, searchKey);
                        mMyTagAdapter.notifyDataChanged();
                        Intent intent = new Intent(context, NewUniSearchActivity.class);
                        intent.putExtra("keyWords", searchKey);
                        context.startActivity(intent);
                        return false;
                    }
                }
                return false;
            }
        });
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Built after the history load so the adapter and the click handlers all share that one
        // list.
        mMyTagAdapter = new MyTagAdapter(historyList);
        mTagFlowLayout.setAdapter(mMyTagAdapter);
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                // Setting the text also fires afterTextChanged, which refreshes the fragments
                // before the new activity starts.
                eidtKey.setText(historyList.get(position));
                searchKey = historyList.get(position);
                Intent intent = new Intent(context, NewUniSearchActivity.class);
                intent.putExtra("keyWords", searchKey);
                context.startActivity(intent);
                return false;
            }
        });
        searchHistoryLayout = (LinearLayout) findViewById(R.id.searchHistoryLayout);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchResultLayout);
        loadUniSearchConfigData();
    }

    @Override
    public boolean translucentStatusBar()
    {
        return true;// 设置透明状态栏
    }
    private void loadUniSearchConfigData()
    {
        // Reading the area tolerates a missing cache: Gson turns a null string into a null bean,
        // the NAME access then throws, the general catch takes it, and area stays null.
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        String area = null;
        try
        {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        } catch (Exception e1)
        {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<String, String>();
        // Area and token are sent only when they are non-empty, so the request may carry zero, one
        // or both parameters.
        if (!TextUtils.isEmpty(area))
        {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token))
        {
            params.put("token", token);
        }

        // The address is put together from the ip and port values kept in preferences plus the
        // workplace path.
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/rest/client/search/query";
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params, url, new NoHttpListener<String>()
        {

            @Override
            public void onSucceed(int what, String response)
            {
                Log.d(tag, response);
                try
                {
                    JSONObject jobject = new JSONObject(response);
                    // The response must be a JSON object with a "list" array; a missing key or bad
                    // JSON goes to the JSONException handler.
                    JSONArray jarray = jobject.getJSONArray("list");
                    List<UniSearchConfigBean> tmp = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {}.getType());
                    // Clearing and refilling keeps the same list object instead of replacing it.
                    mUniSearchConfigBeanList.clear();
                    mUniSearchConfigBeanList.addAll(tmp);

                    mUniSearchFragmentList.clear();
                    if(mUniSearchConfigBeanList != null && !mUniSearchConfigBeanList.isEmpty()) {
                        for (UniSearchConfigBean b : mUniSearchConfigBeanList) {
                            // Each config gets the keyword as it stands when the response arrives,
                            // for example an empty string if nothing has been typed yet.
                            b.querystr = searchKey;
                            UniSearchFragment frag = new UniSearchFragment(b);
                            mUniSearchFragmentList.add(frag);
                            // Each fragment is added to the result container in its own
                            // transaction; commitAllowingStateLoss lets the commit go ahead even
                            // after the activity state has been saved.
                            getSupportFragmentManager().beginTransaction().add(R.id.searchResultLayout, frag).commitAllowingStateLoss();
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // On a parse error or a failed request, the list holds only
                    // mAppSearchResultFragment in place of the config fragments.
                    mUniSearchFragmentList.clear();
                    mUniSearchFragmentList.add(mAppSearchResultFragment);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                mUniSearchFragmentList.clear();
                mUniSearchFragmentList.add(mAppSearchResultFragment);
            }
        },false, true);
    }

    String tag = "统一搜索入口";

    /**
     * Runs on the main thread and only logs, and only when the event string is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void Event(String messageEvent)
    {
        if ("".equals(messageEvent))
        {
            Log.e("收到通知", "收到通知.................");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 解除注册EventBus
        // Unlike the IME path, this adds the current keyword at the end and only when it is not
        // already in the list, then saves the whole list as JSON.
        if(!TextUtils.isEmpty(searchKey) && !historyList.contains(searchKey)) {
            historyList.add(searchKey);
        }
        PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", MyTools.getGson().toJson(historyList));
    }

    /**
     * Launches this screen from any Context.
     */
    public static void start(Context from)
    {
        Intent intent = new Intent(from, SearchActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_back)
        {
            finish();
        } else if (id == R.id.title_right_edit)
        {
            // The extra carries the untrimmed box text, while the history check below uses the
            // trimmed static searchKey.
            String keyWords = eidtKey.getText().toString();
            if(!TextUtils.isEmpty(searchKey) && !historyList.contains(searchKey)) {
                historyList.add(searchKey);
            }
            // Saving here as well as in onDestroy keeps the stored history current while this
            // screen stays open behind the new one.
            PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", MyTools.getGson().toJson(historyList));
            Intent intent = new Intent(context, NewUniSearchActivity.class);
            intent.putExtra("keyWords", keyWords);
            context.startActivity(intent);
        }
    }

    /**
     * Runs on every text change that leaves a non-empty keyword; fragments read the keyword
     * through their own refresh.
     */
    private void notifySearchFragmentRefresh()
    {
        for (int i = 0; i < mUniSearchFragmentList.size(); i++)
        {
            IModular modular = (IModular) mUniSearchFragmentList.get(i);
            modular.refresh();
        }
    }

    /**
     * Used when the box becomes empty.
     */
    private void notifySearchFragmentHide()
    {
        for (int i = 0; i < mUniSearchFragmentList.size(); i++)
        {
            IModular modular = (IModular) mUniSearchFragmentList.get(i);
            modular.hide();
        }
    }

    /**
     * Inner class, so it reaches historyList and getLayoutInflater of the enclosing activity.
     */
    class MyTagAdapter extends TagAdapter<String>
    {

        public MyTagAdapter(List<String> datas)
        {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String t)
        {
            // Inflates a new tag view on each call, with no view reuse; the text comes from
            // historyList at the same position, not from the t argument.
            final TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_tab_flow, parent, false);
            tv.setText(historyList.get(position));
            return tv;
        }
    }
}
