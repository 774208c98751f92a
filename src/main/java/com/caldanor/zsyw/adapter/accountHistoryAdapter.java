/*
 * Lists account applications as rows that show the login_id from each item's JSON content and the
 * item's creation time. Tapping a row packs the item's status, raw content and formatted creation
 * time into a Bundle and passes it to the onRecycleItemClick given to the constructor.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.verifybean;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class accountHistoryAdapter extends RecyclerView.Adapter<accountHistoryAdapter.ModleHolder> {
    private ArrayList<verifybean> dataList = new ArrayList<verifybean>();
    private List<Object> list;
    private Context context;
    private onRecycleItemClick onItemClick;
    public accountHistoryAdapter(ArrayList<verifybean> list, Context context,onRecycleItemClick onItemClick) {
        this.context = context;
        dataList = list;
        this.onItemClick = onItemClick;
    }

    @Override
    public accountHistoryAdapter.ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_user_checked, parent, false);
        return new accountHistoryAdapter.ModleHolder(view);
    }

    @Override
    public void onBindViewHolder(final accountHistoryAdapter.ModleHolder holder, final int position) {
        holder.setData(dataList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ModleHolder extends RecyclerView.ViewHolder{

        private LinearLayout vrify_layout;
        private TextView user_name_title = itemView.findViewById(R.id.user_name_title);
        private TextView user_type_title = itemView.findViewById(R.id.user_type_title);
        private TextView user_name = itemView.findViewById(R.id.user_name);
        private TextView user_type = itemView.findViewById(R.id.user_type);

        public ModleHolder(View view) {
            super(view);
            // The column titles are set once per holder because they are the same for every row.
            user_name_title.setText("申请账号");
            user_type_title.setText("申请时间");
           vrify_layout = itemView.findViewById(R.id.vrify_layout);
        }

        void setData(Object object,int position) {
            final  verifybean model = (verifybean) object;

            try {
                    // content must be a JSON object. If parsing fails, or the date is not numeric,
                    // the exception is swallowed and the views not yet set keep the text from
                    // their previous binding.
                    JSONObject json= new JSONObject(model.getContent());
                    user_name.setText(json.optString("login_id"));
                user_type.setText(stampToDate(model.getCreateDate()));
            }catch (Exception e){

            }

            vrify_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiver reads the Bundle keys status, content and creattime. creattime
                    // is formatted again here, so a non-numeric creation date throws inside the
                    // click.
                    Bundle data = new Bundle();
                    data.putString("status",model.getStatus());
                    data.putString("content",model.getContent());
                    data.putString("creattime",stampToDate(model.getCreateDate()));
                    onItemClick.onclick(data);
                }
            });
        }

    }

    public interface onRecycleItemClick{
        void onclick(Object item);
    }


    /**
     * Turns a decimal string of milliseconds since the epoch into local time text; for example
     * "1000" gives "1970-01-01 00:00:01" on a device set to UTC. A null or non-numeric string
     * throws NumberFormatException.
     */
    public String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

}
