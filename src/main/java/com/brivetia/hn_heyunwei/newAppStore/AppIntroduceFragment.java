/*
 * Shows an app's introduction page as a RecyclerView whose adapter holds no items and carries one
 * header view with the version, update time, description and a horizontal row of screenshots.
 * initView fills the text fields from the AppBean right away. initData posts the app id to the
 * server, parses the response body as a JSON array and binds it to a picture adapter, which loads
 * each element as an image path under the server base URL. The AppBean is kept in a field and also
 * in the fragment arguments, so an instance rebuilt through the no-arg constructor can recover it.
 * The header holder and its picture list must exist before the request's success callback runs,
 * because the callback writes into that list.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivetia.hn_heyunwei.util.Json;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class AppIntroduceFragment extends BaseFragment {

    RecyclerView recyclerView;
    SingleAdapter adapter;

    HeaderViewHolder mHeaderViewHolder;
    View headerView;

    AppBean mAppBean;

    public AppIntroduceFragment() {
    }

    /**
     * Keeps the bean in the field and also serializes it under the "AppBean" key, the same key
     * initView reads when the field is null.
     */
    public AppIntroduceFragment(AppBean appBean) {
        mAppBean = appBean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", appBean);
        setArguments(args);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        fragmentView = inflater.inflate(R.layout.fragment_app_detail, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        List<Object> objList = new ArrayList<Object>();
        // The list is empty and onBind does nothing, so no item rows are bound while it stays
        // empty; the header added below is the only content shown.
        adapter = new SingleAdapter(context, objList, R.layout.fragment_home);

        recyclerView.setAdapter(adapter);


        //头部布局
        headerView = inflater.inflate(R.layout.app_detail_header_view, null);
        adapter.addHeaderView(headerView);

        mHeaderViewHolder = new HeaderViewHolder();

        mHeaderViewHolder.tvInfo = (TextView) headerView.findViewById(R.id.tvInfo);
        mHeaderViewHolder.tvVersion = (TextView) headerView.findViewById(R.id.tvVersion);
        mHeaderViewHolder.tvUpdateTime = (TextView) headerView.findViewById(R.id.tvUpdateTime);
        // The id matches the outer list's id, but the lookup runs inside headerView, so it finds
        // the nested screenshot list.
        mHeaderViewHolder.pictureRecyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeaderViewHolder.pictureRecyclerView.setLayoutManager(layoutManager);


        mHeaderViewHolder.tvVersion.setText(mAppBean.VERSION);
        String time = null;
        try {
            // UPDATE_DATE is read as epoch milliseconds held in a string; a value of digits
            // becomes a formatted date, while a null or non-numeric value throws
            // NumberFormatException and the raw string is shown instead.
            time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.valueOf(mAppBean.UPDATE_DATE)));
        } catch (NumberFormatException e) {
            time = null;
        }
        if (time != null) {
            mHeaderViewHolder.tvUpdateTime.setText(time);
        } else {
            mHeaderViewHolder.tvUpdateTime.setText(mAppBean.UPDATE_DATE);
        }
        // A null or empty INFO shows fixed placeholder text instead of a blank field.
        if (TextUtils.isEmpty(mAppBean.INFO)) {
            mHeaderViewHolder.tvInfo.setText("暂无介绍");
        } else {
            mHeaderViewHolder.tvInfo.setText(mAppBean.INFO);
        }

        return fragmentView;
    }

    @Override
    protected void initData() {
        //加载头部数据 start
        //加载图片
        if (MyTools.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appId", "" + mAppBean.APP_ID);
            // Base URL built from the stored ip and port preferences plus the workplace path;
            // PicSingleAdapter builds image URLs from the same prefix.
            String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            String url1 = url + "/rest/client/userApp/appImage";
            OkGo.<String>post(url1).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Each element of the array is expected to be a relative image path; every
                    // successful response builds a new adapter and replaces the previous one.
                    List<Object> pictureObjList = Json.parseArray(response.body().toString(), Object.class);
                    pictureAdapter = new PicSingleAdapter(context, pictureObjList, R.layout.picture_view);
                    mHeaderViewHolder.pictureRecyclerView.setAdapter(pictureAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);

                }
            });
        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }

        //加载头部数据 end

    }


    /**
     * 空列表适配器，只用来承载头部布局
     */
    public class SingleAdapter extends SuperAdapter<Object> {


        public SingleAdapter(Context context, List<Object> list, int layoutResId) {
            super(context, list, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, Object item) {

        }
    }


    /**
     * 头部的控件
     */
    public class HeaderViewHolder {
        TextView tvVersion;
        TextView tvUpdateTime;
        TextView tvInfo;
        RecyclerView pictureRecyclerView;
    }


    PicSingleAdapter pictureAdapter;

    public class PicSingleAdapter extends SuperAdapter<Object> {

        public PicSingleAdapter(Context context, List<Object> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, final Object item) {

            ImageView ivIcon = (ImageView) viewHolder.findViewById(R.id.pic);

            // The item's string form is appended after a slash, so a path such as "img/a.png"
            // becomes base URL + "/img/a.png".
            String iconURL = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/" + item;
            // The splash drawable is both the placeholder and the error image, and every cache
            // level is used for the loaded image.
            Glide.with(context).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.splash_bg).error(R.drawable.splash_bg)).into(ivIcon);

        }
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

}
