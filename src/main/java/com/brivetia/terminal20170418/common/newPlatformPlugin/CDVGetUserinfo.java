/*
 * A Cordova plugin that answers the "getUserinfo" action with the cached user profile. It reads
 * the UserInfo JSON stored under "userInfoCacheKey", passes it through Gson with HTML escaping
 * off, and returns it to JavaScript. When the "jiFenLoginResp" preference is empty, the reply is a
 * JSON string holding code "0", the profile under "msg" and the server address from UrlConfig2017.
 * Otherwise only the profile object is returned. Any exception sends a JSON_EXCEPTION error
 * instead.
 */
package com.brivetia.terminal20170418.common.newPlatformPlugin;

import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.terminal20170418.UrlConfig2017;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class CDVGetUserinfo extends CordovaPlugin {
	/**
	 * This field is static, so the last serialized profile is shared by all instances of the
	 * plugin.
	 */
	private static String useraccount = "";
	public CallbackContext callbackContext;
	public boolean result = false;
	/**
	 * The same object is reused across calls; each getUserinfo call puts the same three keys and
	 * overwrites the earlier values.
	 */
	public JSONObject jsonObj = new JSONObject();

	@Override
	public boolean execute(String action, final JSONArray args,final CallbackContext callbackContext) {
		setCallbackContext(callbackContext);
		try {
			if(action.equals("getUserinfo")){
				String userRole = PreferencesUtils.getString(cordova.getActivity(), "jiFenLoginResp", "");
				if (TextUtils.isEmpty(userRole)) {
					Log.e("=================", "====================");
					String url = UrlConfig2017.ip + ":" + UrlConfig2017.port;
					Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
					UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(cordova.getActivity(), "userInfoCacheKey"),
							UserInfo.class);
					useraccount = gsons.toJson(userInfo);
					JSONObject jsonObject2 = new JSONObject(useraccount);
					jsonObj.put("code", "0");
					jsonObj.put("msg", jsonObject2);
					jsonObj.put("serviceUrl", url);
					Log.e("==", jsonObj.toString());
					callbackContext.success(jsonObj.toString());
					result = true;
				} else {
					String url = UrlConfig2017.ip+":"+UrlConfig2017.port;
					new ArrayList<>();
					Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
					UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(cordova.getActivity(), "userInfoCacheKey"),
							UserInfo.class);
					useraccount = gsons.toJson(userInfo);
					JSONObject jsonObject2 = new JSONObject(useraccount);
					jsonObj.put("code", "0");
					jsonObj.put("msg", jsonObject2);
					jsonObj.put("serviceUrl", url);
					// Only the parsed profile is returned here; the code and serviceUrl written
					// into jsonObj are not part of this reply.
					callbackContext.success(jsonObject2);
					result = true;

				}
			}
			if(action.equals("openSearch")){

			}

		} catch (Exception e) {
			e.printStackTrace();
			// An exception, for example a cached profile that is not a JSON object, sends the
			// JSON_EXCEPTION status name as the error string.
			callbackContext.error(PluginResult.Status.JSON_EXCEPTION.toString());
		}
		return result;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}

}
