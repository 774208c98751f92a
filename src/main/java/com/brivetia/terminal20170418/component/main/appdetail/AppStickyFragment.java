/*
 * Builds the compact app summary: name, star rating, company, an icon fetched from the server, and
 * an expand arrow. Whether the arrow is shown depends on the app type. The bean is recovered from
 * the arguments after recreation, in the same way as the other detail fragments. All views are
 * looked up and filled once in onCreateView.
 */
package com.brivetia.terminal20170418.component.main.appdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

/**
 * app粘底
 */
public class AppStickyFragment extends BaseFragment {


    public AppStickyFragment(){
    }

    /**
     * Stores the bean both in the field and in the arguments under "AppBean", so it can be read
     * back after the system recreates the fragment.
     */
    public AppStickyFragment(AppBean appbean){
        this.mAppBean = appbean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", appbean);
        setArguments(args);
    }
    AppBean mAppBean;
    /**
     * View references looked up in onCreateView. tvOpenOrDowload and expandLayout are only looked
     * up here.
     */
    TextView tvName; ImageView ivIcon;RatingBar appLevel;TextView tvCompany; TextView tvOpenOrDowload;ViewGroup expandLayout;ImageView ivexpand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        fragmentView = inflater.inflate(R.layout.fragment_app_sticky, container, false);
        tvName = (TextView)fragmentView.findViewById(R.id.tvName);
        ivIcon = (ImageView)fragmentView.findViewById(R.id.iv_ico);
        appLevel = (RatingBar)fragmentView.findViewById(R.id.rb_level);
        tvCompany = (TextView)fragmentView.findViewById(R.id.tvCompany);
        tvOpenOrDowload = (TextView)fragmentView.findViewById(R.id.tvOpenOrDowload);

        ivexpand = (ImageView)fragmentView.findViewById(R.id.ivexpand);
        expandLayout = (ViewGroup) fragmentView.findViewById(R.id.expandLayout);
        // Putting the constant first keeps a null TYPE from throwing. A "WEB" app always hides the
        // arrow. A "NATIVE" app shows it only when MyTools.isAppInstalled reports STARTINFO as
        // installed. Any other TYPE keeps the visibility set in the layout.
        if("WEB".equals(mAppBean.TYPE))
        {
            ivexpand.setVisibility(View.GONE);
        }else if("NATIVE".equals(mAppBean.TYPE)){
            if(MyTools.isAppInstalled(context, mAppBean.STARTINFO)){
                ivexpand.setVisibility(View.VISIBLE);
            }else{
                ivexpand.setVisibility(View.GONE);
            }
        }

        //设置显示图标，名称，星级别
        tvName.setText(mAppBean.NAME);
        // APPLEVEL is a boxed value, so the null check avoids an unboxing exception and leaves the
        // bar at its layout default.
        if(mAppBean.APPLEVEL != null){
            appLevel.setRating(mAppBean.APPLEVEL);
        }
        String loadUrl = "http://"+UrlConfig2017.ip+":"+UrlConfig2017.port+UrlConfig2017.workplace+"/"+mAppBean.ICON;
        // Caches the icon on disk, and shows the launcher icon both while loading and when the
        // load fails.
        Glide.with(context).load(loadUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(ivIcon);
        tvCompany.setText(mAppBean.COMPANY);

        return fragmentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
         
    }
}
