/*
 * Builds an organisation tree of departments and users from the deptUserTree endpoint and shows it
 * in a TreeView. initUI configures the tree and its click listener, then getOrganizal posts the
 * cached token and, if a cached area can be read, its name. On success, the top-level entries
 * become root nodes. findChild then walks each node's embedded children JSON depth-first, hanging
 * every child under its parent's id and name. A progress dialog built by startProgress is shown
 * when the request starts and dismissed when it finishes.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import component.inspur.treeview.FatherRightImageClickListener;
import component.inspur.treeview.IdNameLeaf;
import component.inspur.treeview.Node;
import component.inspur.treeview.TreeView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationalActivity extends BaseActivity {
    TreeView mTreeView;
    /**
     * Top-level nodes from the last successful response; each keeps its raw children JSON for
     * findChild to expand.
     */
    private List<IdNameLeaf> mFatherList ;
    private List<IdNameLeaf> mChildList ;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userToolBar(false);
        setContentView(R.layout.activity_organizational_set);
        initUI();
        findViewById(R.id.cxhBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUI() {
        mTreeView= (TreeView) findViewById(R.id.demoTreeView);
        mTreeView.setFatherRightImageVisiable(true);
        mTreeView.setLeafNodeCheckBoxVisiable(false);
        mTreeView.setOnFatherRightImageClickListener(new FatherRightImageClickListener() {
            @Override
            public void onFatherRightImageClick(Node clickNode) {

            }

            @Override
            public void onFatherItemClick(Node fatherClickNode) {
                //检查子节点
                if(fatherClickNode.getChildren().size()>0){
                    return;
                }
                // Clicking a node that has children does nothing further here; only childless
                // nodes reach this point and the toast with the node's id, name and type.
                searchTarget();
                Toast.makeText(OrganizationalActivity.this, fatherClickNode.getId() + "  ," + fatherClickNode.getName() + "," + fatherClickNode.getType(), Toast.LENGTH_LONG).show();

            }
        });

        getOrganizal();
    }

    private void searchTarget(){

    }

    private void getOrganizal(){
        // The dialog must exist before the request is queued, because onStart shows it and
        // onFinish dismisses it through the same field.
        startProgress();
        RequestQueue queue = NoHttp.newRequestQueue();
        String url = "http://" + PreferencesUtils.getString(OrganizationalActivity.this, "ip") + ":" + PreferencesUtils.getString(OrganizationalActivity.this, "port") + UrlConfig2017.workplace;
        Request<String> request = NoHttp.createStringRequest(url + "/rest/client/deptUserTree", RequestMethod.POST);
        request.add("token", PreferencesUtils.getString(OrganizationalActivity.this, "tokenCacheKey", ""));
        Gson gson = MyTools.getGson();
        // The area comes from a cached JSON string. An empty cache makes Gson return null, and a
        // malformed one throws a caught JsonSyntaxException, so in both cases mAreaBean stays null
        // and the request goes out without an area.
        String areaJson = PreferencesUtils.getString(OrganizationalActivity.this, "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(areaJson, AreaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mAreaBean != null) {
            request.add("area", mAreaBean.NAME);
        }
       queue.add(1, request, new OnResponseListener<String>() {
           @Override
           public void onStart(int what) {
               showProgress();
           }

           @Override
           public void onSucceed(int what, Response<String> response) {
               LogUtils.d("组织架构 = "+response.get());
               try {
                   JSONObject jsonObject = new JSONObject(response.get());
                   int code = jsonObject.getInt("code");
                   // Only code 1000 is treated as data; any other code shows the server message. A
                   // 1000 response with an empty data array leaves the tree unchanged.
                   if (code == 1000) {//有数据
                       String itemStr = jsonObject.getString("data");
                       JSONArray jsonArray = new JSONArray(itemStr);
                       if (jsonArray.length()>0){
                           mFatherList = new ArrayList<>();
                           for(int i=0;i<jsonArray.length();i++){
                               String parentID = new JSONObject(jsonArray.getString(i)).getString("uuid");
                               String parentName = new JSONObject(jsonArray.getString(i)).getString("name");
                               // children is kept as its raw JSON string and parsed later by
                               // findChild, one level at a time.
                               String chiledList = new JSONObject(jsonArray.getString(i)).getString("children");
                               String type = new JSONObject(jsonArray.getString(i)).getString("type");
                               // DEPT entries become non-leaf nodes and USER entries leaf nodes
                               // (third argument true); entries of any other type are dropped,
                               // together with everything beneath them.
                               if(type.equals("DEPT")){
                                   IdNameLeaf idNameLeaf=new IdNameLeaf(parentID,parentName,false,chiledList,type);
                                   mFatherList.add(idNameLeaf);
                               }else if(type.equals("USER")){
                                   IdNameLeaf idNameLeaf=new IdNameLeaf(parentID,parentName,true,chiledList,type);
                                   mFatherList.add(idNameLeaf);
                               }

                           }
                           // Roots are hung with a null parent id and name first, so each later
                           // hanging call in findChild finds its parent already in the tree.
                           mTreeView.hanging(null,null,mFatherList);
                           findChild(mFatherList);
                       }

                   }else{
                       Util.ToastUtil.showToast(OrganizationalActivity.this,jsonObject.getString("message"));
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }

           }

           @Override
           public void onFailed(int what, Response<String> response) {

           }

           @Override
           public void onFinish(int what) {
            dismissProgress();
           }
       });

    }

    /**
     * Depth-first expansion: for each node it parses the children string, hangs the resulting list
     * under the node's id and name, then recurses into that list before moving to the next
     * sibling. For department A holding department B, which holds user C, the hanging calls come
     * in the order A's list [B], B's list [C], C's list. A parse error ends the remaining siblings
     * of the current call only; the caller's own loop carries on.
     */
    private List<IdNameLeaf> findChild(List<IdNameLeaf> mFatherList){
        try {
            mChildList = new ArrayList<>();
            if(mFatherList.size()>0){
                for(int i=0;i<mFatherList.size();i++){
                    String Pid = mFatherList.get(i).id;
                    String PName = mFatherList.get(i).name;
                    List<IdNameLeaf> childList = new ArrayList<>();
                    JSONArray j1 = new JSONArray(mFatherList.get(i).childList);
                    for(int j=0;j<j1.length();j++){
                        if (j1.length() > 0) {
                            String pId = new JSONObject(j1.getString(j)).getString("uuid");
                            String pName = new JSONObject(j1.getString(j)).getString("name");
                            String cList = new JSONObject(j1.getString(j)).getString("children");
                            String type = new JSONObject(j1.getString(j)).getString("type");
                            if(type.equals("DEPT")){
                                IdNameLeaf idNameLeaf=new IdNameLeaf(pId,pName,false,cList,type);
                                childList.add(idNameLeaf);
                            }else if(type.equals("USER")){
                                IdNameLeaf idNameLeaf=new IdNameLeaf(pId,pName,true,cList,type);
                                childList.add(idNameLeaf);
                            }
                        }
                    }
                    // Called even when childList is empty, so every node, leaves included, gets a
                    // hanging call.
                    mTreeView.hanging(Pid,PName,childList);
                    findChild(childList);
                }
            }
        }catch (Exception e){
        }
        return mChildList;
    }


    /**
     * Only builds and configures the dialog; showProgress displays it once the request actually
     * starts.
     */
    public void startProgress() {
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    /**
     * Guards on null and on the current showing state, so a repeated call does nothing.
     */
    public void showProgress() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * Same guards as showProgress, so dismissing an absent or hidden dialog is a no-op.
     */
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
