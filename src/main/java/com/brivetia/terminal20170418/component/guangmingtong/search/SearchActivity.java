/*
 * Runs the unified search entry screen. It loads saved search history from preferences into a tag
 * flow, and opens NewUniSearchActivity with a keyword when the user presses search on the
 * keyboard, taps the search button or taps a history tag. It also fetches a search configuration
 * list from the server and adds one UniSearchFragment per entry to the result layout. The typed
 * keyword is kept in searchKey, which the text watcher, editor action and tag click update and
 * which is copied into each config's querystr when fragments are built. History is written back to
 * preferences as a JSON string list in onDestroy.
 */
package com.brivetia.terminal20170418.component.guangmingtong.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.insdroid.widget.flowlayout.FlowLayout;
import com.caldanor.insdroid.widget.flowlayout.TagAdapter;
import com.caldanor.insdroid.widget.flowlayout.TagFlowLayout;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.search.AppUniSearchFragment;
import com.brivetia.terminal20170418.component.search.UniSearchFragment;

import droid.app.hp.work.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    View back;
    View clearHis;
    EditText eidtKey;
    View buSearch;
    /**
     * Static, so the value outlives this activity and is seen by any later instance; onDestroy
     * folds it into the history before saving.
     */
    public static String searchKey = "";
    TagFlowLayout mTagFlowLayout;
    MyTagAdapter mMyTagAdapter;
    LinearLayout searchHistoryLayout, searchResultLayout;

    final String tag = "统一搜索入口";


    /**
     * Filled from the "list" array of the configuration response; each entry yields one fragment.
     */
    List<UniSearchConfigBean> mUniSearchConfigBeanList = new ArrayList<>();

    /**
     * Passed to MyTagAdapter and also read by position in getView and the tag click handler, so
     * after onCreate it is changed in place with clear and add rather than replaced.
     */
    List<String> historyList = new ArrayList<>();

    /**
     * The hide and refresh helpers cast each element to IModular, so only fragments that implement
     * it belong here.
     */
    List<Fragment> mUniSearchFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_search_gmt);


        try {
            // History is stored as a JSON array of strings; a null or empty stored value makes
            // Gson return null, handled below, and malformed JSON falls into the catch blocks, so
            // the list is usable either way.
            String uniSearchHistroyJson = PreferencesUtils.getString(context, "uniSearchHistoryCacheKey");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            historyList = MyTools.getGson().fromJson(uniSearchHistroyJson, type);
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            historyList = new ArrayList<>();
        } catch (Exception e) {
            historyList = new ArrayList<>();
        }


        clearHis = findViewById(R.id.clearHis);
        clearHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the in-memory list and the stored value; onDestroy later writes the list
                // again, as "[]".
                historyList.clear();
                PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", "");
                mMyTagAdapter.notifyDataChanged();
            }
        });


        back = findViewById(R.id.iv_back);
        buSearch = findViewById(R.id.allQuota);
        buSearch.setOnClickListener(this);
        eidtKey = findViewById(R.id.searchkey);
        eidtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates searchKey; only an emptied box changes the UI here, while
                // non-empty text waits for the search action or button.
                searchKey = eidtKey.getText().toString().trim();

                if (TextUtils.isEmpty(searchKey)) {
                    // When the box is emptied, the result fragments are hidden and the history
                    // list is shown again.
                    notifySearchFragmentHide();
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        eidtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false lets the editor run its
                // default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchKey = eidtKey.getText().toString().trim();

                    if (!TextUtils.isEmpty(searchKey)) {
                        // New keywords go to the front, so the most recent tag appears first; no
                        // duplicate check is made on this path.
                        historyList.add(0, searchKey);
                        mMyTagAdapter.notifyDataChanged();
                        Intent intent = new Intent(context, NewUniSearchActivity.class);
                        intent.putExtra("keyWords", searchKey);
                        context.startActivity(intent);
                    }
                }
                return false;
            }
        });
        mTagFlowLayout = findViewById(R.id.id_flowlayout);
        mMyTagAdapter = new MyTagAdapter(historyList);
        mTagFlowLayout.setAdapter(mMyTagAdapter);
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text also fires afterTextChanged, which sets searchKey; it is
                // assigned again before the launch.
                eidtKey.setText(historyList.get(position));
                searchKey = historyList.get(position);
                Intent intent = new Intent(context, NewUniSearchActivity.class);
                intent.putExtra("keyWords", searchKey);
                context.startActivity(intent);
                return false;
            }
        });
        back.setOnClickListener(this);

        // The text watcher reads searchHistoryLayout, which is assigned here, before any user edit
        // can reach it.
        searchHistoryLayout = findViewById(R.id.searchHistoryLayout);
        searchResultLayout = findViewById(R.id.searchResultLayout);
        loadUniSearchConfigData();
    }

    private boolean addfragment = false;

    /**
     * Requests the search configuration from the host stored in preferences, signs the request,
     * and on success adds one UniSearchFragment per config entry to searchResultLayout; a spinner
     * dialog stays up until success or failure.
     */
    private void loadUniSearchConfigData() {

        String area = "深圳";
        // A random UUID with its four dashes removed gives a 32-character hex nonce for each
        // request.
        final String nonce_str = UUID.randomUUID().toString().replaceAll("-", "");
        // TreeMap keeps the keys sorted, so Util.paramsSign sees area and nonce_str in a fixed
        // order.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("area", area);
        paramsMap.put("nonce_str", nonce_str);
        final String sign = Util.paramsSign(paramsMap);
        paramsMap.put("sign", sign);
        LogUtils.d("搜索配置 = " + paramsMap.toString());

        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载搜索配置...");
        pd.show();

        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String projectName = "http://" + ip + ":" + port + UrlConfig2017.workplace;

        Request<String> req = NoHttp.createStringRequest(projectName + "/rest/openApi/search/query", RequestMethod.POST);

        // Sends the same values that went into the signature, plus the sign itself.
        req.add("area", area);
        req.add("nonce_str", nonce_str);
        req.add("sign", sign);

        NoHttp.getRequestQueueInstance().add(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                pd.dismiss();
                LogUtils.d("搜索配置 = " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    JSONArray jarray = jsonObject.getJSONArray("list");

                    Type type = new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType();

                    List<UniSearchConfigBean> tmp = MyTools.getGson().fromJson(jarray.toString(), type);

                    mUniSearchConfigBeanList.clear();
                    mUniSearchConfigBeanList.addAll(tmp);
                    mUniSearchFragmentList.clear();

                    // Each config gets the searchKey current when the response arrives as its
                    // query, before its fragment is built.
                    if (mUniSearchConfigBeanList != null && !mUniSearchConfigBeanList.isEmpty()) {
                        for (UniSearchConfigBean b : mUniSearchConfigBeanList) {
                            b.querystr = searchKey;
                            UniSearchFragment frag = new UniSearchFragment(b);
                            mUniSearchFragmentList.add(frag);
                            // commitAllowingStateLoss lets the add go through even if the response
                            // arrives after the activity has saved its state.
                            getSupportFragmentManager().beginTransaction().add(R.id.searchResultLayout, frag).commitAllowingStateLoss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a body that is not valid JSON, the list falls back to the single
                    // mAppSearchResultFragment entry.
                    mUniSearchFragmentList.clear();
                    mUniSearchFragmentList.add(mAppSearchResultFragment);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // The dialog is dismissed on failure as well as success, so the screen is not left
                // blocked.
                pd.dismiss();
                mUniSearchFragmentList.clear();
                mUniSearchFragmentList.add(mAppSearchResultFragment);
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    AppUniSearchFragment mAppSearchResultFragment;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The last keyword is appended at the end only if it is non-empty and not already listed.
        if (!TextUtils.isEmpty(searchKey) && !historyList.contains(searchKey)) {
            historyList.add(searchKey);
        }
        // Gson serializes the list, e.g. ["a","b"], which the load in onCreate reads back.
        PreferencesUtils.putString(context, "uniSearchHistoryCacheKey", MyTools.getGson().toJson(historyList));


    }

    /**
     * Starts this screen from the given context.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, SearchActivity.class);
        from.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.allQuota:
                // Unlike the editor action, this path uses the untrimmed text and adds nothing to
                // history, so a keyword made only of spaces passes the empty check.
                String keyWords = eidtKey.getText().toString();
                if (TextUtils.isEmpty(keyWords)) {
                    Util.ToastUtil.showToast(context, "请输入搜索内容");
                    return;
                }

                Intent intent = new Intent(context, NewUniSearchActivity.class);
                intent.putExtra("keyWords", keyWords);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Turns each history string into an inflated tag view.
     */
    class MyTagAdapter extends TagAdapter<String> {

        public MyTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_tab_flow,
                    parent, false);
            // Reads historyList by position rather than using the s argument; the adapter was
            // constructed with historyList.
            tv.setText(historyList.get(position));
            return tv;
        }
    }


    /**
     * Calls refresh on each fragment in the list through IModular, in list order.
     */
    private void notifySearchFragmentRefresh() {

        for (int i = 0; i < mUniSearchFragmentList.size(); i++) {
            IModular modular = (IModular) mUniSearchFragmentList.get(i);
            modular.refresh();
        }

    }

    private void notifySearchFragmentHide() {

        // Null entries are skipped.
        for (int i = 0; i < mUniSearchFragmentList.size(); i++) {
            IModular modular = (IModular) mUniSearchFragmentList.get(i);
            if (modular != null) {
                modular.hide();
            }
        }

    }


}
