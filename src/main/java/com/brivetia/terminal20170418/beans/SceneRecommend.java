/*
 * Groups scene entries from a JSON response by scene id. parseScene walks the "list" array and
 * creates one SceneRecommend for each distinct SCENEID the first time it appears. Each element is
 * mapped to an AppBean through the shared Gson from MyTools and appended to that scene's app list.
 * The other members are plain accessors.
 */
package com.brivetia.terminal20170418.beans;

import android.util.Log;

import com.brivetia.terminal20170418.common.utils.MyTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneRecommend {
	private String SCENENAME_CN;
	private String sceneId;
	private String sceneIcon;
	private List<AppBean> appList;
	public String getSCENENAME_CN() {
		return SCENENAME_CN;
	}
	public void setSCENENAME_CN(String sCENENAME_CN) {
		SCENENAME_CN = sCENENAME_CN;
	}
	public String getSceneId() {
		return sceneId;
	}
	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	public String getSceneIcon() {
		return sceneIcon;
	}
	public void setSceneIcon(String sceneIcon) {
		this.sceneIcon = sceneIcon;
	}
	public List<AppBean> getAppList() {
		return appList;
	}
	public void setAppList(List<AppBean> appList) {
		this.appList = appList;
	}
	public static Map<String,SceneRecommend> parseScene(String result) throws JSONException {
		Map<String,SceneRecommend> map = new HashMap<String,SceneRecommend>();
		// Empty input returns an empty map instead of throwing, but text that is not valid JSON
		// still throws JSONException from the constructor below.
		if (StringUtils.isEmpty(result)) {
			return map;
		}
		JSONObject jsonObject = new JSONObject(result);
		// A missing "error" field counts the same as an error, so only a response that carries
		// error=false is parsed.
		if (jsonObject.isNull("error") || jsonObject.getBoolean("error")) {
			return map;
		}
		Log.e("应用场景--result---", "result="+result);
		if(!jsonObject.isNull("list")){
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				// An element without SCENEID is skipped, including its app.
				if(!obj.isNull("SCENEID")){
					String sceneId = obj.getString("SCENEID" );
					if(!map.containsKey(sceneId)){
						map.put(sceneId, new SceneRecommend());
					}
					AppBean appBean = MyTools.getGson().fromJson(obj.toString(), AppBean.class);
					SceneRecommend sceneRecommend = map.get(sceneId);
					// Every later element of the same scene that carries an icon overwrites it, so
					// the last non-null icon wins.
					if(!obj.isNull("SCENEICON")){
						sceneRecommend.setSceneIcon(obj.getString("SCENEICON"));
					}
					if(sceneRecommend.getAppList() == null){
						sceneRecommend.setAppList(new ArrayList<AppBean>());
					}
					// Apps keep their array order within each scene; for example, ids A, B, A give
					// scene A two apps and scene B one.
					List<AppBean> appList = sceneRecommend.getAppList();
					appList.add(appBean);
				}
			}
		}
		return map;
	}
}
