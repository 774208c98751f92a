/*
 * Builds a home-screen notice card: a ScrollTopView ticker filled with announcement titles and
 * descriptions fetched by POST from the service URL of a THpCardModule. The card module comes from
 * the constructor or from the "hpCardModule" argument, and it must be set before onCreateView
 * because findview reads its flags to show or hide the "more" link and the small left icon.
 * onCreateView inflates the layout, wires the views, then starts one refresh load, whose response
 * is mapped to BeanVo items in listData and handed to the ticker. Tapping the ticker or the "more"
 * link opens NoticeListActivity.
 */
package com.brivetia.terminal20170418.component.main.main.fragment.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.headview.BeanVo;
import com.brivetia.terminal20170418.common.headview.OnAdapterClickListener;
import com.brivetia.terminal20170418.common.headview.ScrollTopView;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.main.fragment.notice.bean.Resgg;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeFragment extends BaseFragment implements IModular {
    ScrollTopView gonggao;
    View fragmentView;
    /**
     * Items shown by the ticker; a refresh clears it and any other mode appends to it.
     */
    ArrayList<BeanVo> listData = new ArrayList<>();

    /**
     * Page of the last successful load: reset to 1 on refresh and incremented on other successful
     * loads.
     */
    int curIndex = 1;
    //每页数据量
    final int pageSize = 20;
    /**
     * 公告列表数据
     */
    ArrayList<GgBean> mGgBeanList = new ArrayList<>();
    private LinearLayout ll_img;
    private LinearLayout ll_text;
    private TextView tv_more;
    private ImageView iv_left;
    /**
     * 从工作台传递过来的url
     */
    private String url;
    private LinearLayout notice_bg;
    private THpCardModule tHpCardModul;


    public NoticeFragment() {
    }

    /**
     * Sets url and the card module directly; onCreate overwrites both when "hpCardModule"
     * arguments exist, and only the arguments survive the framework recreating the fragment
     * through the empty constructor.
     */
    public NoticeFragment(THpCardModule hpCardModule) {
        url = hpCardModule.getServiceUrl();
        tHpCardModul = hpCardModule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tHpCardModul = (THpCardModule) getArguments().getSerializable("hpCardModule");
            url = tHpCardModul.getServiceUrl();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_notice_drs, container, false);
        findview();
        setListen();
        // A tap on any ticker item opens the full list without passing a url.
        gonggao.setClickListener(new OnAdapterClickListener<BeanVo>() {
            @Override
            public void onAdapterClick(View v, BeanVo t) {
                NoticeListActivity.start(getContext());
            }
        });
        return fragmentView;
    }

    private void findview() {
        gonggao = (ScrollTopView) fragmentView.findViewById(R.id.gonggao);
        ll_img = (LinearLayout) fragmentView.findViewById(R.id.ll_notice_left_img);
        ll_text = (LinearLayout) fragmentView.findViewById(R.id.ll_notice_more);
        tv_more = (TextView) fragmentView.findViewById(R.id.notice_more);
        iv_left = (ImageView) fragmentView.findViewById(R.id.notice_left_image);
        notice_bg = (LinearLayout) fragmentView.findViewById(R.id.notice_bg);
        // Only the value "1" shows the more link; any other value, including null, hides it.
        if ("1".equals(tHpCardModul.getScroll_ishasMoreBtn())) {
            ll_text.setVisibility(View.VISIBLE);
            tv_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NoticeListActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        } else {
            ll_text.setVisibility(View.GONE);
        }

        // The background is forced to white only when the AreaEnum name at index 4 equals this
        // literal; otherwise the layout's own background stays.
        if ("湖南".equals(AreaEnum.getName(4))) {
            notice_bg.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if ("1".equals(tHpCardModul.getScroll_ishasSmallIcon())) {
            Glide.with(context).load("http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + tHpCardModul.getScroll_smallIcon()).into(iv_left);
        } else {
            // Without the flag the whole left image container is hidden, not just the image.
            ll_img.setVisibility(View.GONE);
        }
    }

    private void setListen() {
        // Only a refresh is started here, so the ticker loads once per view creation.
        loadData(RefreshLoadmore.refresh, "");
    }

    private void loadData(final RefreshLoadmore mRefreshLoadmore, String keywords) {
        int pageIndex;
        // pageIndex follows the mode (1 for refresh, curIndex + 1 otherwise); the parameters below
        // send the fixed index "1" and an empty keywords value.
        if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            pageIndex = 1;
        } else {
            pageIndex = curIndex + 1;
        }

        String area = null;
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        try {
            // With no cached area, fromJson returns null and reading NAME throws a
            // NullPointerException, which the generic catch swallows; area stays null and is left
            // out of the request.
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);

        Map<String, String> params = new HashMap<>();
        params.put("index", "1");
        params.put("pageSize", pageSize + "");
        params.put("keywords", "");
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        NoHttpCallBack.getInstance().requestStringPost(context, 1, null, params, url, new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.d("drs", "公告-->" + response);

                // curIndex changes only on success, so a failed load leaves the counter as it was.
                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                    curIndex = 1;
                } else {
                    curIndex++;
                }

                try {
                    Gson gson = new Gson();
                    Resgg res = gson.fromJson(response, Resgg.class);
                    if (res != null) {
                        mGgBeanList = res.getList();
                        // An empty list leaves listData and the ticker unchanged; a null list
                        // throws inside the try and is only logged.
                        if (mGgBeanList.size() != 0) {
                            if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                listData.clear();
                            }
                            for (int i = 0; i < mGgBeanList.size(); i++) {
                                String title = mGgBeanList.get(i).getTITLE();
                                String content = mGgBeanList.get(i).getDESCRIPTION();
                                // Each notice becomes a BeanVo with the title as name and the
                                // DESCRIPTION HTML as content.
                                BeanVo bean = new BeanVo();
                                bean.setName(title);
                                bean.setContent(content);
                                listData.add(bean);

                            }
                            gonggao.setData(listData);
                        }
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

    @Override
    public void refresh() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
