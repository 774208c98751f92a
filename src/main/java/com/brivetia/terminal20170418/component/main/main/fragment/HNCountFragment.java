package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.component.main.more.HNCountActivity;
import com.caldanor.component.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 湖南数量统计卡片（值班、割接、各类工程预约、集客任务）：显示标题和总条数，点击打开 HNCountActivity 列表
 */
public class HNCountFragment extends BaseFragment {

    private static final String[] TITLES = {"值班人员", "割接调整", "无线工程预约", "动环工程预约",
            "CMNET工程预约", "传输(家客)工程预约", "核心网工程预约", "集客任务工单"};

    protected String type;
    protected String url;
    private TextView countView;

    public HNCountFragment() {
    }

    /**
     * @param type 统计类型 "1"~"8"（HunanTypeEnum 的序号）
     * @param url  统计接口地址
     */
    public HNCountFragment(String type, String url) {
        this.type = type;
        this.url = url;
    }

    /** 卡片标题 */
    protected String getTitle() {
        try {
            return TITLES[Integer.parseInt(type) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /** 点击卡片打开的列表 */
    protected Intent getListIntent() {
        return new Intent(getActivity(), HNCountActivity.class).putExtra("type", type).putExtra("url", url);
    }

    /** 取到数据后的显示，data 为返回的 data 对象 */
    protected String getCountText(JSONObject data) {
        return "共" + data.optString("totalCount", "0") + "条";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            if (type == null) type = getArguments().getString("type");
            if (url == null) url = getArguments().getString("url");
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout card = new LinearLayout(getActivity());
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getActivity());
        titleView.setText(getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        card.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(getActivity());
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setTextColor(Color.parseColor("#1185F1"));
        card.addView(countView);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getListIntent());
            }
        });
        fragmentView = card;
        loadCount();
        return fragmentView;
    }

    /** 取第一页（1 条）读出总条数 */
    private void loadCount() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "1");
        map.put("pageSize", "1");
        Map<String, String> param = new HashMap<>();
        param.put("companyid", Const.companyid);
        map.put("param", JSON.toJSONString(param));
        NoHttpCallBack.getInstance().requestStringPost(getActivity(), 0, null, map, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null && countView != null) {
                        countView.setText(getCountText(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }
}
