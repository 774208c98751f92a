/*
 * Shows a short list of pending audit items gathered from three server queries into one shared
 * list. onCreateView sets up a vertical RecyclerView with dividers and calls initUserDate.
 * initUserDate clears the list and fires three POSTs back to back, for added-user work orders,
 * app-permission requests and role-change work orders. Each successful response appends to models,
 * creates the adapter if none exists yet or otherwise notifies it, and shows or hides the
 * fragment's root view by whether the list is empty. The requests are not chained, so the first
 * successful response decides the type code the adapter is built with.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.Context;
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

public class toDoListFragment extends BaseFragment {
    private RecyclerView dolist_recycle;
    private toDoListAdapter todolistAdapter;
    /**
     * Filled by all three response handlers and passed to the adapter when it is created. It is
     * cleared only in initUserDate and otherwise only appended to, which is why the handlers
     * refresh with notifyDataSetChanged.
     */
    private ArrayList<verifybean> models = new ArrayList<>();
    private TextView wushuju_title;
    /**
     * Root of the inflated layout. The handlers toggle its visibility, so an empty result hides
     * the whole fragment content, wushuju_title included.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied
        // by this inflation.
        view = inflater.inflate(R.layout.activity_todolist, null);
        dolist_recycle = view.findViewById(R.id.dolist_recycle);
        wushuju_title = (TextView) view.findViewById(R.id.wushuju_title);
        dolist_recycle.setHasFixedSize(true);
        dolist_recycle.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        dolist_recycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The requests start only after dolist_recycle and view are assigned, because every
        // response handler uses both.
        initUserDate();
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The list is cleared only here. The three requests are then issued without waiting:
     * initAppDate and inituserRoleDate are called right after this request is queued, not from its
     * callback. Responses may therefore arrive in any order, and their items are appended in
     * arrival order.
     */
    private void initUserDate() {
        if (models != null) {
            models.clear();
        }
        Map<String, String> resParam = new HashMap<>();
        resParam.put("orderType", "ADD_USER");
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam, url + "/rest/workorder/auditList", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        int cout = 0;
                        // Keeps at most two entries whose status maps to AUDITING and then stops
                        // scanning. For example, statuses AUDITING, another, AUDITING, AUDITING
                        // keep the first and third. If data is missing, optJSONArray returns null
                        // and length() throws; the empty catch then swallows it, so nothing is
                        // added.
                        for (int i = 0; i < resArr.length(); i++) {
                            verifybean verifybean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), verifybean.class);
                            if (WorkorderStatusEnum.AUDITING == WorkorderStatusEnum.getWorkorderStatusEnum(verifybean.getStatus())) {
                                models.add(verifybean);
                                cout++;
                                if (cout >= 2) {
                                    break;
                                }
                            }
                        }

                        // Whichever handler gets here first creates the adapter with its own type
                        // code: 0 here, 1 for app requests, 2 for role changes. Later handlers
                        // only notify the existing adapter.
                        if (todolistAdapter == null) {
                            todolistAdapter = new toDoListAdapter(models, getContext(),0);
                            dolist_recycle.setAdapter(todolistAdapter);
                        } else {
                            todolistAdapter.notifyDataSetChanged();
                        }
                        // Hides the root view while nothing has been collected; in this handler
                        // the check runs only when success is true.
                        if (models.size() <= 0) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                // Runs after the try, so the raw body is logged whether or not parsing succeeded.
                Log.d("accountVerifyActivity", "应用-->" + response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
        initAppDate();
        inituserRoleDate();
    }

    /**
     * Queries app-permission requests with orderType 0 at the same endpoint base as the other two
     * queries.
     */
    private void initAppDate() {
        Map<String, String> resParam = new HashMap<>();
        resParam.put("orderType", "0");
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam, url + "/rest/workorder/auditNewList", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        JSONArray resArr = RES.optJSONArray("data");
                        // Every returned entry is added, with no status filter and no cap. Each is
                        // converted into a verifybean whose content is the app name, whose creator
                        // is the account name and whose type is ADD_USER_AUTH_APP.
                        for (int i = 0; i < resArr.length(); i++) {
                            apkPermissonBean apkPermissonbean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), apkPermissonBean.class);
                            verifybean verifybean = new verifybean();
                            verifybean.setContent(apkPermissonbean.getAppName());
                            verifybean.setCreatorName(apkPermissonbean.getAccountName());
                            verifybean.setType("ADD_USER_AUTH_APP");
                            models.add(verifybean);
                        }

                        if (todolistAdapter == null) {
                            todolistAdapter = new toDoListAdapter(models, getContext(),1);
                            dolist_recycle.setAdapter(todolistAdapter);
                        } else {
                            todolistAdapter.notifyDataSetChanged();
                        }
                        if (models.size() <= 0) {
                            view.setVisibility(View.GONE);
                        } else {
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
     * Same endpoint, filter and two-item cap as initUserDate, with orderType CHANGE_ROLE; its
     * items join the same shared list.
     */
    private void inituserRoleDate() {
        Map<String, String> resParam = new HashMap<>();
        resParam.put("orderType", "CHANGE_ROLE");
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam, url + "/rest/workorder/auditList", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                try {
                    JSONObject RES = new JSONObject(response);
                    if (RES.optBoolean("success")) {
                        int cout=0;
                        JSONArray resArr = RES.optJSONArray("data");
                        for (int i = 0; i < resArr.length(); i++) {
                            verifybean verifybean = MyTools.getGson().fromJson(resArr.optJSONObject(i).toString(), verifybean.class);
                            if (WorkorderStatusEnum.AUDITING == WorkorderStatusEnum.getWorkorderStatusEnum(verifybean.getStatus())) {
                                models.add(verifybean);
                                cout++;
                                if (cout >= 2) {
                                    break;
                                }
                            }
                        }
                        if (todolistAdapter == null) {
                            todolistAdapter = new toDoListAdapter(models, getContext(),2);
                            dolist_recycle.setAdapter(todolistAdapter);
                        } else {
                            todolistAdapter.notifyDataSetChanged();
                        }
                    }
                    // Unlike in the other two handlers, this visibility check runs even when
                    // success is false, as long as the body parses as a JSON object.
                    if (models.size() <= 0) {
                        view.setVisibility(View.GONE);
                    } else {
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
