/*
 * Renders checkBean items as checkbox rows, and tapping anywhere on a row flips both the CheckBox
 * and the bean's checked field together. The beans are held by reference, so the caller's list
 * reflects the selections directly. Each bind copies the bean's state into the CheckBox before
 * attaching the click listener.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.checkBean;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

public class mutiCheckAdapter extends RecyclerView.Adapter<mutiCheckAdapter.ModleHolder> {
    private List<Object> list;
    /**
     * Replaced by the constructor argument; a null list yields zero rows through getItemCount.
     */
    private ArrayList<checkBean> dataList = new ArrayList<>();
    private Context context;
    public mutiCheckAdapter(ArrayList<checkBean> list1, Context context){
        this.context=context;
        dataList=list1;
    }
    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_muti_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModleHolder holder, int position) {
        holder.setData(dataList.get(position));
    }




    @Override
    public int getItemCount() {
        return dataList!=null?dataList.size():0;
    }

    public class ModleHolder extends RecyclerView.ViewHolder{
        private CheckBox radio= itemView.findViewById(R.id.list_select);
        private TextView tv= itemView.findViewById(R.id.list_field_3_tv);
        private LinearLayout list_select_layout= itemView.findViewById(R.id.list_select_layout);

        public ModleHolder(View view) {
            super(view);
        }

        /**
         * The cast requires every item to be a checkBean; any other object throws
         * ClassCastException.
         */
        void setData(Object object){
            checkBean model =(checkBean)object;
            tv.setText(model.getCheckName());
            radio.setChecked(model.isChcked()); // a reused row shows this item's own state
            // The click handler captures this bind's model, so on a reused row it updates the
            // newly bound bean, not an earlier one.
            list_select_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decides from the CheckBox's current state, then sets the bean to the same
                    // new value so view and data stay in step.
                    if(radio.isChecked()){
                        radio.setChecked(false);
                        model.setChcked(false);
                    }else{
                        radio.setChecked(true);
                        model.setChcked(true);
                    }
                }
            });
        }
    }
}
