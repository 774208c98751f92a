/*
 * Shows a list of AppBean entries in a RecyclerView, one item_app_type row each, with name, rating
 * and an icon loaded through Glide. Binding picks each row's icon URL and status label from its
 * bean. Tapping the row opens AppDetailActivity with that bean. Tapping the status label opens
 * appApplyDetailActivity, but only while the bean's state is "2". The constructor also fills list
 * from a Gson-parsed QAppList read from preferences.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;
import com.brivetia.terminal20170418.component.main.more.setting.appApplyDetailActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class appTypeAdapter extends RecyclerView.Adapter<appTypeAdapter.MyViewHolder> {
    /**
     * Replaced in the constructor by the caller's list itself, not a copy, so item count and rows
     * follow whatever that list holds when the view rebinds.
     */
    List<AppBean> mAppBeanList = new ArrayList<AppBean>();
    List<QAppBean> list = new ArrayList<QAppBean>();
    Context context;
    LayoutInflater inflater;
    Map<Integer,AppBean> expandAppBeanMap = new HashMap<Integer,AppBean>();
    public appTypeAdapter(Context context, List<AppBean> mAppBeanList){
        this.context = context;
        this.mAppBeanList = mAppBeanList;
        inflater = LayoutInflater.from(context);
        // Only a non-null string stored under QYY is parsed. Its entries are appended to list,
        // which starts empty.
        if (PreferencesUtils.getString(context,"QYY")!=null){
            Gson gson = new Gson();
            QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context,"QYY"),QAppList.class);
            list.addAll(qAppList.getList());
        }
    }

    @Override
    public int getItemCount() {
        return mAppBeanList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The bean is final so both listeners below can capture it. The row listener instead
        // re-reads mAppBeanList at position when tapped.
        final AppBean app = mAppBeanList.get(position);
        holder.tvName.setText(app.NAME);
        // APPLEVEL is an object type and may be null. A null level sets no rating, so the bar
        // keeps the value it last showed.
        if (app.APPLEVEL!=null){
            holder.appLevel.setRating(app.APPLEVEL);
        }
        if (!TextUtils.isEmpty(app.ICON)&&app.ICON.startsWith("http:")){
            Glide.with(context).load(app.ICON).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(holder.ivIcon);
        }else {
            String iconURL = "http://"+ UrlConfig2017.ip+":"+UrlConfig2017.port+ UrlConfig2017.workplace+"/"+app.ICON;
            Glide.with(context).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(holder.ivIcon);
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, AppDetailActivity.class);
                // The row's bean is sent under the key AppBean, and isShowBot is always false for
                // screens opened from this list.
                intent.putExtra("AppBean", mAppBeanList.get(position));
                intent.putExtra("isShowBot",false);

                context.startActivity(intent);

            }
        });
        // States 1, 2 and 3 map to the authorized, apply and under-review labels. Any other value
        // sets no text, so the label keeps what it last showed.
        if (app.getPUBLICSTATE().equals("1")){
            holder.tvOpenOrDowload.setText("已授权");
        }else if(app.getPUBLICSTATE().equals("2")){
            holder.tvOpenOrDowload.setText("申请");
        }else if(app.getPUBLICSTATE().equals("3")){
            holder.tvOpenOrDowload.setText("审核中");
        }
        holder.tvOpenOrDowload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is checked again at tap time, so only a row in state 2 reacts. The
                // bean goes under the key appbean here, not AppBean as for the detail screen.
                if (app.getPUBLICSTATE().equals("2")){
                    Intent intent = new Intent(context, appApplyDetailActivity.class);
                    intent.putExtra("appbean",app);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the layout's root parameters are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_type, arg0,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Finds each view of item_app_type once per holder. onBindViewHolder writes only to the name,
     * icon, rating, status label and the linear row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imgPublic;
        TextView tvCompany;
        TextView tvOpenOrDowload;
        ImageView ivIcon;
        RatingBar appLevel;//等级
        ImageView ivexpand;//展开按钮
        ViewGroup expandLayout;
        View share;
        View unInstall;
        View update;
        LinearLayout linearLayout;
        View itemView;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivIcon = (ImageView)itemView.findViewById(R.id.iv_ico);
            appLevel = (RatingBar) itemView.findViewById(R.id.rb_level);
            tvCompany = (TextView)itemView.findViewById(R.id.tvCompany);
            tvOpenOrDowload = (TextView)itemView.findViewById(R.id.tvOpenOrDowload);
            ivexpand = (ImageView)itemView.findViewById(R.id.ivexpand);
            expandLayout = (ViewGroup)itemView.findViewById(R.id.expandLayout);
            share = itemView.findViewById(R.id.share);
            unInstall = itemView.findViewById(R.id.unInstall);
            update = itemView.findViewById(R.id.update);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.linear);
            imgPublic = (ImageView)itemView.findViewById(R.id.imgPublic);
        }
    }
}
