package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.Intent;

import com.brivetia.terminal20170418.component.main.more.HNNewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 湖南网络资讯卡片：显示最新一条资讯的标题和总条数，点击打开 HNNewsActivity 列表
 */
public class HNNewsFragment extends HNCountFragment {

    public HNNewsFragment() {
    }

    public HNNewsFragment(String url) {
        super(null, url);
    }

    @Override
    protected String getTitle() {
        return "网络资讯";
    }

    @Override
    protected Intent getListIntent() {
        return new Intent(getActivity(), HNNewsActivity.class).putExtra("url", url);
    }

    @Override
    protected String getCountText(JSONObject data) {
        JSONArray list = data.optJSONArray("list");
        String latest = list != null && list.length() > 0 ? list.optJSONObject(0).optString("title") + "  " : "";
        return latest + super.getCountText(data);
    }
}
