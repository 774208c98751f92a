/*
 * Shows a list of NormalListBean items in one of four row layouts, picked by a type string "1" to
 * "4", with text styling taken from a THpCardModule. getView inflates a layout only when no
 * recycled view is passed in, builds a ViewHolder, and stores the holder as the view's tag. The
 * holder finds the child views and applies font size and colour once per inflated view. setData
 * runs on every bind: it fills in text (and, for types 1 to 3, an image loaded with Glide) and
 * attaches a click listener that opens a screen chosen by the item's LINK_TYPE.
 */
package com.brivetia.terminal20170418.component.main.main.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivetia.terminal20170418.beans.NormalListBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.main.work.NewsDetailActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;

public class NormalListAdapter extends BaseAdapter {


    /**
     * Chosen once in the constructor and used for every row, so all rows share one layout; it must
     * be "1", "2", "3" or "4", otherwise no layout is inflated and convertView is still null when
     * the holder is built.
     */
    private String type;
    private Context context;
    /**
     * Positions index this list directly, so getCount, getItem and setData all read from the same
     * list.
     */
    private ArrayList<NormalListBean> normalListBean;
    private THpCardModule listBean;

    public NormalListAdapter(Context context, ArrayList<NormalListBean> normalListBean,String type,THpCardModule listBean) {
        this.normalListBean = normalListBean;
        this.context = context;
        this.type=type;
        this.listBean = listBean;
    }

    @Override
    public int getCount() {
        return normalListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return normalListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change whenever items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view can reuse its tagged holder without a layout check, because every row
        // uses the same type and so the same layout.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {
            if("1".equals(type)){
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type1, null, false);
            }else if("2".equals(type)){
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type2, null, false);
            }else if("3".equals(type)){
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type3, null, false);
            }else if("4".equals(type)){
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type4, null, false);
            }
            // Tagging the view with the holder means findViewById and the style parsing run only
            // once per inflated view, not on every scroll.
            viewHolder = new ViewHolder(convertView,type);
            convertView.setTag(viewHolder);

        }
        viewHolder.setData(viewHolder, position,type);
        return convertView;
    }


    /**
     * A non-static inner class, so it reads the adapter's listBean, normalListBean and context
     * directly.
     */
    private class ViewHolder {


        private TextView mList_title;
        private TextView mList_content;
        private ImageView mList_image;
        private TextView mList_sub_title;
        private LinearLayout mLl_normal_list;

        public ViewHolder(View convertView,String type) {
            mLl_normal_list = (LinearLayout) convertView.findViewById(R.id.ll_normal_list);
            if(type.equals("1")||type.equals("2")||type.equals("3")){
                mList_image = (ImageView) convertView.findViewById(R.id.list_image);
                mList_title = (TextView) convertView.findViewById(R.id.list_title);
                mList_content = (TextView) convertView.findViewById(R.id.list_content);
                // Styles arrive as strings. A size such as "16" goes through Integer.parseInt to
                // setTextSize. A colour such as "FF0000" gets a "#" prefix, becoming "#FF0000" for
                // Color.parseColor. A null value skips that setting and keeps the layout's
                // default. A non-numeric size or a malformed colour throws from the parse call.
                String titleSize = listBean.getList_firstTextSize();
                String titleColor = listBean.getList_firstTextColor();
                String contentSize = listBean.getList_secondTextSize();
                String contentColor = listBean.getList_secondTextColor();
                if(titleSize!=null){
                    mList_title.setTextSize( Integer.parseInt(titleSize));
                }
                if(titleColor!=null){
                    mList_title.setTextColor(Color.parseColor("#"+titleColor));
                }
                if(contentSize!=null){
                    mList_content.setTextSize( Integer.parseInt(contentSize));
                }
                if(contentColor!=null){
                    mList_content.setTextColor(Color.parseColor("#"+contentColor));
                }
            }else if("4".equals(type)){
                // Type 4 has no image and a sub title instead. The second style pair goes to the
                // sub title and the third pair to the content.
                mList_title = (TextView) convertView.findViewById(R.id.list_title);
                mList_sub_title = (TextView) convertView.findViewById(R.id.list_sub_title);
                mList_content = (TextView) convertView.findViewById(R.id.list_content);
                String titleSize = listBean.getList_firstTextSize();
                String titleColor = listBean.getList_firstTextColor();
                String subTitleSize = listBean.getList_secondTextSize();
                String subTitleColor = listBean.getList_secondTextColor();
                String contentSize = listBean.getList_thirdTextSize();
                String contentColor = listBean.getList_thirdTextColor();
                if(titleSize!=null){
                    mList_title.setTextSize( Integer.parseInt(titleSize));
                }
                if(titleColor!=null){
                    mList_title.setTextColor(Color.parseColor("#"+titleColor));
                }
                if(subTitleSize!=null){
                    mList_sub_title.setTextSize( Integer.parseInt(subTitleSize));
                }
                if(subTitleColor!=null){
                    mList_sub_title.setTextColor(Color.parseColor("#"+subTitleColor));
                }
                if(contentSize!=null){
                    mList_content.setTextSize( Integer.parseInt(contentSize));
                }
                if(contentColor!=null){
                    mList_content.setTextColor(Color.parseColor("#"+contentColor));
                }

            }




        }

        public void setData(ViewHolder viewHolder, final int position,String type) {

            // Types 1 to 3 bind the title, the content and the image; the image value is handed to
            // Glide, which loads it asynchronously into the recycled ImageView.
            if(type.equals("1")||type.equals("2")||type.equals("3")){
                mList_title.setText(normalListBean.get(position).getTitle());
                mList_content.setText(normalListBean.get(position).getContent());
                Glide.with(context).load(normalListBean.get(position).getImage()).into(mList_image);
            }else if("4".equals(type)){
                // In type 4, both the sub title and the content views are filled from
                // getContent().
                mList_title.setText(normalListBean.get(position).getTitle());
                mList_sub_title.setText(normalListBean.get(position).getContent());
                mList_content.setText(normalListBean.get(position).getContent());
            }



            // A new listener is set on each bind, so a recycled row drops the listener from its
            // previous position and reacts for the position it shows now.
            mLl_normal_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing by LINK_TYPE: "WEB" opens CordovaWebActivity with LINK as the
                    // address. "CLASS" treats LINK as a fully qualified activity class name.
                    // "NEWS", and any other value including null, opens NewsDetailActivity. The
                    // literal is on the left of equals, so a null LINK_TYPE falls through to the
                    // last branch.
                    if ("WEB".equals(normalListBean.get(position).getLINK_TYPE())) {
                        CordovaWebActivity.start(context, normalListBean.get(position).getLINK());
                    } else if ("CLASS".equals(normalListBean.get(position).getLINK_TYPE())) {
                        Intent intent = null;
                        try {
                            // Class.forName resolves LINK at click time. If no such class exists,
                            // the stack trace is printed, intent stays null, and the check below
                            // starts nothing.
                            intent = new Intent(context, Class.forName(normalListBean.get(position).getLINK()));
                            intent.putExtra("url", "http://203.0.113.10:8160/H5MP/calendar.html");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    } else if ("NEWS".equals(normalListBean.get(position).getLINK_TYPE())) {
                        try {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            // NewsDetailActivity receives the title under "name" and the content
                            // under "detail".
                            intent.putExtra("name", normalListBean.get(position).getTitle());
                            intent.putExtra("detail", normalListBean.get(position).getContent());
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The same action as the "NEWS" branch, used for any LINK_TYPE not matched
                        // above.
                        try {
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("name", normalListBean.get(position).getTitle());
                            intent.putExtra("detail", normalListBean.get(position).getContent());
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });



        }

    }
}
