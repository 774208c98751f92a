/*
 * Shows a scrolling strip of notice titles and descriptions on a home-page card, configured by a
 * serialized THpCardModule passed through newInstance. onCreate unpacks the module and its service
 * path, and initView inflates the layout, wires the views in findview, then starts one network
 * load through setListen and loadData. loadData posts to a server address built from the "ip" and
 * "port" preferences, UrlConfig2017.workplace and the module's service path. It turns each
 * returned GgBean into a BeanVo and hands the accumulated listData to the ScrollTopView. Tapping
 * the card background or the optional "more" text opens NoticeListActivity.
 */
package com.brivetia.hn_heyunwei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brivetia.hn_heyunwei.activity.NoticeListActivity;
import com.brivetia.hn_heyunwei.newAppStore.BaseFragment;
import com.brivetia.hn_heyunwei.util.CommonUtil;
import com.brivetia.terminal20170418.common.headview.ScrollTopView;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.headview.BeanVo;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;
import com.brivetia.terminal20170418.component.main.home.notice.bean.GgBean;
import com.brivetia.terminal20170418.component.main.home.notice.bean.Resgg;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Map;

public class NewNoticeFragment extends BaseFragment implements IModular {

    View fragmentView;

    /**
     * Card configuration read in onCreate; findview dereferences it, so the fragment needs the
     * "hpCardModule" argument that newInstance supplies.
     */
    private THpCardModule tHpCardModul;//标题bean

    private LinearLayout notice_bg, ll_img, ll_text;
    private ImageView iv_left;
    private TextView tv_more;
    /**
     * Service path from the card module, appended to the server base address for the request and
     * passed as the "url" extra to NoticeListActivity.
     */
    private String url;

    ScrollTopView gonggao;


    // 定义listdata数组
    ArrayList<BeanVo> listData = new ArrayList<BeanVo>();

    // 当前所在页
    int curIndex = 1;
    // 每页显示数量
    final int pageSize = 20;


    /**
     * Packs the module under the "hpCardModule" key; onCreate reads the same key, so the two
     * strings must change together.
     */
    public static NewNoticeFragment newInstance(THpCardModule hpCardModule) {
        NewNoticeFragment f = new NewNoticeFragment();
        Bundle args = new Bundle();
        args.putSerializable("hpCardModule", hpCardModule);
        f.setArguments(args);
        return f;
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
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化View
        fragmentView = inflater.inflate(R.layout.fragment_notice_drs, container, false);
        // Order matters: findview assigns gonggao and notice_bg before setListen starts the load
        // whose callback writes to gonggao, and before the click listener below is attached to
        // notice_bg.
        findview();
        setListen();
        // The whole card background opens the notice list without the "url" extra, unlike the
        // "more" text set up in findview.
        notice_bg.setOnClickListener((v) -> {
            NoticeListActivity.start(getContext());
        });
        return fragmentView;
    }

    @Override
    protected void initData() {

    }


    private void findview() {
        gonggao = (ScrollTopView)fragmentView.findViewById(R.id.gonggao);
        ll_img = (LinearLayout) fragmentView.findViewById(R.id.ll_notice_left_img);
        ll_text = (LinearLayout) fragmentView.findViewById(R.id.ll_notice_more);
        tv_more = (TextView) fragmentView.findViewById(R.id.notice_more);
        iv_left = (ImageView) fragmentView.findViewById(R.id.notice_left_image);

        notice_bg = (LinearLayout) fragmentView.findViewById(R.id.notice_bg);
        // The card module uses the string "1" as its on flag; any other value, null included,
        // hides the "more" area, because equals is called on the literal.
        if ("1".equals(tHpCardModul.getScroll_ishasMoreBtn())) {
            ll_text.setVisibility(View.VISIBLE);
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NoticeListActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        } else {
            ll_text.setVisibility(View.GONE);
        }
        //头部图标
        String url = "http:" + "//" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        if ("1".equals(tHpCardModul.getScroll_ishasSmallIcon())) {
            Glide.with(context).load(url + tHpCardModul.getScroll_smallIcon()).into(iv_left);
        } else {
            ll_img.setVisibility(View.GONE);
        }
    }
    private void setListen() {
        loadData(RefreshLoadmore.refresh, "");
    }
    private void loadData(final RefreshLoadmore mRefreshLoadmore, final String keywords) {
        if (!RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
            int nextIndex = curIndex + 1;
        }
        // With no network only a toast is shown and no request is made, so listData and gonggao
        // keep their previous contents.
        if (!CommonUtil.isNetworkAvailable(context)) {
            CommonUtil.showToastShort("请检查您的网络");
        } else {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("index", "1");
            params.put("pageSize", "20");
            params.put("keywords", "");
            String url = "http:" + "//" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            // this.url is the field (the service path), distinct from the local base address
            // declared just above; concatenated they form the full endpoint.
            OkGo.<String>post(url + this.url).params(params).execute(new StringCallback() {
                public void onSuccess(Response<String> response) {
                    // A refresh resets curIndex to 1 and any other mode advances it by one; this
                    // runs on every successful response, even when parsing later fails.
                    if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                        curIndex = 1;
                    } else {
                        curIndex++;
                    }
                    try {
                        Gson gson = new Gson();
                        // A parse failure, or a null list from getList, ends in the catch below,
                        // which only prints the stack trace and leaves the displayed notices
                        // unchanged.
                        Resgg res = gson.fromJson(response.body(), Resgg.class);
                        if (res != null) {
                            // The field is replaced by the response's list object rather than
                            // filled.
                            mGgBeanList = res.getList();
                            // An empty list skips everything below: listData is neither cleared
                            // nor re-sent, so a refresh that yields no notices keeps the old ones
                            // on screen.
                            if (mGgBeanList.size() ==0){
                            }else {
                                if (RefreshLoadmore.refresh.equals(mRefreshLoadmore)) {
                                    listData.clear();
                                }
                                for(int i = 0;i < mGgBeanList.size();i++){
                                    String title = mGgBeanList.get(i).getTITLE();
                                    String content = mGgBeanList.get(i).getDESCRIPTION();
                                    BeanVo bean=new BeanVo();
                                    bean.setName(title);
                                    bean.setContent(content);
                                    // New items are appended; listData is cleared first on a
                                    // refresh so earlier notices are not repeated in the scroller.
                                    listData.add(bean);
                                }
                                // The whole accumulated list is passed each time, so the scroller
                                // shows the cleared-and-refilled list on refresh and the extended
                                // list otherwise.
                                gonggao.setData(listData);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void onFinish() {
                    super.onFinish();
                }

                public void onError(Response<String> response) {
                    super.onError(response);
                }

                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }
            });
        }
    }
    // 创建ArrayList对象来获取返回的数据信息
    ArrayList<GgBean> mGgBeanList = new ArrayList<GgBean>();

    /**
     * refresh and hide are the IModular methods; both bodies are empty, so calls through the
     * interface neither reload nor hide this card.
     */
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
