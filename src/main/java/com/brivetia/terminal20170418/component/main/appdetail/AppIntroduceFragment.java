/*
 * Shows an app's description, company, version and update date in a header view attached to a
 * RecyclerView. The adapter's item list stays empty and its onBind does nothing, so the header is
 * the only content. The AppBean comes from the one-argument constructor. When the system recreates
 * the fragment through the no-argument constructor, it comes instead from the "AppBean" argument
 * that the one-argument constructor stored. The update date is shown as yyyy年MM月dd日 when it parses
 * as epoch milliseconds, and shown as the raw text otherwise.
 */
package com.brivetia.terminal20170418.component.main.appdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.beans.AppBean;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * app介绍
 */
public class AppIntroduceFragment extends BaseFragment {

    AppBean mAppBean;


    public AppIntroduceFragment(){
    }

    /**
     * Sets the field for immediate use and also writes the bean into the arguments Bundle, because
     * a recreated instance starts with a null field and only has the Bundle to read from.
     */
    public AppIntroduceFragment(AppBean appbean){
        this.mAppBean = appbean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", appbean);
        setArguments(args);
    }


    RecyclerView recyclerView;
    SingleAdapter adapter;
    HeaderViewHolder mHeaderViewHolder;
    View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null field means the no-argument constructor ran. The arguments must then carry
        // "AppBean", or the reads of mAppBean below throw a NullPointerException.
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        fragmentView = inflater.inflate(R.layout.fragment_app_detail, container, false);

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<Object> objList = new ArrayList<>();
        // The list is local and nothing ever adds to it, so the item layout passed here is never
        // bound. The adapter only hosts the header.
        adapter = new SingleAdapter(context, objList, R.layout.fragment_home);
        recyclerView.setAdapter(adapter);

        // The header is inflated without a parent, and the adapter places it above the (empty)
        // item rows.
        headerView = inflater.inflate(R.layout.app_detail_header_view,null);
        adapter.addHeaderView(headerView);


        mHeaderViewHolder=new HeaderViewHolder();
        mHeaderViewHolder.tvInfo = (TextView) headerView.findViewById(R.id.tvInfo);
        mHeaderViewHolder.tvCompany= (TextView)  headerView.findViewById(R.id.tvCompany);
        mHeaderViewHolder.tvVersion= (TextView)  headerView.findViewById(R.id.tvVersion);
        mHeaderViewHolder.tvUpdateTime= (TextView)  headerView.findViewById(R.id.tvUpdateTime);

        // isEmpty is true for both null and "", so a missing description shows the placeholder
        // text instead of a blank view.
        if(TextUtils.isEmpty(mAppBean.INFO)){
            mHeaderViewHolder.tvInfo.setText("暂无介绍");
        }else{
            mHeaderViewHolder.tvInfo.setText(mAppBean.INFO);
        }

        mHeaderViewHolder.tvCompany.setText(mAppBean.COMPANY);
        mHeaderViewHolder.tvVersion.setText(mAppBean.VERSION);

        String s = null;
        // Long.valueOf throws NumberFormatException for null, empty or non-digit text. For
        // example, "abc" leaves s null, while a digit string is read as epoch milliseconds and
        // formatted.
        try {
            s = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.valueOf(mAppBean.UPDATE_DATE)));
        } catch (NumberFormatException e) {
            s = null;
        }

        // On a parse failure the original UPDATE_DATE text is shown unchanged.
        if(s!=null){
            mHeaderViewHolder.tvUpdateTime.setText(s);
        }else{
            mHeaderViewHolder.tvUpdateTime.setText(mAppBean.UPDATE_DATE);
        }


        return fragmentView;
    }

    /**
     * Holds the four header TextViews, looked up once in onCreateView and filled from the bean
     * right after.
     */
    public class HeaderViewHolder{
        TextView tvInfo;
        TextView tvCompany;
        TextView tvVersion;
        TextView tvUpdateTime;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
         
    }

    /**
     * Items are plain Objects and onBind is empty, so any item added would show its layout
     * unfilled.
     */
    public class SingleAdapter extends SuperAdapter<Object> {

        public SingleAdapter(Context context, List<Object> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, Object item) {

        }
    }

}
