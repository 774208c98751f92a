/*
 * Shows up to six highlighted items from a focus result in a grid, with a button that expands the
 * grid to every item, and opens a local web page for a tapped item. Each time the fragment resumes
 * or its refresh callback fires, initdata first fills the grid from the JSON cached under
 * "zhongdian", then posts the user's company id and redraws from the server reply. The reply is
 * parsed on the UI thread and stored as the new cache, so the next load starts from it. Three item
 * lists are shared by the loader, the expand button and the adapter, and they must stay in step.
 */
package com.caldanor.zsyw.apps;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;

import droid.app.hp.work.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Grid card fragment; registering with HomeFragment lets a home-screen refresh rerun the same load
 * through refresh().
 */
public class FocusCardFragment extends Fragment implements HomeFragment.RefreshCallBask {
    private View view;
    private LinearLayout more;
    private GridViewAdapter adapter;
    private MyGridView recyclerView;
    /**
     * Backing list for the adapter: at most the first six results while collapsed, or every result
     * after expanding.
     */
    private List<Focus.ResultListBean> list = new ArrayList<>();
    /**
     * Every result from the last load; the expand step trims its first six entries and appends the
     * rest to list.
     */
    private List<Focus.ResultListBean> list2 = new ArrayList<>();
    /**
     * Copy of the first six results, re-added to list when the grid collapses.
     */
    private List<Focus.ResultListBean> list3 = new ArrayList<>();

    TextView tv;
    ImageView img;
    int count = 0;
    UserInfo userInfo;
    /**
     * True while the grid is collapsed; the more button reads it to choose expand or collapse.
     */
    private boolean flg = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_focuscard, container, false);
        // The callback is registered before the views exist, so refresh() must not run until
        // onCreateView has returned.
        HomeFragment.SetCallBack(this);
        initview();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initview() {
        recyclerView = view.findViewById(R.id.focous_recyclerview);
        more = view.findViewById(R.id.linear_more);
        tv = view.findViewById(R.id.tv_show);
        img = view.findViewById(R.id.img_show);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The user record is read once here; initdata later needs its company id for the request
        // body.
        userInfo = gson.fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"), UserInfo.class);
        adapter = new GridViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initdata();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs on every onResume and every refresh, so the cached items are always redrawn before the
     * network reply can replace them.
     */
    private void initdata() {
        // 本地缓存
        String zhongdian = PreferencesUtils.getString(getContext(), "zhongdian", "");
        try {
            // An empty cache string gives a null result here, which skips the block and leaves the
            // grid as it was.
            Focus focus = MyTools.getGson().fromJson(zhongdian, Focus.class);
            if (focus != null) {
                // All three lists are cleared here before the cached items are added again.
                list.clear();
                list2.clear();
                list3.clear();
                // With ten results, list and list3 get indexes 0 to 5 and list2 gets all ten.
                for (int i = 0; i < focus.getResultList().size(); i++) {
                    if (i < 6) {
                        list.add(focus.getResultList().get(i));
                        list3.add(focus.getResultList().get(i));
                    }
                }
                list2.addAll(focus.getResultList());
                // The card stays hidden until at least one item exists; nothing here hides it
                // again when a later result is empty.
                if (list.size() > 0) {
                    view.findViewById(R.id.fragment_focus).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        // 网络
        Map<String, Object> map = new HashMap<>();
        // Request body is a single field, for example {"cityId":"..."}, taken from the company id
        // of the cached user.
        map.put("cityId", userInfo.getCompanyid());
        final String json = new Gson().toJson(map);
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String por = PreferencesUtils.getString(getContext(), "port");
        String url = "http://" + ip + ":" + por;
        Request request = new Request.Builder().post(body).url(UrlConfig2017.FOCUS).build();
        // The call runs on an OkHttp worker thread, so all view and list changes are posted to the
        // UI thread below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String js =  response.body().string();
                final FragmentActivity activity = getActivity();
                // A null activity means the fragment has been detached while the request was
                // running, so the reply is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("重点关注", js + "--" + json);
                        try {
                            Gson gson = new Gson();
                            Focus focus = gson.fromJson(js, Focus.class);
                            // The raw reply is cached as soon as it parses, before the lists are
                            // rebuilt.
                            PreferencesUtils.putString(getContext(), "zhongdian", js);
                            list.clear();
                            list2.clear();
                            list3.clear();
                            // Same split as the cached path: the first six go into list and list3,
                            // and every result goes into list2.
                            for (int i = 0; i < focus.getResultList().size(); i++) {
                                if (i < 6) {
                                    list.add(focus.getResultList().get(i));
                                    list3.add(focus.getResultList().get(i));
                                }
                            }
                            list2.addAll(focus.getResultList());

                            if(list.size() > 0) {
                                view.findViewById(R.id.fragment_focus).setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // The refresh indicator on HomeFragment.srf is cleared on success, on
                            // a parse failure and on a network failure, so a pull-to-refresh
                            // always ends.
                            HomeFragment.srf.setRefreshing(false);
                        } catch (Exception e) {
                            HomeFragment.srf.setRefreshing(false);
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                HomeFragment.srf.setRefreshing(false);
            }

        });
        // Setting the listener again on each load replaces the earlier one rather than adding a
        // second.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Six or fewer results means nothing is hidden, so the button is removed and a
                // toast is shown instead.
                if (list2.size() > 6) {
                    if (flg) {
                        Log.e("--list2--", list2.size() + "");
                        // With ten results, removing index 0 six times leaves list2 holding items
                        // 6 to 9, and appending them grows list to all ten.
                        for (int i = 0; i < 6; i++) {
                            list2.remove(0);
                        }
                        list.addAll(list2);
                        adapter.notifyDataSetChanged();
                        flg = false;
                        tv.setText("收起");
                        more.setVisibility(View.GONE);
                        img.setBackgroundResource(R.drawable.shouqi);
                    } else {
                        // Collapse path. list2 is no longer the full set here.
                        for (int i = 0; i < list2.size(); i++) {
                            list.remove(i);
                        }
                        list.addAll(list3);
                        adapter.notifyDataSetChanged();
                        flg = true;
                        tv.setText("展示全部");
                        img.setBackgroundResource(R.drawable.gd);
                    }
                } else {
                    more.setVisibility(View.GONE);
                    Util.ToastUtil.showToast(getActivity(), "没有更多数据了");
                }
            }
        });
        // A tap builds a copy of the cached user whose extra data names the tapped item's type,
        // then opens it in WebActivity.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The page is served from this folder on external storage; without it the tap only
                // shows a toast.
                File f = new File("/mnt/sdcard/www/hnqyy");
                if (!f.exists()) {
                    Util.ToastUtil.showToast(getContext(),"您没有安装此应用，请到应用仓库下载");
                    return;
                }

                Intent intent = new Intent(getContext(), WebActivity.class);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                UserInfo userInfo =
                        gson.fromJson(PreferencesUtils.getString(getContext(), "userInfoCacheKey"), UserInfo.class);
                // For a type value "A" the extra data is "typeCn=A@routeName=ssgj"; position
                // indexes list, the same list the adapter draws.
                String name = "typeCn=" + list.get(position).getTypeCn() + "@" + "routeName=ssgj";
                userInfo.setExtraData(name);
                String user = gson.toJson(userInfo);
                intent.putExtra("name1", user);
                Log.e("------------------", user + "--");
                intent.putExtra("name2", "hnqyy/index.html");
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        initdata();
    }

    private class GridViewAdapter extends BaseAdapter {
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * The Holder stored in the view's tag lets a recycled row skip the findViewById lookups.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_focus, null);
                holder.tv = convertView.findViewById(R.id.tv_focus1);
                holder.tv1 = convertView.findViewById(R.id.tv_focus2);
                holder.tv2 = convertView.findViewById(R.id.tv_focus3);
                holder.tv3 = convertView.findViewById(R.id.tv_focus4);
                holder.tv4 = convertView.findViewById(R.id.tv_title_focus);
                holder.linearLayout = convertView.findViewById(R.id.linear_focus);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(list.get(position).getFirstTargetNum());
            holder.tv1.setText(list.get(position).getFirstTargetDes());
            holder.tv2.setText(list.get(position).getSecondTargetNum());
            holder.tv3.setText(list.get(position).getSecondTargetDes());
            holder.tv4.setText(list.get(position).getItemTitle());
            // Backgrounds cycle through six shapes by position, so positions 1 and 7 both get
            // shape_focus1.
            if (position % 6 == 0) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus);
            } else if (position % 6 == 1) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus1);
            } else if (position % 6 == 2) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus2);
            } else if (position % 6 == 3) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus3);
            } else if (position % 6 == 4) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus4);
            } else if (position % 6 == 5) {
                holder.linearLayout.setBackgroundResource(R.drawable.shape_focus5);
            }
            return convertView;
        }

        class Holder {
            TextView tv, tv1, tv2, tv3, tv4;
            LinearLayout linearLayout;
        }

    }
}
