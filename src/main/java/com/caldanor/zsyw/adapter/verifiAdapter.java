/*
 * Shows approval requests of one kind, chosen by the view type passed to the constructor: 0 for
 * user accounts, 1 for app authorisation, 2 for role changes. getItemViewType returns that value
 * for all positions, so onCreateViewHolder picks one layout for the whole list and setData picks
 * how to read each bean's content. Tapping a row opens the detail activity for that kind, passing
 * the order id, a formatted creation date, and either the raw content or a parsed AppBean.
 * stampToDate turns the bean's millisecond timestamp into the date text sent.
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
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.more.setting.accountVerifyDetailActivity;
import com.brivetia.terminal20170418.component.main.more.setting.appVerifyDetailActivity;
import com.brivetia.terminal20170418.component.main.more.setting.userroleVerifyDetailActivity;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class verifiAdapter extends RecyclerView.Adapter<verifiAdapter.ModleHolder> {
    private ArrayList<verifybean> list;
    /**
     * Fixed for the adapter's life; both the layout choice and the row parsing read it.
     */
    private int viewtype;
    private Context context;
    public verifiAdapter(ArrayList<verifybean> list1, Context context, int type){
        this.context=context;
        list=list1;
        viewtype=type;
    }
    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 2 share the user layout, and type 1 uses the app layout.
        switch (viewType){
            case 0:
                return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_user_checked, parent, false));
            case 1:
                return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_app_checked, parent, false));
            case 2:
                return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_user_checked, parent, false));
            default:
               return null;

        }
    }



    @Override
    public void onBindViewHolder(final ModleHolder holder, int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return viewtype;
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    /**
     * Parses str as decimal epoch milliseconds, so non-numeric input throws NumberFormatException,
     * and formats it as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public String stampToDate(String str) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long lt = new Long(str);

        Date date = new Date(lt);

        String res = simpleDateFormat.format(date);

        return res;

    }
    public class ModleHolder extends RecyclerView.ViewHolder{
        /**
         * Set only for view type 1, then passed whole to appVerifyDetailActivity on click.
         */
        private AppBean appBean = null;
        /**
         * Holds the bean from the latest bind; the click listener reads it, so a reused holder
         * opens the item it currently shows.
         */
        private verifybean verifybean = null;
        private TextView user_name_title = itemView.findViewById(R.id.user_name_title);
        private TextView user_type_title = itemView.findViewById(R.id.user_type_title);
        private TextView user_name = itemView.findViewById(R.id.user_name);
        private TextView user_type = itemView.findViewById(R.id.user_type);
        private LinearLayout vrify_layout= itemView.findViewById(R.id.vrify_layout);
        public ModleHolder(View view) {
            super(view);

        }
        void setData(Object object){
            if (object instanceof verifybean) {
                verifybean = (verifybean)object;

                user_name.setText(verifybean.getCreatorName());
               // Type 0 parses content as JSON and shows "company_name-dept_name"; optString gives
               // an empty string for a missing key, and a parse error keeps the earlier text.
               if(viewtype==0){
                   try{
                       JSONObject jsonObject = new JSONObject(verifybean.getContent());
                       user_type.setText(jsonObject.optString("company_name")+"-"+jsonObject.optString("dept_name"));
                   }catch (Exception e){

                   }
               }else if(viewtype==1){
                   // Type 1 parses content with Gson into an AppBean instead of using org.json,
                   // and shows its NAME.
                   appBean = MyTools.getGson().fromJson(verifybean.getContent(), AppBean.class);
                   user_type.setText(appBean.getNAME());
               }else if(viewtype==2){
                   try{
                       JSONObject jsonObject = new JSONObject(verifybean.getContent());
                       // Type 2 reuses the user layout, so it overwrites both titles to suit a
                       // role request.
                       user_name_title.setText("申请人");
                       user_type_title.setText("申请角色");
                       user_type.setText(jsonObject.optString("role_id"));
                   }catch (Exception e){

                   }
               }

            }
            vrify_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Branches on the adapter's type; any value other than 0 or 1 goes to the role
                    // detail screen.
                    if(viewtype==0){
                        Intent intent = new Intent(context, accountVerifyDetailActivity.class);
                        intent.putExtra("orderId", verifybean.getOrderId());
                        intent.putExtra("createDate", stampToDate(verifybean.getCreateDate()));
                        intent.putExtra("content", verifybean.getContent());
                        context.startActivity(intent);
                    }else if(viewtype==1){
                        Intent intent = new Intent(context, appVerifyDetailActivity.class);
                        // The app detail screen gets the creator under "applyname" and the AppBean
                        // parsed at bind time, not the content string.
                        intent.putExtra("applyname", verifybean.getCreator());
                        intent.putExtra("appBean", appBean);
                        intent.putExtra("createDate", stampToDate(verifybean.getCreateDate()));
                        intent.putExtra("orderId", verifybean.getOrderId());
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, userroleVerifyDetailActivity.class);
                        intent.putExtra("orderId", verifybean.getOrderId());
                        intent.putExtra("createDate", stampToDate(verifybean.getCreateDate()));
                        intent.putExtra("content", verifybean.getContent());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
