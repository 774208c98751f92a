/*
 * Feeds a list widget with rows given as lists of loosely typed values, and draws each row with
 * one of four layouts chosen by the type string passed at construction. getView inflates a layout
 * only when no recycled view comes in. It then builds a ViewHolder that finds the widgets and
 * applies the card module's text sizes and colours, and stores that holder as the view's tag.
 * Every call then runs setData to fill the widgets for the given position. setData also attaches a
 * click listener that reads the row's jump kind and opens a web page, an activity named by class,
 * or the news detail screen.
 */
package com.caldanor.zsyw.newCards.adapter;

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
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.brivetia.terminal20170418.component.main.work.NewsDetailActivity;

import droid.app.hp.work.R;

import java.util.List;

public class NormalListAdapter extends BaseAdapter {

    /**
     * Each inner list is one row, read by index: 1 title, 2 sub-title, 3 content or news detail, 4
     * image URL, 5 jump target, 6 jump kind.
     */
    private List<List<Object>> normalListBean;
    private Context context;
    /**
     * Layout selector; only "1", "2", "3" and "4" pick a layout in getView and widgets in the
     * holder.
     */
    private String type;
    /**
     * Supplies the optional text sizes and hex colours applied to the row text views.
     */
    private THpCardModule listBean;

    public NormalListAdapter(Context context, List<List<Object>> normalListBean, String type, THpCardModule listBean) {
        this.normalListBean = normalListBean;
        this.context = context;
        this.type = type;
        this.listBean = listBean;
    }

    public int getCount() {
        return normalListBean.size();
    }

    public Object getItem(int position) {
        return normalListBean.get(position);
    }

    /**
     * The position doubles as the id, so ids stay stable only while the row order does not change.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled view already carries its holder as its tag, so widget lookups and styling are
        // skipped and only the data is rebound.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Types 1 to 3 share the image, title and content widgets, and type 4 swaps the image
            // for a sub-title, so each type needs its own layout.
            if ("1".equals(type)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type1, null, false);
            } else if ("2".equals(type)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type2, null, false);
            } else if ("3".equals(type)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type3, null, false);
            } else if ("4".equals(type)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.normal_list_item_type4, null, false);
            }
            viewHolder = new ViewHolder(convertView, type);
            // Storing the holder as the tag is what lets later calls with this view take the
            // recycled branch above.
            convertView.setTag(viewHolder);
        }
        // Runs on both paths, because a recycled view still shows the data of the position it last
        // held.
        viewHolder.setData(viewHolder, position, type);
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mLl_normal_list;
        private TextView mList_title;
        private TextView mList_sub_title;
        private TextView mList_content;
        private ImageView mList_image;

        public ViewHolder(View convertView, String type) {
            // 设置总的linearlayout
            mLl_normal_list = (LinearLayout) convertView.findViewById(R.id.ll_normal_list);
            //设置各个控件

            if (type.equals("1") || type.equals("2") || type.equals("3")) {
                mList_image = (ImageView) convertView.findViewById(R.id.list_image);
                mList_title = (TextView) convertView.findViewById(R.id.list_title);
                mList_content = (TextView) convertView.findViewById(R.id.list_content);
                // Types 1 to 3 take the first style pair for the title and the second for the
                // content, and each setting is applied only when present.
                String titleSize = listBean.getList_firstTextSize();
                String titleColor = listBean.getList_firstTextColor();
                String contentSize = listBean.getList_secondTextSize();
                String contentColor = listBean.getList_secondTextColor();
                if (titleSize != null) {
                    // Sizes arrive as strings of whole numbers and setTextSize reads them as
                    // scaled pixels; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    mList_title.setTextSize(Integer.parseInt(titleSize));
                }
                if (titleColor != null) {
                    // Colours come without a leading '#', so one is prefixed; for example "FF0000"
                    // becomes "#FF0000", which Color.parseColor reads as opaque red.
                    mList_title.setTextColor(Color.parseColor("#" + titleColor));
                }
                if (contentSize != null) {
                    mList_content.setTextSize(Integer.parseInt(contentSize));
                }
                if (contentColor != null) {
                    mList_content.setTextColor(Color.parseColor("#" + contentColor));
                }


            } else if ("4".equals(type)) {
                mList_title = (TextView) convertView.findViewById(R.id.list_title);
                mList_sub_title = (TextView) convertView.findViewById(R.id.list_sub_title);
                mList_content = (TextView) convertView.findViewById(R.id.list_content);
                // Type 4 has three text views, so the second style pair goes to the sub-title and
                // the third to the content.
                String titleSize = listBean.getList_firstTextSize();
                String titleColor = listBean.getList_firstTextColor();
                String subTitleSize = listBean.getList_secondTextSize();
                String subTitleColor = listBean.getList_secondTextColor();
                String contentSize = listBean.getList_thirdTextSize();
                String contentColor = listBean.getList_thirdTextColor();
                if (titleSize != null) {
                    mList_title.setTextSize(Integer.parseInt(titleSize));
                }
                if (titleColor != null) {
                    mList_title.setTextColor(Color.parseColor("#" + titleColor));
                }
                if (subTitleSize != null) {
                    mList_sub_title.setTextSize(Integer.parseInt(subTitleSize));
                }
                if (subTitleColor != null) {
                    mList_sub_title.setTextColor(Color.parseColor("#" + subTitleColor));
                }
                if (contentSize != null) {
                    mList_content.setTextSize(Integer.parseInt(contentSize));
                }
                if (contentColor != null) {
                    mList_content.setTextColor(Color.parseColor("#" + contentColor));
                }

            }

        }

        public void setData(ViewHolder viewHolder, final int position, String type) {
            // 设置数据
            if (type.equals("1") || type.equals("2") || type.equals("3")) {

                mList_title.setText(normalListBean.get(position).get(1).toString());
                mList_content.setText(normalListBean.get(position).get(3).toString());
                // Glide loads the image from slot 4 asynchronously into this row's image view.
                Glide.with(context).load(normalListBean.get(position).get(4).toString()).into(mList_image);


            } else if ("4".equals(type)) {

                // Type 4 rows have no image, so slots 2 and 3 fill the sub-title and content
                // instead.
                mList_title.setText(normalListBean.get(position).get(1).toString());
                mList_sub_title.setText(normalListBean.get(position).get(2).toString());
                mList_content.setText(normalListBean.get(position).get(3).toString());

            }

            //设置点击事件,显示详情
            mLl_normal_list.setOnClickListener(new View.OnClickListener() {
                // Each bind replaces the listener, so the captured position always matches the row
                // this recycled view currently shows.
                @Override
                public void onClick(View v) {

                    //点击跳转
                    if ("WEB".equals(normalListBean.get(position).get(6).toString())) {
                        CordovaWebActivity.start(context, normalListBean.get(position).get(5).toString());
                    } else if ("CLASS".equals(normalListBean.get(position).get(6).toString())) {


                        Intent intent = null;
                        try {
                            // Class.forName resolves the class at runtime; if the name is not
                            // found, the intent stays null and nothing is started.
                            intent = new Intent(context, Class.forName(normalListBean.get(position).get(5).toString()));
                            // The opened class always gets the same fixed address under the key
                            // "url", whatever the row holds.
                            intent.putExtra("url", "http://203.0.113.10:8160/H5MP/calendar.html");
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (intent != null) {
                            context.startActivity(intent);
                        }

                    } else if ("NEWS".equals(normalListBean.get(position).get(6).toString())) {
                        //跳转到新闻页面
                        try {
                            // The news screen gets the row title as "name" and slot 3 as "detail";
                            // any exception while building or starting it is printed and
                            // swallowed.
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("name", normalListBean.get(position).get(1).toString());
                            intent.putExtra("detail", normalListBean.get(position).get(3).toString());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //跳转到新闻页面
                        try {
                            // Unknown jump kinds fall back to the same news detail screen as
                            // "NEWS".
                            Intent intent = new Intent(context, NewsDetailActivity.class);
                            intent.putExtra("name", normalListBean.get(position).get(1).toString());
                            intent.putExtra("detail", normalListBean.get(position).get(3).toString());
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
