/*
 * Shows processed approval requests as cards whose rows are built at bind time instead of being
 * declared in a layout. setData empties the card's container, then calls AddText once per label
 * and value pair. It picks the pairs by the adapter's fixed view type (0 user, 1 app, 2 role) and
 * ends with an optional status row and the application time. AddText appends a horizontal row with
 * a left label and a right-aligned value in a 1:2 width ratio, followed by a thin divider.
 * stampToDate formats the creation timestamp for that last row.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.verifybean;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class verifiHisAdapter extends RecyclerView.Adapter<verifiHisAdapter.ModleHolder> {
    private ArrayList<verifybean> list;
    /**
     * Passed in once and returned by getItemViewType for all positions; one layout serves every
     * type, and only setData branches on it.
     */
    private int viewtype;
    private Context context;
    public verifiHisAdapter(ArrayList<verifybean> list1, Context context, int type){
        this.context=context;
        list=list1;
        viewtype=type;
    }
    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vrify_his_item, parent, false));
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
     * Each call adds two children to mLinearLayout: the label and value row, then a divider
     * beneath it. corlor must be a string Color.parseColor accepts, such as "#666666", otherwise
     * it throws IllegalArgumentException.
     */
    private void AddText(String key,String value,LinearLayout mLinearLayout,String corlor){
        LinearLayout mLinearLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLp.setMargins(10,10,10,10);
        mLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout1.setLayoutParams(mLp);
        //添加显示内容
        TextView mTextViewLeft = new TextView(context);
        //左边的
        mTextViewLeft.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1));
        mTextViewLeft.setText(key+":");
//设置字体大小
        mTextViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

//设置字体颜色
        mTextViewLeft.setTextColor(context.getResources().getColor(R.color.dark_gray));

//设置居左显示
        mTextViewLeft.setGravity(Gravity.LEFT);
        mTextViewLeft.setPadding(20, 10,0, 10);
        TextView mTextViewRight = new TextView(context);
//设置按比例显示
        mTextViewRight.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2));
        mTextViewRight.setText(value);
//设置字体大小
        mTextViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

//设置字体颜色
        mTextViewRight.setTextColor(Color.parseColor(corlor));

//设置居右显示
        mTextViewRight.setGravity(Gravity.RIGHT);
        mTextViewRight.setPadding(0, 10,20, 10);
        mLinearLayout1.addView(mTextViewLeft);
        mLinearLayout1.addView(mTextViewRight);

        View lineview =new View(context);
        // The height of 2 is in pixels, not dp, so the divider's thickness varies with screen
        // density.
        LinearLayout.LayoutParams lineparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        lineparams.setMargins(10,0,10,0);
        lineview.setLayoutParams(lineparams);
        lineview.setBackgroundColor(context.getResources().getColor(R.color.bg_light_gray));
        mLinearLayout.addView(mLinearLayout1);
        mLinearLayout.addView(lineview);

    }
    /**
     * Expects decimal epoch milliseconds, and non-numeric input throws NumberFormatException; the
     * output uses the device's default time zone.
     */
    public String stampToDate(String str) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long lt = new Long(str);

        Date date = new Date(lt);

        String res = simpleDateFormat.format(date);

        return res;

    }
    public class ModleHolder extends RecyclerView.ViewHolder{
        private AppBean appBean = null;
        private verifybean verifybean = null;
        private LinearLayout vrify_layout= itemView.findViewById(R.id.vrify_layout);
        private LinearLayout vrify_layout_item= itemView.findViewById(R.id.vrify_layout_item);
        public ModleHolder(View view) {
            super(view);

        }
        void setData(Object object){
            // Holders are reused, so the rows added for the previous item must be cleared first or
            // they would pile up.
            vrify_layout_item.removeAllViewsInLayout();
            if (object instanceof verifybean) {
                verifybean = (verifybean)object;
               if(viewtype==0){
                   try{
                       JSONObject jsonObject = new JSONObject(verifybean.getContent());
                       // Type 0 reads both rows from the JSON content; a missing key yields an
                       // empty value, and a parse error adds neither row.
                       AddText("申请人",jsonObject.optString("user_name"),vrify_layout_item,"#666666");
                       AddText("组织机构",jsonObject.optString("company_name")+"-"+jsonObject.optString("dept_name"),vrify_layout_item,"#666666");
                   }catch (Exception e){

                   }
               }else if(viewtype==1){
                   // Type 1 content is an app record parsed with Gson, and the applicant comes
                   // from the bean itself rather than from the content.
                   appBean = MyTools.getGson().fromJson(verifybean.getContent(), AppBean.class);
                   AddText("申请人",verifybean.getCreatorName(),vrify_layout_item,"#666666");
                   AddText("应用名称",appBean.getNAME(),vrify_layout_item,"#666666");
               }else if(viewtype==2){
                   try{
                       JSONObject jsonObject = new JSONObject(verifybean.getContent());
                       // A global flag from Const chooses whether the first row shows the
                       // "sp_login_id" value or the "user_name" value.
                       if(Const.userRoleFlag){
                           AddText("审批人",jsonObject.optString("sp_login_id"),vrify_layout_item,"#666666");
                       }else{
                           AddText("申请人",jsonObject.optString("user_name"),vrify_layout_item,"#666666");
                       }
                       AddText("申请角色",jsonObject.optString("role_id"),vrify_layout_item,"#666666");
                   }catch (Exception e){

                   }
               }
               // Only these two status values add a status row, and any other status adds none
               // before the time row.
               if(verifybean.getStatus().equals("AUDIT_DONE"))
                   AddText("状态","已通过",vrify_layout_item,"#666666");
                else if(verifybean.getStatus().equals("AUDIT_FAIL")){
                    AddText("状态","审核未通过",vrify_layout_item,"#FF0000");
                }
               // Added last, after the status row if there is one.
               AddText("申请时间",stampToDate(verifybean.getCreateDate()),vrify_layout_item,"#666666");
            }
        }
    }
}
