/*
 * Produces one row per entry of the given list; each row shows the fixed text "666" on a
 * background colour taken from a six-colour cycle.
 */
package com.caldanor.zsyw.apps;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import droid.app.hp.work.R;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> mDatas;
    private LayoutInflater inflater;
    /**
     * Position in the colour cycle, advanced on every bind across all rows and wrapped to 0 after
     * the sixth colour, so a row's colour depends on how many binds came before it, not on its
     * position.
     */
    int count = 0;

    //构造方法，传入数据
    public MyRecyclerAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        Log.e("adapter", "-------------666--------------");
    }

    //创建新View，被LayoutManager所调用
    @Override
    public MyRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_focus, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.e("adapter", "---------------------------");
        // E.g. the first six binds get colours 0 to 5, and a seventh bind, whether a new row or a
        // rebind while scrolling, starts again at colour 0.
        if (count == 0) {
            count += 1;
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FF4040"));
        } else if (count == 1) {
            count += 1;
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFC125"));
        } else if (count == 2) {
            count += 1;
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FF6A6A"));
        } else if (count == 3) {
            count += 1;
            holder.linearLayout.setBackgroundColor(Color.parseColor("#DDA0DD"));
        } else if (count == 4) {
            count += 1;
            holder.linearLayout.setBackgroundColor(Color.parseColor("#76EEC6"));
        } else if (count == 5) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#5CACEE"));
            count = 0;
        }

        // The text is a fixed literal; mDatas only sets how many rows exist, through getItemCount.
        holder.tv.setText("666");
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            // The row layout must contain tv_focus1 and linear_focus; a missing id leaves the
            // field null and the bind then throws.
            tv = (TextView) view.findViewById(R.id.tv_focus1);
            linearLayout = (LinearLayout) view.findViewById(R.id.linear_focus);
        }
    }


}
