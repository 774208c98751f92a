/*
 * Shows a paged list of comments for one app. A pull from the top, the first view creation, and a
 * submitted-comment event each reload page 1; a pull from the bottom requests the page after
 * curIndex. Each request posts area, token, appid, type, pageSize and index to the evaluation list
 * endpoint. The "list" array in the reply is parsed into AppCommentBeans, which replace or extend
 * mAppCommentBeanList, and the adapter binds rows from that list. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroyView, so it receives String events only
 * while its view exists.
 */
package com.brivetia.terminal20170418.component.main.appdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayout;
import com.caldanor.component.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AppCommentBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.RefreshLoadmore;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.IModular;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements IModular {
    String tag = "评论列表";

    AppBean mAppBean;


    public CommentFragment(){
    }

    public CommentFragment(AppBean appbean){
        this.mAppBean = appbean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", appbean);
        setArguments(args);
    }



    SwipyRefreshLayout srf;
    RecyclerView recyclerView;
    SingleAdapter adapter;
    View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        // Registering once per view creation, paired with the unregister in onDestroyView, keeps a
        // single registration; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        fragmentView = inflater.inflate(R.layout.fragment_comment, container, false);

        srf=(SwipyRefreshLayout)fragmentView.findViewById(R.id.srf);
        srf.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP is the pull-down gesture and reloads page 1. Any other direction asks for
                // the next page.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    loadData(RefreshLoadmore.refresh);
                } else {
                    loadData(RefreshLoadmore.loadmore);
                }
            }
        });

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // onBind reads rows straight from mAppCommentBeanList by position, so that list must stay
        // the one whose contents change.
        adapter = new SingleAdapter(context, mAppCommentBeanList, R.layout.item_app_comment);
        recyclerView.setAdapter(adapter);

        // Every view creation starts again from page 1.
        loadData(RefreshLoadmore.refresh);
        return fragmentView;
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
         
    }

    /**
     * curIndex is the last page counted as loaded and starts at 1. pageSize fixes how many
     * comments each request asks for.
     */
    int curIndex=1;
    final int pageSize=20;
    List<AppCommentBean> mAppCommentBeanList=new ArrayList<>();
    void loadData(final RefreshLoadmore mRefreshLoadmore){
        int pageIndex;
        // For example, with curIndex 3 a load-more asks for index 4. On success curIndex becomes
        // 4; on failure it stays 3, so the next pull asks for 4 again.
        if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)){
            pageIndex=1;
        }else{
            pageIndex = curIndex+1;
        }

        String area =null;
        String areaJson= PreferencesUtils.getString(context,"areaBeanCacheKey",null);
        AreaBean mAreaBean=null;
        // If nothing is cached, Gson returns null for null input, and reading NAME then throws
        // into the generic catch. Malformed JSON lands in the first catch. Either way area stays
        // null.
        try{
            Gson gson = MyTools.getGson();
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        }catch(JsonSyntaxException jse){
            jse.printStackTrace();
        }catch(Exception e ){

        }

        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Empty area or token values are left out of the request entirely instead of being sent
        // blank.
        if(!TextUtils.isEmpty(area)){
            params.put("area",area);
        }
        if(!TextUtils.isEmpty(token)){
            params.put("token",token);
        }
        // Appending "" turns APP_ID into its string form; all request parameters are strings.
        params.put("appid",mAppBean.APP_ID+"");
        params.put("type",mAppBean.TYPE);
        params.put("pageSize",String.valueOf(pageSize));
        params.put("index",String.valueOf(pageIndex));

        // Host and port come from the stored "ip" and "port" preferences, while the path prefix
        // comes from UrlConfig2017.workplace.
        String restUlr= "http://"+ PreferencesUtils.getString(context,"ip")+":"+ PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(context, 0,null, params, restUlr+"/rest/client/evaluation/list", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String result) {
                // The refresh spinner is stopped on both success and failure, so it never stays
                // spinning after a reply.
                srf.setRefreshing(false);
                // The page counter moves before the body is parsed, so a reply that fails to parse
                // still counts as a loaded page.
                if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)){
                    curIndex=1;
                }else{
                    curIndex++;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jarray = jsonObject.getJSONArray("list");
                    Gson gson = MyTools.getGson();
                    // An empty "list" array yields an empty list: a refresh then clears the rows,
                    // and a load-more adds nothing but still advances curIndex.
                    List<AppCommentBean> tmp = gson.fromJson(jarray.toString(), new TypeToken<List<AppCommentBean>>() {}.getType());
                    if(RefreshLoadmore.refresh.equals(mRefreshLoadmore)){
                        mAppCommentBeanList.clear();
                        mAppCommentBeanList.addAll(tmp);
                    }else{
                        mAppCommentBeanList.addAll(tmp);
                    }
                    // Redraws every row after the in-place clear and add.
                    adapter.notifyDataSetChanged();
                }catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> errorMsg) {
                srf.setRefreshing(false);
            }
        }, false, false);
    }

    /**
     * Reloads from page 1, exactly as a pull from the top does.
     */
    @Override
    public void refresh() {
        loadData(RefreshLoadmore.refresh);
    }

    /** 详情页提交评论成功后刷新评论列表 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitCommentOK(String k) {
        // EventBus delivers every posted String to this method, so only this exact key triggers
        // the reload; other strings are ignored.
        if (k.equals("event_tag_on_submit_comment_ok")) {
            refresh();
        }
    }

    /**
     * Nothing is done when the module is hidden.
     */
    @Override
    public void hide() {

    }

    /**
     * Binds each comment row: a fixed avatar, account, version, text, date and rating.
     */
    public class SingleAdapter extends SuperAdapter<AppCommentBean> {

        public SingleAdapter(Context context, List<AppCommentBean> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, AppCommentBean item) {
            // Reads the fragment's list by layoutPosition instead of using the item parameter.
            // This adapter has no header, so positions line up with list indexes.
            AppCommentBean mAppCommentBean = mAppCommentBeanList.get(layoutPosition);
            holder.setImageResource(R.id.iv_ico,R.drawable.user_128);
            holder.setText(R.id.tvName, mAppCommentBean.USERACCOUNT);
            holder.setText(R.id.tvPublic,"版本："+ mAppCommentBean.APPVERSION);
            holder.setText(R.id.tvCompany,mAppCommentBean.EVALVIEW);
            // EVALDATE must be a digit string of epoch milliseconds and EVALLEVER a decimal
            // string, since both are parsed here without a guard.
            String date = TimeUtils.getTime(Long.valueOf(mAppCommentBean.EVALDATE), TimeUtils.DEFAULT_DATE_FORMAT);
            holder.setText(R.id.tvDate,date);
            holder.setRating(R.id.rb_level, Float.valueOf(mAppCommentBean.EVALLEVER));
        }
    }
}
