/*
 * Shows a short to-do list of pending audit work orders. onCreateView sets up the RecyclerView,
 * and initUserDate clears the shared models list and sends three POST requests one after another:
 * user additions, new app requests and role changes. Each success callback appends its items to
 * the same list, then either builds the adapter or refreshes it, and hides the whole root view
 * while the list is empty. The requests do not wait for each other, so the order of items and the
 * adapter's third constructor argument (0, 1 or 2) depend on which successful response arrives
 * first.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.adapter.toDoListAdapter;
import com.caldanor.zsyw.bean.WorkorderStatusEnum;
import com.caldanor.zsyw.bean.apkPermissonBean;
import com.caldanor.zsyw.bean.verifybean;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToYiDoListFragment extends BaseFragment {
    private RecyclerView dolist_recycle;
    private toDoListAdapter todolistAdapter;
    /**
     * Filled by all three response callbacks, so it holds the merged result of every request
     * issued by the last initUserDate call.
     */
    private ArrayList<verifybean> models = new ArrayList<verifybean>();
    /**
     * Root of the inflated layout; the callbacks toggle its visibility, so an empty list hides the
     * entire fragment content.
     */
    private View view;
    private TextView wushuju_title;
    public ToYiDoListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_tongyitodolist, null);
        dolist_recycle = (RecyclerView) view.findViewById(R.id.dolist_recycle);
        wushuju_title = (TextView) view.findViewById(R.id.wushuju_title);
        // Only the layout manager, divider and adapter are configured here; the data arrives later
        // through the network callbacks.
        dolist_recycle.setHasFixedSize(true);
        dolist_recycle.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        dolist_recycle.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The adapter outlives a view re-creation on the same instance, so it is reattached here
        // rather than rebuilt; on the first creation it is still null and is built by the first
        // successful response.
        if (todolistAdapter != null) {
            dolist_recycle.setAdapter(todolistAdapter);
        }
        // Loading starts every time the view is created, which is why initUserDate clears the list
        // first.
        initUserDate();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears models so a repeated view creation does not duplicate entries, then queues the
     * user-addition request and immediately starts the other two loaders without waiting for this
     * response.
     */
    private void initUserDate(){
        if(models!=null){
            models.clear();
        }
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("orderType", "ADD_USER");
        // The token comes from preferences with a null default, so a missing token is sent as a
        // null parameter value.
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" +PreferencesUtils.getString(context,"ip") + ":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam,
                url + "/rest/workorder/auditList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        // Any exception thrown while parsing, such as a null resArr when "data" is
                        // absent, ends this block without touching the list or visibility; only
                        // the log line still runs.
                        try {
                            JSONObject res = new JSONObject(response);
                            // When "success" is false or missing, nothing is added and the
                            // visibility is left as it was.
                            if (res.optBoolean("success")) {
                                JSONArray resArr=res.optJSONArray("data");
                                // i counts accepted items; only entries whose status maps to
                                // AUDITING are kept, and the loop stops after the second one. For
                                // statuses [AUDITING, other, AUDITING, AUDITING] it adds entries 0
                                // and 2 and breaks at j = 2.
                                int i=0;
                                for(int j=0;j<resArr.length();j++){
                                    verifybean verifyBean= MyTools.getGson().fromJson(resArr.optJSONObject(j).toString(),verifybean.class);
                                    if(WorkorderStatusEnum.AUDITING== WorkorderStatusEnum.getWorkorderStatusEnum(verifyBean.getStatus())){
                                        models.add(verifyBean);
                                        i++;
                                        if(i>=2){
                                            break;
                                        }
                                    }

                                }
                                // Whichever successful response comes first creates the adapter,
                                // here with argument 0; later responses only call
                                // notifyDataSetChanged.
                                if (todolistAdapter == null) {
                                    todolistAdapter = new toDoListAdapter(models, getContext(),0);
                                    dolist_recycle.setAdapter(todolistAdapter);
                                } else {
                                    todolistAdapter.notifyDataSetChanged();
                                }
                                // models is shared, so this check covers items from every response
                                // received so far, not just this one.
                                if (models.size() <= 0) {
                                    view.setVisibility(View.GONE);
                                }
                                else{
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {

                        }

                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }

                    // A failed request adds nothing and leaves the view as the other responses set
                    // it.
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
        // Runs right after the request above is queued, so all three requests are in flight
        // together.
        initAppDate();
        inituserRoleDate();
    }

    /**
     * 新应用
     */
    private void initAppDate() {
        // Posts orderType "0" to auditNewList; unlike the other two loaders, every returned entry
        // is used, with no status filter and no limit of two.
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("orderType", "0");
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" +PreferencesUtils.getString(context,"ip") + ":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null,resParam,
                url + "/rest/workorder/auditNewList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            if (res.optBoolean("success")) {
                                JSONArray resArr=res.optJSONArray("data");
                                for(int i=0;i<resArr.length();i++){
                                    apkPermissonBean apkPermission=MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(),apkPermissonBean.class);
                                    verifybean verifyBean=new verifybean();
                                    // Each app request is turned into a list item: the app name
                                    // becomes the content, the account name becomes the creator,
                                    // and the type is fixed to ADD_USER_AUTH_APP.
                                    verifyBean.setContent(apkPermission.getAppName());
                                    verifyBean.setCreatorName(apkPermission.getAccountName());
                                    verifyBean.setType("ADD_USER_AUTH_APP");
                                    models.add(verifyBean);
                                }
                                if (todolistAdapter == null) {
                                    // Argument 1 is used only when this response is the first
                                    // successful one to arrive.
                                    todolistAdapter = new toDoListAdapter(models, getContext(),1);
                                    dolist_recycle.setAdapter(todolistAdapter);
                                } else {
                                    todolistAdapter.notifyDataSetChanged();
                                }
                                if (models.size() <= 0) {
                                    view.setVisibility(View.GONE);
                                }
                                else{
                                    view.setVisibility(View.VISIBLE);
                                }


                            }
                        } catch (Exception e) {

                        }

                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }
                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
    }
    /**
     * 角色变更
     */
    private void inituserRoleDate() {
        // Same request and filtering as initUserDate (AUDITING only, at most two items) but with
        // orderType CHANGE_ROLE.
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("orderType", "CHANGE_ROLE");
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" +PreferencesUtils.getString(context,"ip") + ":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null,resParam,
                url + "/rest/workorder/auditList", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            if (res.optBoolean("success")) {
                                JSONArray resArr=res.optJSONArray("data");
                                int i=0;
                                for(int j=0;j<resArr.length();j++){
                                    verifybean verifyBean= MyTools.getGson().fromJson(resArr.optJSONObject(j).toString(),verifybean.class);
                                    if(WorkorderStatusEnum.AUDITING== WorkorderStatusEnum.getWorkorderStatusEnum(verifyBean.getStatus())){
                                        models.add(verifyBean);
                                        i++;
                                        if(i>=2){
                                            break;
                                        }
                                    }

                                }
                                if (todolistAdapter == null) {
                                    // Argument 2 is used only when this response is the first
                                    // successful one to arrive.
                                    todolistAdapter = new toDoListAdapter(models, getContext(),2);
                                    dolist_recycle.setAdapter(todolistAdapter);
                                } else {
                                    todolistAdapter.notifyDataSetChanged();
                                }
                            }
                            // This check sits outside the success branch, so the visibility is
                            // recomputed from the shared list even when "success" is false.
                            if (models.size() <= 0) {
                                view.setVisibility(View.GONE);
                            }
                            else{
                                view.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {

                        }

                        Log.d("accountVerifyActivity", "应用-->" + response);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
    }
}
