/*
 * Binds topics to list rows showing the name, a content preview, the creator and a formatted
 * creation time. The adapter keeps the caller's list reference and caches each row's views in a
 * ViewHolder stored in the row's tag, so recycled rows skip the lookups.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.Topic;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopicsAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> params;

    public TopicsAdapter(Context context, List<Topic> params){
        this.context = context;
        this.params = params;
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int index) {
        return params.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if(null == view){
            holder = new ViewHolder();
            view =  LayoutInflater.from(context).inflate(R.layout.item_lv_talk_group_topic,null);

            holder.tName = (TextView) view.findViewById(R.id.tv_item_tp_name);
            holder.tContent = (TextView) view.findViewById(R.id.tv_item_tp_content);
            holder.tCreater = (TextView) view.findViewById(R.id.tv_item_tp_creater);
            holder.tTime = (TextView) view.findViewById(R.id.tv_item_tp_create_time);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        Topic tp = params.get(position);
        holder.tName.setText(tp.getName());
        // Shows at most the first 30 characters; content of 45 characters shows characters 0 to
        // 29, and content of 30 or fewer is shown whole.
        holder.tContent.setText(tp.getTopicContent().length() > 30?tp.getTopicContent().substring(0, 30):tp.getTopicContent());
        // The creator is shown after a fixed label.
        holder.tCreater.setText("发起人:"+tp.getCreater());
        // getTime must be a numeric string. It is read as epoch milliseconds and formatted as
        // year, month, day and 24-hour time in the default time zone, and a non-numeric value
        // throws NumberFormatException.
        holder.tTime.setText(new SimpleDateFormat("yyyy年MM月dd HH:mm:ss").format(Long.valueOf(tp.getTime())));
        return view;
    }

    class ViewHolder{
        TextView tContent;
        TextView tCreater;
        TextView tName;
        TextView tTime;
    }
}
