/*
 * Loads the first five rows from a URL and shows them in a list under a header row that is built
 * in code. Each onResume, and each refresh() call through HomeFragment.RefreshCallBask, sends the
 * request again. Every response clears the column list, the row list and the header cells and then
 * rebuilds them, so reloading never adds duplicates. Rows come from generalPrecenter and are
 * written into the same itemList that the adapter was given.
 */
package com.caldanor.zsyw.newCards;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.MyListView;
import com.caldanor.zsyw.apps.generalProbabilityAdapter;
import com.caldanor.zsyw.bean.columnsBean;
import com.brivetia.hn_heyunwei.core.generalPrecenter;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.common.utils.uniresult.SignMaker;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;
import com.renvovan.mall.Utility;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class generalProbabilityCardFragment extends Fragment implements HomeFragment.RefreshCallBask{

    private View view;
    private generalProbabilityAdapter adapter;
    private MyListView listView;
    private List<columnsBean> list = new ArrayList<>();
    private List<List<Object>> itemList = new ArrayList<>();
    /**
     * Starts empty; it is set by the one-argument constructor or by the "url" argument in
     * onCreate.
     */
    String url = "";
    private LinearLayout general_title;
    private generalPrecenter generalprecenter;


    public generalProbabilityCardFragment() {
        // Required empty public constructor
    }

    public generalProbabilityCardFragment(String url) {
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When arguments exist, their "url" value replaces the one from the constructor.
            url = getArguments().getString("url");
        }
        generalprecenter = new generalPrecenter();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_generalprobability, container, false);
        initview();
        view.findViewById(R.id.tv_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the data is fetched again each time the fragment returns to
        // the screen.
        initdata();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initview() {
        listView = (MyListView) view.findViewById(R.id.listview_work);
        general_title = (LinearLayout) view.findViewById(R.id.general_title);
        // The adapter gets this itemList object, and responses change that list in place with
        // clear and addAll rather than assigning a new one.
        adapter = new generalProbabilityAdapter(itemList, getActivity());
        listView.setAdapter(adapter);
    }


    private void initdata() {
        Map<String, String> resParam = new HashMap<>();
        // Always requests page 1 with five rows; this fragment has no paging.
        resParam.put("pageIndex", "1");
        resParam.put("pageSize", "5");
        Map<String, String> param = new HashMap<>();
        param.put("owerId", Const.useraccount);
        resParam.put("param", JSON.toJSONString(param));
        resParam = SignMaker.getInstance().signParamsMap(resParam);
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, resParam, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, final String result) {
                // getActivity() is null once the fragment is detached, so a response arriving
                // afterward is ignored.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            list.clear();
                            itemList.clear();
                            // Removes the header cells built by the previous response; without
                            // this, each reload would add another full set of headers.
                            general_title.removeAllViewsInLayout();
                            JSONArray array = new JSONObject(result).getJSONObject("data").optJSONArray("list");
                            list.addAll(generalprecenter.getcolumns(result));
                            if (list != null && list.size() > 0) {
                                itemList.addAll(generalprecenter.getItemList(list, array));
                            }
                            if (itemList.size() > 0) {
                                view.setVisibility(View.VISIBLE);
                            }

                            // The first column gets an empty, wider header
                            for (int i = 0; i < list.size(); i++) {
                                // For columns A, B and C the headers are "", "B" and "C" with
                                // weights 1.5, 1 and 1, so the first cell gets 1.5/3.5 of the row
                                // width.
                                addTitleView((i == 0 ? "" : list.get(i).getText()), (i == 0 ? 1.5f : 1f));
                            }
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){

                        }

                    }
                });


            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * Adds one header cell to general_title; its width of 0 with a weight lets the LinearLayout
     * split the width by weight, and its height is 26 dp.
     */
    private void addTitleView(String str, float weight) {
        LinearLayout itemLaout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, Utility.dip2px(getContext(), 26), weight);
        // These margins are raw pixels, not dp, so they look smaller on dense screens.
        layoutParams.setMargins(10, 5, 10, 5);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        itemLaout.setLayoutParams(layoutParams);

        final TextView mTextView = new TextView(getContext());
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utility.dip2px(getContext(), 26)));
        mTextView.setText(str);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextView.setTextColor(Color.parseColor("#2891f0"));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0, 0, 0, 0);
        itemLaout.addView(mTextView);
        general_title.addView(itemLaout);
    }

    @Override
    public void refresh() {
        initdata();
    }
}
