/*
 * Lists app permission applications and lets a reviewer approve or reject them through the server.
 * The viewtype given to the constructor is returned for every row, and each holder reads it when
 * it is created to hide parts of the row layout. setData fills in the account, app name, dates and
 * audit status. The agree and refuse buttons call submit or submitFail, which post the app id and
 * account to auditNewDone or auditNewFail. On a success reply they post the string
 * "RefreshToDoList" on EventBus so that subscribers can reload.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.bean.apkPermissonBean;
import com.caldanor.zsyw.utils.AlertUtil;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class apkPermissonAdapter extends RecyclerView.Adapter<apkPermissonAdapter.ModleHolder> {
    private ArrayList<apkPermissonBean> list;
    private Context context;
    /**
     * One view type for the whole adapter: 0 hides the status and audit-time rows, 1 hides the
     * button row, and any other value shows all three.
     */
    private int viewtype;

    public apkPermissonAdapter(ArrayList<apkPermissonBean> list, Context context,int viewtype) {
        this.context = context;
        this.list = list;
        this.viewtype = viewtype;
    }

    @Override
    public apkPermissonAdapter.ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.permisson_apk_item, parent, false);
        return new apkPermissonAdapter.ModleHolder(view);
    }

    @Override
    public void onBindViewHolder(final apkPermissonAdapter.ModleHolder holder, final int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so all holders are built under the same viewtype
        // setting.
        return viewtype;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class ModleHolder extends RecyclerView.ViewHolder{

        private LinearLayout apply_btn_liner;
        private LinearLayout status_liner;
        private LinearLayout time_liner;
        private TextView apply_account = itemView.findViewById(R.id.apply_account);
        private TextView apk_name = itemView.findViewById(R.id.apk_name);
        private TextView apply_time = itemView.findViewById(R.id.apply_time);
        private TextView apply_status = itemView.findViewById(R.id.apply_status);
        private TextView permisson_time = itemView.findViewById(R.id.permisson_time);
        private TextView permisson_refuse = itemView.findViewById(R.id.permisson_refuse);
        private TextView permisson_agree = itemView.findViewById(R.id.permisson_agree);
        private apkPermissonBean apkPermissonbean = null;
        private AppBean appBean = null;

        public ModleHolder(View view) {
            super(view);
            apply_btn_liner = itemView.findViewById(R.id.apply_btn_liner);
            status_liner = itemView.findViewById(R.id.status_liner);
            time_liner = itemView.findViewById(R.id.time_liner);
            if(viewtype==0){
                time_liner.setVisibility(View.GONE);
                status_liner.setVisibility(View.GONE);
            }else if(viewtype==1){
                apply_btn_liner.setVisibility(View.GONE);
            }
        }

        void setData(Object object) {
            if (object instanceof apkPermissonBean) {
                // Stored in a field, not a local, so the button listeners use whichever bean this
                // holder shows at the time of the click, even after the holder has been rebound.
                apkPermissonbean = (apkPermissonBean) object;
                apply_account.setText(apkPermissonbean.getAccount());
                apk_name.setText(apkPermissonbean.getAppName());
                apply_time.setText(stampToDate(apkPermissonbean.getApplydate()));

                // AUDIT_FAIL shows as not passed, AUDIT_DONE as passed and any other value as
                // unknown; the status must be non-null because equals is called on it.
                apply_status.setText(apkPermissonbean.getAudit_status().equals("AUDIT_FAIL")?"审核未通过":(apkPermissonbean.getAudit_status().equals("AUDIT_DONE")?"审核已通过":"未知状态"));
                // The audit date may be null, in which case stampToDate returns an empty string.
                permisson_time.setText(stampToDate(apkPermissonbean.getAudit_date()));

                permisson_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitFail(apkPermissonbean.getAppId(),apkPermissonbean.getAccount());
                    }
                });

                permisson_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit(apkPermissonbean.getAppId(),apkPermissonbean.getAccount());
                    }
                });
            }
        }


        public String stampToDate(String s){
            // Null gives an empty string. Otherwise s must be decimal milliseconds since the
            // epoch, and a non-numeric value throws NumberFormatException; for example "0" shows
            // as "1970-01-01 00:00:00" on a device set to UTC.
            if(s==null){
                return "";
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(s);
            Date date = new Date(lt);
            String res = simpleDateFormat.format(date);
            return res;
        }
    }




    /**
     * Approves the application by sending appId as orderId, together with the applying account, a
     * fixed area value and the cached token.
     */
    private void  submit(String appId ,String account){
        Map<String,String> resParam= new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(context, "tokenCacheKey", null));
        resParam.put("applyAccount",account);
        resParam.put("area","湖南");
        resParam.put("orderId",appId);
        // The logged copy has the token removed, so the token never appears in the log output.
        Map<String,String> logParam = new HashMap<>(resParam);
        logParam.remove("token");
        Log.d("appVerifyDetailActivity","应用参数-->"+logParam.toString());
        // The base address is the ip and port stored in preferences followed by the workplace
        // path; the endpoint name is appended at the call below.
        String url ="http://"+ PreferencesUtils.getString(context, "ip")+":"+
                PreferencesUtils.getString(context, "port")+ UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null,resParam,  url+"/rest/workorder/auditNewDone", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int whatCode, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    // The reply must be JSON with a boolean success field, and a missing field
                    // counts as false. A reply that is not JSON is ignored apart from the log line
                    // below.
                    if(RES.optBoolean("success")){

                        Util.ToastUtil.showToast(context, "提交成功");
                        // Any EventBus subscriber for String events that receives
                        // "RefreshToDoList" can reload its list after the approval.
                        EventBus.getDefault().post("RefreshToDoList");

                    }else{

                        AlertUtil.getInstance().alert(context,RES.optString("message"));
                    }
                }catch (Exception e){

                }
                Log.d("accountVerifyDetail", "应用-->" + response);
            }
            // A failed request shows nothing and leaves the row and the list unchanged.
            @Override
            public void onFailed(int whatCode, Response<String> response) {
            }
        },false,true);
    }





    /**
     * Rejects the application with the same parameters as submit plus an empty auditedComment, and
     * posts them to auditNewFail.
     */
    private void  submitFail(String appId ,String account){
        Map<String,String> resParam= new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(context, "tokenCacheKey", null));
        resParam.put("applyAccount",account);
        resParam.put("area","湖南");
        resParam.put("orderId",appId);
        resParam.put("auditedComment","");
        Map<String,String> logParam = new HashMap<>(resParam);
        logParam.remove("token");
        Log.d("appVerifyDetailActivity","应用参数-->"+logParam.toString());

        String url ="http://"+ PreferencesUtils.getString(context, "ip")+":"+
                PreferencesUtils.getString(context, "port")+ UrlConfig2017.workplace;

        NoHttpCallBack.getInstance().requestStringPost(context, 0, null,resParam,  url+"/rest/workorder/auditNewFail", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int whatCode, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if(RES.optBoolean("success")){

                        EventBus.getDefault().post("RefreshToDoList");
                        Util.ToastUtil.showToast(context, "提交成功");

                    }else{
                        // Unlike submit, a refusal message from the server is shown as a toast,
                        // not an alert dialog.
                        Util.ToastUtil.showToast(context, RES.optString("message"));
                    }
                }catch (Exception e){

                }
                Log.d("accountVerifyDetail", "应用-->" + response);
            }
            @Override
            public void onFailed(int whatCode, Response<String> response) {
            }
        },false,true);
    }


}
