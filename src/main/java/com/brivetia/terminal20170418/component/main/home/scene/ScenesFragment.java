/*
 * Shows the server's scene recommendations as titled grids of apps, one section per scene. When
 * the view is created it first renders the scene list cached in SharedPreferences, then posts a
 * request for a fresh list. A successful response always replaces the cache but is rendered only
 * while mapSceneRecommend is still null, so an already-shown cached screen picks up new data on a
 * later view creation. Both paths hand the same JSON shape to parseScene, which groups flat rows
 * by SCENEID. processData then turns the resulting map into sections whose clicks launch an app or
 * open its detail or web page.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.BaseAppBean;
import com.brivetia.terminal20170418.beans.SceneRecommend;
import com.brivetia.terminal20170418.beans.StringUtils;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.appdetail.AppDetailActivity;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenesFragment extends BaseFragment {

    /**
     * Holds the grid of the most recently built section, because processData overwrites it for
     * each scene.
     */
    private MyGridView gv_fragment;
    /**
     * Like gv_fragment, ends up holding the adapter of the last section built.
     */
    private RepositoryAdapter2 adapter;
    /**
     * Maps scene id to scene. It stays null until a cached or fetched list has been parsed, and
     * the network callback renders only while it is null.
     */
    private Map<String, SceneRecommend> mapSceneRecommend;
    /**
     * Container that receives one inflated section per scene.
     */
    private LinearLayout dynamic_scene_root;
    LinearLayout parentLayout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_scenes, container, false);
        parentLayout = (LinearLayout) fragmentView.findViewById(R.id.parentLayout);
        dynamic_scene_root = (LinearLayout) fragmentView.findViewById(R.id.dynamic_scene_root);
        // The cache is loaded before the request is issued, so mapSceneRecommend is already set
        // when the network callback checks it.
        loadNativeCache();
        loadScenesFromNet();
        return fragmentView;
    }

    private void loadNativeCache() {
        // Reading with a null default tells a missing key apart from a stored value. With no key,
        // the map stays null and the network response gets rendered.
        String sceneCacheJson = context.getSharedPreferences("scene_cache_name", Context.MODE_PRIVATE).getString("scene_cache", null);
        if (sceneCacheJson == null) {
            return;
        }
        sceneCacheJson = context.getSharedPreferences("scene_cache_name", Context.MODE_PRIVATE).getString("scene_cache", "");
        if (sceneCacheJson != null && !sceneCacheJson.isEmpty()) {
            try {
                JSONObject jobj = new JSONObject(sceneCacheJson);
                // A missing "error" reads as false here, but parseScene needs the key present and
                // false. Without it parseScene returns an empty map, which is non-null and so also
                // keeps the network response from rendering.
                if (!jobj.optBoolean("error")) {
                    if (mapSceneRecommend != null) {
                        mapSceneRecommend = null;
                    }
                    mapSceneRecommend = parseScene(jobj.toString());
                    processData();
                }
            } catch (Exception e) {
                // A malformed cache makes parseScene throw before assignment, leaving
                // mapSceneRecommend null so the network result is shown instead.
                e.printStackTrace();
            }
        }
    }

    //场景应用（网络路由请求）
    private void loadScenesFromNet() {
        Gson gson = MyTools.getGson();
        String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", null);
        String area = null;
        try {
            // With no cached area, Gson returns null, reading NAME throws NullPointerException,
            // and the second catch leaves area null so it is not sent.
            AreaBean mAreaBean = gson.fromJson(areaJson, AreaBean.class);  //重新获取分区码
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(context, "tokenCacheKey", null);
        Map<String, String> params = new HashMap<>();
        // Area and token are sent only when non-empty; devicetype is always sent as "phone".
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        // The server address is built from the stored ip and port plus the workplace path, then
        // the scene list path is appended.
        String mUrl = "http://" + ip + ":" + port + UrlConfig2017.workplace;
        params.put("devicetype", "phone");
        NoHttpCallBack.getInstance().requestStringPost(context, 0, null, params,
                mUrl + "/rest/client/app/scene/list", new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (!jobj.optBoolean("error")) {
                                // commit writes synchronously, and the cache is replaced even when
                                // a cached list is already on screen, so the new data appears the
                                // next time the view is created.
                                context.getSharedPreferences("scene_cache_name", Context.MODE_PRIVATE).edit().putString("scene_cache",
                                        jobj.toString()).commit();
                                // Rendering here only when nothing was parsed earlier keeps
                                // sections from being added a second time to dynamic_scene_root,
                                // which is never cleared.
                                if (mapSceneRecommend == null) {
                                    mapSceneRecommend = parseScene(jobj.toString());
                                    processData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false);
    }

    private void processData() {
        // Visits scenes by index into the key set. HashMap order is unspecified, so sections need
        // not follow the server's order.
        for (int i=0; i<mapSceneRecommend.size(); i++) {
            Set<String> titleList = mapSceneRecommend.keySet();
            String[] name = titleList.toArray(new String[0]);
            View noodRoot = View.inflate(context, R.layout.fragment_dynamic_scene_mit, null);
            TextView title = (TextView) noodRoot.findViewById(R.id.dynmic_scene_title);
            SceneRecommend mSceneRecommend = mapSceneRecommend.get(name[i]);

            // The copy is captured by both click listeners, so a clicked position indexes the same
            // list the adapter displays. getAppList is non-null for every scene parseScene builds.
            final List<AppBean> appList = new ArrayList<AppBean>();
            appList.addAll(mSceneRecommend.getAppList());

            // A scene with no Chinese name gets an empty title rather than the text "null".
            title.setText(mSceneRecommend.getSCENENAME_CN() == null ? "" : mSceneRecommend.getSCENENAME_CN());
            gv_fragment = (MyGridView) noodRoot.findViewById(R.id.dynamic_grid_view);
            dynamic_scene_root.addView(noodRoot);
            adapter = new RepositoryAdapter2(fragmentView.getContext(), appList, R.layout.list_item_repository_app2,
                    new OnBtnAddClickListener() {
                        @Override
                        public void OnBtnAddClick(AppBean app, View btn) {
                            // ADDSTATE true launches the app through MyTools with the configured
                            // ip and port and an empty access key; false opens the detail page
                            // instead.
                            if (app.getADDSTATE()) {
                                String ip = UrlConfig2017.ip;
                                String port = UrlConfig2017.port;
                                Info info = new Info();
                                info.setIp(ip);
                                info.setPort(port);
                                info.setAccess_key("");
                                MyTools.startPltAppWithAttr(context, app.STARTINFO, info, "", null);
                            } else {
                                AppDetailActivity.start(context, app);
                            }
                        }
                    });
            gv_fragment.setAdapter(adapter);
            // The section is already attached at this point, so the grid is refreshed right after
            // its adapter is set.
            adapter.notifyDataSetChanged();

            gv_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Usage is recorded for every click, before the type check, including types
                    // that are then ignored.
                    Util.appUse(context, appList.get(position));
                    if ("NATIVE".equals(appList.get(position).TYPE)) {
                        // Native apps are checked by their start info; an installed one has its
                        // recommendation weight bumped by SaveClickAppDetai and is then launched,
                        // while a missing one opens the detail page.
                        boolean isInstall = MyTools.isAppInstalled(context, appList.get(position).getStartInfo());
                        if (isInstall) {
                            SaveClickAppDetai.saveStartInfo(context, appList.get(position));

                            String ip = UrlConfig2017.ip;
                            String port = UrlConfig2017.port;
                            Info info = new Info();
                            info.setIp(ip);
                            info.setPort(port);
                            info.setAccess_key("");
                            MyTools.startPltAppWithAttr(context, appList.get(position).STARTINFO, info, "", null);
                        } else {
                            AppDetailActivity.start(context, appList.get(position));
                        }
                    } else if ("WEB".equals(appList.get(position).TYPE)) {
                        PlatformWebActivity.start(context, appList.get(position).getStartInfo());
                    }
                }
            });
        }
    }

    /**
     * Turns the scene list JSON into a map from SCENEID to SceneRecommend, collecting each row's
     * app into that scene's list. For example, rows for scenes a, b and a with apps 1, 2 and 3
     * give a with [1, 3] and b with [2].
     */
    public static Map<String, SceneRecommend> parseScene(String str) throws JSONException {
        Map<String, SceneRecommend> map = new HashMap<String, SceneRecommend>();
        // Empty input returns an empty map; malformed JSON throws JSONException to the caller.
        if (StringUtils.isEmpty(str)) {
            return map;
        }

        JSONObject data;

        data = new JSONObject(str);

        // The "error" key must be present and false; otherwise the result is an empty map.
        if (!data.isNull("error") && !data.getBoolean("error")) {
            if (!data.isNull("list")) {
                JSONArray list = data.getJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);

                    // Rows without SCENEID are dropped entirely.
                    if (!json.isNull("SCENEID")) {
                        String sceneId = json.getString("SCENEID");
                        SceneRecommend sceneRecommend;

                        if (!map.containsKey(sceneId)) {
                            sceneRecommend = new SceneRecommend();
                            map.put(sceneId, sceneRecommend);
                        }

                        AppBean app = new AppBean();
                        sceneRecommend = map.get(sceneId);
                        // Scene icon and name are set from each row, so the last non-null value
                        // among a scene's rows wins.
                        if (!json.isNull("SCENEICON")) {
                            sceneRecommend.setSceneIcon(json.getString("SCENEICON"));
                        }
                        if (!json.isNull("SCENENAME_CN")) {
                            sceneRecommend.setSCENENAME_CN(json.getString("SCENENAME_CN"));
                        }
                        if (!json.isNull("ADDSTATE")) {
                            app.ADDSTATE = json.getBoolean("ADDSTATE");
                        }
                        if (!json.isNull("APP_ID")) {
                            app.setAppId(json.getString("APP_ID"));
                            // getInt accepts a number or numeric string; a non-numeric APP_ID
                            // throws JSONException and aborts the whole parse.
                            app.APP_ID = json.getInt("APP_ID");
                        }
                        if (!json.isNull("NAME")) {
                            app.setAppName(json.getString("NAME"));
                            app.NAME = json.getString("NAME");
                        }
                        if (!json.isNull("NAME_EL")) {
                            app.setAppNameEn(json.getString("NAME_EL"));
                            app.NAME_EL = json.getString("NAME_EL");
                        }
                        if (!json.isNull("ICON")) {
                            app.setAppIco(json.getString("ICON"));
                            app.ICON = json.getString("ICON");
                        }
                        if (!json.isNull("DOWNLOADURL")) {
                            String url = json.getString("DOWNLOADURL");

                            if (!StringUtils.isEmpty(url)) {
                                if (url.startsWith("http")) {
                                }
                            }
                            app.DOWNLOADURL = url;
                        }
                        if (!json.isNull("STARTINFO")) {
                            app.setStartInfo(json.getString("STARTINFO"));
                            app.STARTINFO = json.getString("STARTINFO");
                        }
                        if (!json.isNull("COMPANY")) {
                            app.COMPANY = json.getString("COMPANY");
                        }
                        if (!json.isNull("UPDATE_DATE")) {
                            app.UPDATE_DATE = json.getString("UPDATE_DATE");
                        }
                        if (!json.isNull("CATEGORY")) {
                            app.CATEGORY = json.getString("CATEGORY");
                        }
                        // First auth mapping: "0" gives PUBLIC, anything else UNAUTH. The later
                        // PUBLICSTATE block can override it.
                        if (!json.isNull("PUBLICSTATE")) {
                            app.setAuth("0".equals(json.getString("PUBLICSTATE"))
                                    ? BaseAppBean.AUTH.PUBLIC : BaseAppBean.AUTH.UNAUTH);
                        }
                        if (!json.isNull("APPLEVEL")) {
                            // setAppLevel receives the truncated integer while APPLEVEL keeps the
                            // fraction, e.g. 4.5 gives 4 and 4.5f.
                            app.setAppLevel(json.getInt("APPLEVEL"));
                            app.APPLEVEL = (float) json.getDouble("APPLEVEL");
                        }
                        // A TYPE other than NATIVE, WEB or SERVICE leaves the app untyped, so
                        // clicks on it only record usage.
                        if (!json.isNull("TYPE")) {
                            String type = json.getString("TYPE");

                            if ("NATIVE".equals(type)) {
                                app.setAppType(BaseAppBean.APP_TYPE.NATIVE);
                                app.TYPE = "NATIVE";
                            } else if ("WEB".equals(type)) {
                                app.setAppType(BaseAppBean.APP_TYPE.WEB);
                                app.TYPE = "WEB";
                            } else if ("SERVICE".equals(type)) {
                                app.setAppType(BaseAppBean.APP_TYPE.SERVICE);
                                app.TYPE = "SERVICE";
                            }
                        }
                        // ADDSTATE is read again here to also set it through the setter; both
                        // reads give the same value.
                        if (!json.isNull("ADDSTATE")) {
                            boolean installed = json.getBoolean("ADDSTATE");
                            app.setADDSTATE(installed);
                            app.ADDSTATE = installed;
                        }
                        if (!json.isNull("ACTIVITY")) {
                            String activity = json.getString("ACTIVITY");
                            app.ACTIVITY = activity;
                        }
                        if (!json.isNull("NEW")) {
                            app.setLatest(json.getBoolean("NEW"));
                            app.NEW = json.getBoolean("NEW");
                        }
                        if (!json.isNull("VERSION")) {
                            app.VERSION = json.getString("VERSION");
                        }
                        if (!json.isNull("VERSION_CODE")) {
                            // Numeric version codes are stored as text, e.g. 12 becomes "12".
                            app.VERSION_CODE = "" + json.getInt("VERSION_CODE");
                        }
                        if (!json.isNull("USE_VERSION_CODE")) {
                            app.setUserVersionCode(json.getInt("USE_VERSION_CODE"));
                            app.USE_VERSION_CODE = "" + json.getInt("USE_VERSION_CODE");
                        }
                        if (!json.isNull("FORCE_UPDATE_BEFORE")) {
                            app.setForceUpdateVersion(json.getInt("FORCE_UPDATE_BEFORE"));
                            app.FORCE_UPDATE_BEFORE = "" + json.getInt("FORCE_UPDATE_BEFORE");
                        }
                        if (!json.isNull("FORCE_UPDATE")) {
                            app.setForceUpdate(json.getInt("FORCE_UPDATE"));
                            app.FORCE_UPDATE = json.getInt("FORCE_UPDATE");
                        }
                        if (!json.isNull("UPDATE_DATE")) {
                            // UPDATE_DATE, kept as text above, must also parse as a long
                            // millisecond time, or the whole parse fails.
                            long time = json.getLong("UPDATE_DATE");
                            app.setDate(new Date(time));
                        }
                        if (!json.isNull("INFO")) {
                            String intro = json.getString("INFO");
                            app.setAppInfo(intro);
                            app.INFO = intro;
                        }
                        if (!json.isNull("D")) {
                            int downloadCount = json.getInt("D");
                            app.setDownCount(downloadCount);
                            app.D = (float) downloadCount;
                        }
                        if (!json.isNull("CATEGORY")) {
                            String category = json.getString("CATEGORY");
                            app.setCategory(category);
                            app.CATEGORY = category;
                        }
                        // optString yields an empty string when PUBLICSTATE is absent, which
                        // leaves auth unchanged. "1" turns the earlier UNAUTH into AUTHED, while
                        // an unlisted value such as "3" keeps UNAUTH from the first mapping.
                        String pubState = json.optString("PUBLICSTATE");
                        app.setPublicState(pubState);
                        if ("0".equals(pubState)) {
                            app.setAuth(BaseAppBean.AUTH.PUBLIC);
                        } else if ("1".equals(pubState)) {
                            app.setAuth(BaseAppBean.AUTH.AUTHED);
                        } else if ("2".equals(pubState)) {
                            app.setAuth(BaseAppBean.AUTH.UNAUTH);
                        }
                        if (!json.isNull("USE_4A_AUTHEN")) {
                            app.setAuthType(String.valueOf(json.getInt("USE_4A_AUTHEN")));
                        }
                        if (!json.isNull("RELATED_SYSTEM")) {
                            app.setSysFlag(json.getString("RELATED_SYSTEM"));
                        }
                        if (!json.isNull("USECOUNT")) {
                            app.setUsecount(json.getString("USECOUNT"));
                        }
                        if (!json.isNull("APP_SIZE")) {
                            app.setApp_size(json.getString("APP_SIZE"));
                            app.APP_SIZE = json.getString("APP_SIZE");
                        }

                        // The app list is created on a scene's first app row, so every scene in
                        // the map has a non-null list.
                        if (sceneRecommend.getAppList() == null) {
                            sceneRecommend.setAppList(new ArrayList<AppBean>());
                        }
                        sceneRecommend.getAppList().add(app);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
