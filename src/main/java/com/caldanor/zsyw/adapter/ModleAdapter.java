/*
 * Lists checkBean entries, each with a radio button, and keeps at most one of them chosen.
 * Selection is held in states, keyed by row position as a string. A click clears every recorded
 * key, stores the clicked row's checked state and rebinds all rows. Binding a row recorded as true
 * copies its model into the static selectItem, which callers read as the current choice.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.checkBean;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModleAdapter extends RecyclerView.Adapter<ModleAdapter.ModleHolder> {
    private ArrayList<checkBean> dataList = new ArrayList<checkBean>();
    private List<Object> list;
    private Context context;
    /**
     * Maps a row position, as a string, to whether that row is checked; a missing key counts as
     * unchecked.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    public ModleAdapter(ArrayList<checkBean> list, Context context) {
        this.context = context;
        dataList = list;
    }

    @Override
    public ModleAdapter.ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dlg_query_mult_bzitem, parent, false);

        return new ModleAdapter.ModleHolder(view);
    }

    /**
     * Static, so it is shared by every ModleAdapter; it is set only when a checked row is bound,
     * and binding unchecked rows leaves it as it was.
     */
    public static checkBean selectItem = null;

    @Override
    public void onBindViewHolder(final ModleAdapter.ModleHolder holder, final int position) {
        holder.setData(dataList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ModleHolder extends RecyclerView.ViewHolder{

        private LinearLayout radio_layout = itemView.findViewById(R.id.radio_layout);
        private RadioButton radio = itemView.findViewById(R.id.list_select);
        private TextView tv = itemView.findViewById(R.id.list_field_3_tv);

        public ModleHolder(View view) {
            super(view);
        }

        void setData(Object object,int position) {
            checkBean model = (checkBean) object;
            tv.setText(model.getCheckName());
           radio.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   for (String key : states.keySet()) {
                       states.put(key,false);
                       //其他radioButton选中状态都变成false
                       //一个radioButton的选中事件改变所有radioButton(key不同)的选中状态
                   }
                   // The clicked button has already toggled when onClick runs, so its current
                   // checked state is the value stored.
                   states.put(String.valueOf(position), radio.isChecked());

                   ModleAdapter.this.notifyDataSetChanged();
               }
           });
            boolean res;
            // Null is tested first so the Boolean is never unboxed when the key is missing; an
            // unchecked or new row is recorded as false, which lets the loop in the next click
            // clear it.
            if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){
                res = false;
                states.put(String.valueOf(position), false);
            }
            else {
                res = true;
                selectItem = model;
            }
            radio.setChecked(res);
        }

    }

}
