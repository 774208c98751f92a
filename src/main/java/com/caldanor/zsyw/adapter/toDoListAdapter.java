/*
 * Lists pending approval requests, each a verifybean, as rows whose wording depends on its type
 * string: "ADD_USER", "ADD_USER_AUTH_APP" or "CHANGE_ROLE". For user and role requests the content
 * field is parsed as JSON to fill the name and account texts, while for app requests it is shown
 * as is. Tapping a row opens accountVerifyActivity with a "type" extra of "0", "1" or "2" matching
 * those three types. Every position reports the view type passed to the constructor, and one
 * layout is used regardless.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.verifybean;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.component.main.more.setting.accountVerifyActivity;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class toDoListAdapter extends RecyclerView.Adapter<toDoListAdapter.ModleHolder> {
    private List<Object> list;
    private ArrayList<verifybean> dataList = new ArrayList<>();
    /**
     * Returned for every position by getItemViewType; onCreateViewHolder ignores it and inflates
     * the same layout each time.
     */
    private int type=0;
    private Context context;
    private AppBean appBean;
    public toDoListAdapter(ArrayList<verifybean> list, Context context,int type){
        this.context=context;
        dataList=list;
        this.type=type;
    }
    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dolist_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModleHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public int getItemCount() {
        return dataList!=null?dataList.size():0;
    }

    /**
     * Expects str to hold epoch milliseconds as a decimal number, since a non-numeric or null
     * string makes the Long constructor throw NumberFormatException. The result is formatted in
     * the device's default time zone.
     */
    public String stampToDate(String str) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long lt = new Long(str);

        Date date = new Date(lt);

        String res = simpleDateFormat.format(date);

        return res;

    }
    public class ModleHolder extends RecyclerView.ViewHolder{
        private TextView type_name = itemView.findViewById(R.id.type_name);
        private TextView user_name = itemView.findViewById(R.id.user_name);
        private TextView user_acc = itemView.findViewById(R.id.user_acc);
        private LinearLayout list_select_layout= itemView.findViewById(R.id.list_select_layout);


        public ModleHolder(View view) {
            super(view);
        }
        void setData(Object object){
               verifybean model= (verifybean)object;
                // The type string chooses both the labels here and the extra sent on click; any
                // other type sets no text, so a reused row keeps what it showed before.
                if(model.getType().equals("ADD_USER")){
                    //添加账户
                    user_name.setText(model.getCreatorName());
                    type_name.setText(")的账号(");
                    try{
                        // Content is JSON here; a parse failure is swallowed and leaves user_acc
                        // unchanged, while user_name has already been set.
                        JSONObject jsonObject = new JSONObject(model.getContent());
                        user_acc.setText(jsonObject.optString("user_name"));
                    }catch (Exception e){

                    }

                }else if(model.getType().equals("ADD_USER_AUTH_APP")){
                    user_name.setText(model.getCreatorName());
                    type_name.setText(")的应用(");
                    // For app requests the content string is shown raw, without JSON parsing.
                    user_acc.setText(model.getContent());
                }else if(model.getType().equals("CHANGE_ROLE")){
                    // Unlike the other two types, the user name here comes from the JSON content
                    // rather than from getCreatorName.
                    type_name.setText(")的角色(");
                    try{
                        JSONObject jsonObject = new JSONObject(model.getContent());
                        user_name.setText(jsonObject.optString("user_name"));
                        user_acc.setText(jsonObject.optString("role_id"));
                    }catch (Exception e){

                    }
                }
                list_select_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Maps the type to the "type" extra: "ADD_USER" gives "0",
                        // "ADD_USER_AUTH_APP" gives "1", "CHANGE_ROLE" gives "2", and any other
                        // type starts nothing. Only the type is sent, not the order itself.
                        if(model.getType().equals("ADD_USER")){
                            Intent userintent = new Intent();
                            userintent.setClass(context, accountVerifyActivity.class);
                            userintent.putExtra("type","0");
                            context.startActivity(userintent);
                        }else if(model.getType().equals("ADD_USER_AUTH_APP")){
                            Intent userintent = new Intent();
                            userintent.setClass(context, accountVerifyActivity.class);
                            userintent.putExtra("type","1");
                            context.startActivity(userintent);
                        }else if(model.getType().equals("CHANGE_ROLE")){
                            Intent userintent = new Intent();
                            userintent.setClass(context, accountVerifyActivity.class);
                            userintent.putExtra("type","2");
                            context.startActivity(userintent);
                        }
                    }
                });
        }
    }
}
