/*
 * Shows the organization tree. On create it posts the token and a fixed area to the deptUserTree
 * endpoint, parses the JSON reply and hangs the nodes into a TreeView. Top-level entries become
 * mFatherList. findChild then walks each node's stored children JSON recursively and hangs every
 * level under its parent's id and name, so the whole tree is built once when the reply arrives.
 * Tapping an item opens OrgUserInfoActivity with that node's id, and tapping an item's right image
 * opens a temporary chat with it.
 */
package com.brivetia.terminal20170418.component.main.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.widget.ActivityRoot;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.Util;
import com.renvovan.rainbowchat.logic.chat_guest.TempChatActivity;

import component.inspur.treeview.FatherRightImageClickListener;
import component.inspur.treeview.IdNameLeaf;
import component.inspur.treeview.Node;
import component.inspur.treeview.TreeView;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationalActivity extends ActivityRoot {

    TreeView mTreeView;
    /**
     * mFatherList holds the top-level nodes of the reply, and mChildList is assigned by findChild.
     */
    private List<IdNameLeaf> mFatherList,mChildList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews() {
        this.customeTitleBarResId = R.id.main_more_titleBar;
        setContentView(R.layout.activity_organizational);
        getCustomeTitleBar().getLeftBackButton().setVisibility(View.VISIBLE);
        setTitle($$(R.string.organizationStructure));
        mTreeView = (TreeView) findViewById(R.id.demoTreeView);
        //显示图标右图标
        mTreeView.setFatherRightImageVisiable(true);
        // One listener handles two kinds of tap on a tree item: the right image starts a chat, and
        // the item itself opens the member details.
        mTreeView.setOnFatherRightImageClickListener(new FatherRightImageClickListener() {
            @Override
            public void onFatherRightImageClick(Node node) {
                Intent intent = new Intent(OrganizationalActivity.this, TempChatActivity.class);
                // The extras use the chat screen's keys: uid and nickname taken from the node, and
                // 0 for __maxFriend__.
                intent.putExtra("__fromUserUid__", node.getId());
                intent.putExtra("__fromUserNickName__", node.getName());
                intent.putExtra("__maxFriend__", 0);
                // If a chat screen already runs in this task, FLAG_ACTIVITY_CLEAR_TOP closes the
                // activities above it and brings it forward instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onFatherItemClick(Node node) {
                Intent intent=new Intent(OrganizationalActivity.this,OrgUserInfoActivity.class);
                // OrgUserInfoActivity reads this "userId" extra in its initViews.
                intent.putExtra("userId",node.getId());
                startActivity(intent);
            }
        });
        getOrganizal();
    }

    private void getOrganizal() {
        RequestQueue requestQueueNoHttp = NoHttp.newRequestQueue();
        String baseUrl = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        Request<String> requestZhiding = NoHttp.createStringRequest(baseUrl + "/rest/client/deptUserTree", RequestMethod.POST);
        requestZhiding.add("token", PreferencesUtils.getString(this, "tokenCacheKey", ""));
        // The area is a fixed literal here, while OrgUserInfoActivity takes it from the cached
        // area bean.
        requestZhiding.add("area", "湖南");
        requestQueueNoHttp.add(1, requestZhiding, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                showLoading(0, "正在加载");
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("组织架构 = " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    if (jsonObject.getInt("code") == 1000) {
                        // data is read as a string and parsed again as an array. Each element
                        // holds uuid, name, type and children, which is kept as raw JSON text.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        if (jsonArray.length() > 0) {
                            mFatherList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String parentID = new JSONObject(jsonArray.getString(i)).getString("uuid");
                                String parentName = new JSONObject(jsonArray.getString(i)).getString("name");
                                String chiledList = new JSONObject(jsonArray.getString(i)).getString("children");
                                String type = new JSONObject(jsonArray.getString(i)).getString("type");
                                // DEPT entries get false and USER entries get true as the third
                                // constructor argument. Any other type is skipped together with
                                // its children.
                                if (type.equals("DEPT")) {
                                    IdNameLeaf idNameLeaf = new IdNameLeaf(parentID, parentName, false, chiledList, type);
                                    mFatherList.add(idNameLeaf);
                                } else if (type.equals("USER")) {
                                    IdNameLeaf idNameLeaf = new IdNameLeaf(parentID, parentName, true, chiledList, type);
                                    mFatherList.add(idNameLeaf);
                                }
                            }
                            // A null parent id and name hang the top-level list at the root.
                            // findChild then hangs each deeper level under these nodes.
                            mTreeView.hanging(null, null, mFatherList);
                            findChild(mFatherList);
                        }
                    } else {
                        // Any code other than 1000 shows the reply's message field as a toast.
                        Util.ToastUtil.showToast(OrganizationalActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
                dismissLoading();
            }
        });
    }

    /**
     * 根据父UUID查找子UUID
     *
     * @param checkFatherList 父节点列表
     */
    private List<IdNameLeaf> findChild(List<IdNameLeaf> checkFatherList) {

        // Returns the direct children of every node in the given list; each child list has already
        // been hung and recursed into. Example: a DEPT whose children text holds one DEPT and two
        // USER entries gives three nodes, hung under that DEPT's id and name, and findChild then
        // runs on those three.
        List<IdNameLeaf> allChildren = new ArrayList<>();
        try {
            if (checkFatherList.size() > 0) {
                for (int i = 0; i < checkFatherList.size(); i++) {
                    String Pid = checkFatherList.get(i).id;
                    String PName = checkFatherList.get(i).name;
                    // childList is the raw children JSON text saved when the node was built, and
                    // it is parsed as an array here.
                    JSONArray j1 = new JSONArray(checkFatherList.get(i).childList);
                    List<IdNameLeaf> children = new ArrayList<>();
                    for (int j = 0; j < j1.length(); j++) {
                        if (j1.length() > 0) {
                            String pId = new JSONObject(j1.getString(j)).getString("uuid");
                            String pName = new JSONObject(j1.getString(j)).getString("name");
                            String cList = new JSONObject(j1.getString(j)).getString("children");
                            String type = new JSONObject(j1.getString(j)).getString("type");
                            if (type.equals("DEPT")) {
                                IdNameLeaf idNameLeaf = new IdNameLeaf(pId, pName, false, cList, type);
                                children.add(idNameLeaf);
                            } else if (type.equals("USER")) {
                                IdNameLeaf idNameLeaf = new IdNameLeaf(pId, pName, true, cList, type);
                                children.add(idNameLeaf);
                            }
                        }

                    }
                    // Hangs this node's children under it, even when the list is empty, then
                    // recurses so grandchildren are hung depth-first.
                    mTreeView.hanging(Pid, PName, children);
                    findChild(children);
                    allChildren.addAll(children);
                }
            }
        } catch (Exception exception) {

        }

        // Every recursive call also assigns mChildList. The outermost call assigns it last, so
        // afterwards it holds the children of the top-level list.
        mChildList = allChildren;
        return mChildList;
    }
}
