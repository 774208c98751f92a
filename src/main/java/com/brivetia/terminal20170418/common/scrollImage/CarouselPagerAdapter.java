/*
 * Supplies carousel pages, each an ImageView filled by Glide from a server URL built from
 * UrlConfig2017 and the slide's IMG path. Recycled views keep their ImageView in a ViewHolder
 * stored as the view's tag. A tap opens the slide's LINK either as a web page or as an activity
 * class, depending on LINK_TYPE. The list is held by reference, so the owner changes it in place
 * and then calls notifyDataSetChanged.
 */
package com.brivetia.terminal20170418.common.scrollImage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;

import droid.app.hp.work.R;

import java.util.List;

public class CarouselPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<ImageBean> mImageBeanList;

    public CarouselPagerAdapter(Context context, List<ImageBean> imageBeanList){
        this.context  = context;
        this.mImageBeanList = imageBeanList;
    }

    @Override
    public int getCount() {
        // Same as size(): an empty list gives zero pages.
        return mImageBeanList.size() <= 0 ? 0 : mImageBeanList.size();
    }

    private int getPosition(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {

        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_ads, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String url = "http://"+ UrlConfig2017.ip+":"+UrlConfig2017.port+UrlConfig2017.workplace+"/"+ mImageBeanList.get(position).IMG;
        if(!TextUtils.isEmpty(url))
            Glide.with(context)
                    .load(url)
                    .apply( new RequestOptions()
                            .placeholder(R.drawable.banner_b)
                            .error(R.drawable.banner_b)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.imageView);

        // Set on every bind, since a recycled view would otherwise open the slide it showed
        // before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // WEB loads LINK in CordovaWebActivity, CLASS treats LINK as a fully qualified
                // activity class name, and any other type or a null LINK does nothing.
                if ("WEB".equals(mImageBeanList.get(position).getLINK_TYPE())) {
                    try {
                         if(mImageBeanList.get(position).getLINK()!=null){
                             CordovaWebActivity.start(context,mImageBeanList.get(position).getLINK());
                         }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if("CLASS".equals(mImageBeanList.get(position).getLINK_TYPE())){
                    try {
                        if(mImageBeanList.get(position).getLINK()!=null){
                            Intent mainIntent = null;
                            mainIntent = new Intent(context, Class.forName(mImageBeanList.get(position).getLINK()));
                            context.startActivity(mainIntent);
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

        return view;
    }

    private static class ViewHolder {

        ImageView imageView;

    }


}
