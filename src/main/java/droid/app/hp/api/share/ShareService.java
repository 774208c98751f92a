/*
 * Serves a bound AIDL interface through which clients read the host app's stored login data and
 * server settings and ask it to make HTTP calls. Each bind creates a ShareBinder. Its request
 * method parses a JSON string, branches on the "action" field and answers through whichever of the
 * two registered callbacks is set. The callbacks, the last action and the caller's package name
 * are service fields shared by every binder and worker thread. Usage records, module records, log
 * uploads and web service calls each run on a new thread that posts a form to a server address.
 * Service-call results and module-record failures go back to callbacks; log-upload results go to a
 * main-looper Handler that deletes the uploaded file.
 */
package droid.app.hp.api.share;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.http.NetTool;
import com.brivetia.terminal20170418.common.utils.MyTools;

import droid.app.hp.ApplicationValue;
import droid.app.hp.common.PerferenceModel;
import droid.app.hp.common.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareService extends Service {
	/**
	 * Only one plain callback is held at a time; every binder reads and replaces this same field.
	 */
	private IShareCallback shareCallback;
	private ShareBinder mShareBinder = null;
	private int startId;
	/**
	 * Set by request before branching and read in its catch blocks to label failures. If the
	 * request string itself fails to parse, the failure carries the action left by the previous
	 * request, or null on the first.
	 */
	private String action;
	private IShareCallbackWithAction shareCallbackWithAction;
	/**
	 * Caller-supplied package, used as the key into the business-account mapping.
	 */
	private String packageName;

	/**
	 * 返回代理ShareBinder类的一个实例
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but all binders share the service's callback fields, so a
		// registration through one replaces the callback seen by all.
		mShareBinder = new ShareBinder();
		return mShareBinder;
	}

	/**
	 * 代理ShareBinder（继承IShareService.Stub） IShareService为aidl文件
	 * 
	 */
	private class ShareBinder extends IShareService.Stub {

		/**
		 * 请求方法
		 */
		@Override
		public void request(String request) throws RemoteException {
			try {
				// A missing "action" or "packageName" makes getString throw JSONException, which
				// lands in the first catch and reports a data error.
				JSONObject jsonObject = new JSONObject(request);
				action = jsonObject.getString("action");
				packageName = jsonObject.getString("packageName");
				// Each branch answers both callbacks independently, so a client that registered
				// both gets the value twice; an action that matches no branch gets no reply at
				// all.
				if ("getUserName".equals(action)) {
					if (shareCallback != null) {
						// 通过上传的包名判断是否是业务账号
						String username = PreferencesUtils.getString(
								BaseApplication.getInstance(),
								"usernameCacheKey");
						// The cached login name is the default; a mapping entry for the caller's
						// package replaces it, e.g. mapping {"com.x": "b01"} with packageName
						// "com.x" returns "b01". Each getBusinessAccountMapping call rereads
						// storage.
						if (ApplicationValue.getBusinessAccountMapping() != null
								&& ApplicationValue
										.getBusinessAccountMapping()
										.containsKey(packageName)) {
							username = ApplicationValue
									.getBusinessAccountMapping()
									.get(packageName);
						}
						Log.d("-----", "username=" + username);
						shareCallback.onSuccess(username);
					}
					if (shareCallbackWithAction != null) {
						// 通过上传的包名判断是否是业务账号
						String username = PreferencesUtils.getString(
								BaseApplication.getInstance(),
								"usernameCacheKey");
						if (ApplicationValue.getBusinessAccountMapping() != null
								&& ApplicationValue
										.getBusinessAccountMapping()
										.containsKey(packageName)) {
							username = ApplicationValue
									.getBusinessAccountMapping()
									.get(packageName);
						}
						shareCallbackWithAction.onSuccess("getUserName",
								username);
					}
				} else if ("getIp".equals(action)) {
					if (shareCallback != null) {
						// Falls back to the compiled-in UrlConfig2017.ip when no "ip" preference
						// is stored; the port branch below follows the same pattern.
						shareCallback.onSuccess(PreferencesUtils.getString(
								BaseApplication.getInstance(), "ip",
								UrlConfig2017.ip));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getIp",
								PreferencesUtils.getString(
										BaseApplication.getInstance(), "ip",
										UrlConfig2017.ip));
					}
				} else if ("getPort".equals(action)) {
					if (shareCallback != null) {
						shareCallback.onSuccess(PreferencesUtils.getString(
								BaseApplication.getInstance(), "port",
								UrlConfig2017.port));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getPort",
								PreferencesUtils.getString(
										BaseApplication.getInstance(), "port",
										UrlConfig2017.port));
					}
				} else if ("getServerType".equals(action)) {
					if (shareCallback != null) {
						// Read through PerferenceModel rather than PreferencesUtils, with an empty
						// string as default.
						shareCallback.onSuccess(PerferenceModel
								.getPM(getApplicationContext()).getValue(
										"serverType", ""));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getServerType",
								PerferenceModel.getPM(getApplicationContext())
										.getValue("serverType", ""));
					}
				} else if ("getPassword".equals(action)) {
					if (shareCallback != null) {
						shareCallback.onSuccess(PreferencesUtils.getString(
								getApplicationContext(), "passwordCacheKey"));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getPassword",
								PreferencesUtils.getString(
										getApplicationContext(),
										"passwordCacheKey"));
					}
				} else if ("getCompany".equals(action)) {
					if (shareCallback != null) {
						shareCallback.onSuccess(PreferencesUtils.getString(
								getApplicationContext(), "companynameCacheKey"));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getCompany",
								PreferencesUtils.getString(
										getApplicationContext(),
										"companynameCacheKey"));
					}
				} else if ("getUserInfo".equals(action)) {
					String userInfo;
					// Round-tripping the cached JSON through UserInfo keeps only the fields
					// UserInfo declares; HTML escaping is off so characters such as < and = stay
					// literal.
					Gson gsons = new GsonBuilder().disableHtmlEscaping()
							.create();
					UserInfo userInfos = gsons.fromJson(PreferencesUtils.getString(getApplicationContext(), "userInfoCacheKey"), UserInfo.class);
					String user = gsons.toJson(userInfos);
					if (shareCallback != null) {
						userInfo = user;
						JSONObject json = null;
						// 通过上传的包名判断是否是业务账号
						if (ApplicationValue.getBusinessAccountMapping() != null
								&& ApplicationValue
										.getBusinessAccountMapping()
										.containsKey(packageName)) {
							json = new JSONObject(userInfo);
							// The account is swapped only when the stored user info already has a
							// non-null "useraccount". When the package has no mapping, json stays
							// null and the plain serialized user is sent.
							if (!json.isNull("useraccount")) {
								json.put("useraccount",
										ApplicationValue
												.getBusinessAccountMapping()
												.get(packageName));
							}
						}
						if (json != null) {
							userInfo = json.toString();
						}
						Log.e("-----", "userInfo=" + userInfo);
						shareCallback.onSuccess(userInfo);
					}
					if (shareCallbackWithAction != null) {
						userInfo = user;
						JSONObject json = null;
						// 通过上传的包名判断是否是业务账号
						if (ApplicationValue.getBusinessAccountMapping() != null
								&& ApplicationValue
										.getBusinessAccountMapping()
										.containsKey(packageName)) {
							json = new JSONObject(userInfo);
							if (!json.isNull("useraccount")) {
								// put returns the same JSONObject, so this assignment behaves like
								// the first branch.
								json = json.put(
										"useraccount",
										ApplicationValue
												.getBusinessAccountMapping()
												.get(packageName));
							}
						}
						if (json != null) {
							userInfo = json.toString();
						}
						Log.e("-----", "userInfo=" + userInfo);
						shareCallbackWithAction.onSuccess("getUserInfo",
								userInfo);
					}
				} else if ("getBaseUrl".equals(action)) {
					if (shareCallback != null) {
						String ip = PreferencesUtils.getString(
								getApplicationContext(), "ip", UrlConfig2017.ip);
						String port = PreferencesUtils.getString(
								getApplicationContext(), "port",
								UrlConfig2017.port);
						shareCallback.onSuccess(ip + ":" + port
								+ UrlConfig2017.workplace);
					}
					if (shareCallbackWithAction != null) {
						String ip = PreferencesUtils.getString(
								getApplicationContext(), "ip", UrlConfig2017.ip);
						String port = PreferencesUtils.getString(
								getApplicationContext(), "port",
								UrlConfig2017.port);
						shareCallbackWithAction.onSuccess("getBaseUrl", ip
								+ ":" + port + UrlConfig2017.workplace);
					}
				} else if ("getUserId".equals(action)) {
					if (shareCallback != null) {
						shareCallback.onSuccess(PreferencesUtils.getString(
								getApplicationContext(), "userIdCacheKey"));
					}
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess("getUserId",
								PreferencesUtils.getString(
										getApplicationContext(),
										"userIdCacheKey"));
					}
				}
			} catch (JSONException e) {
				// A RemoteException thrown by a callback inside the try falls into the generic
				// catch below, and one thrown by onFailure here propagates to the binder caller.
				e.printStackTrace();
				if (shareCallback != null) {
					shareCallback.onFailure("数据异常");
				}
				if (shareCallbackWithAction != null) {
					shareCallbackWithAction.onFailure(action, "数据异常！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (shareCallback != null) {
					shareCallback.onFailure("请求失败");
				}
				if (shareCallbackWithAction != null) {
					shareCallbackWithAction.onFailure(action, "请求失败！");
				}
			}
		}

		/**
		 * 注册回调
		 */
		@Override
		public void registerCallback(IShareCallback callback)
				throws RemoteException {
			// Overwrites any earlier callback; passing null stops replies on this channel.
			shareCallback = callback;
		}

		@Override
		public void recordAppUse(String appId, String appType, String appName,
				String appVersion) throws RemoteException {
			// Returns at once; the recording runs on a background thread and its outcome is never
			// reported.
			appUse(appId, appType, appName, appVersion);
		}

		@Override
		public void callService(final String action, String params)
				throws RemoteException {
			// openid and openkey are always sent empty; params is passed unchanged as the web
			// service's request body.
			String openid = "", openkey = "", data = params;
			String serviceName = action;
			invokeOpenWebService(serviceName, openid, openkey, data);
		}

		@Override
		public void uploadLog(String appId, String appType, String appName,
				String appVersion, String filePath) {
			// A missing file ends the call silently, with no callback.
			if (!new File(filePath).exists()) { // 判断用户上传的路径是否存在,
				return;
			}
			String pltVersion; // 获取当前版本
			PackageManager pm = getPackageManager();
			PackageInfo pi = null;
			try {
				// Reads the host app's own version name, not the caller's, to send as pltVersion.
				pi = pm.getPackageInfo(getApplicationContext().getPackageName(),
						0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// The handler built for filePath deletes the file once the upload reports success, so
			// the caller's file is consumed.
			pltVersion = pi.versionName;
			// 需要发送后删除上传的文件
			updateLogFile(pltVersion, appName, appVersion, appId, appType,
					filePath, getHandler(filePath));
		}

		@Override
		public void registerWithActionCallback(IShareCallbackWithAction callback)
				throws RemoteException {
			shareCallbackWithAction = callback;
		}

		@Override
		public boolean isRunning(String pkgName) throws RemoteException {
			// Ignores pkgName and reports the host's global login flag.
			return BaseApplication.isLogined;
		}

		/**
		 * 将JSON格式的字符串转换成Map
		 * 
		 * @param jsonStr
		 * @return
		 * @throws JSONException
		 */
		private Map parserToMap(String jsonStr) throws JSONException {
			// Recurses into nested objects; arrays, numbers and booleans become their string form,
			// e.g. {"a":1,"b":{"c":true}} gives {a="1", b={c="true"}}. Detection is textual, so a
			// string value that starts with { and ends with } is parsed too, and a failure there
			// aborts the whole conversion.
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject jobj = new JSONObject(jsonStr);
			Iterator<String> it = jobj.keys();
			String key = null;
			String value = null;
			while (it.hasNext()) {
				key = it.next();
				value = jobj.get(key).toString();
				if (value.startsWith("{") && value.endsWith("}")) {
					map.put(key, parserToMap(value));
				} else {
					map.put(key, value);
				}
			}
			return map;
		}

		@Override
		public void recordModuleUse(String param) throws RemoteException {
			String data = param;
			Map map = null;
			try {
				map = parserToMap(param);
				// Adds the logged-in user's name only when the caller supplied none. If param is
				// not valid JSON, map stays null and the raw param is posted instead.
				if (!map.containsKey("useraccount")) {
					map.put("useraccount", PreferencesUtils.getString(getApplicationContext(), "usernameCacheKey"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (map == null) {
				data = param;
			} else {
				// Numbers and booleans come out as quoted strings because parserToMap stored them
				// as text.
				data = new Gson().toJson(map);
				
			}
			final String jsonData = data;
			new Thread() {

				public void run() {
					String areas = PreferencesUtils.getString(getApplicationContext(),
							"areaBeanCacheKey");
					Gson gson = MyTools.getGson();
					// With no cached area, fromJson returns null, so reading NAME below throws
					// inside the try and is reported as a failure.
					AreaBean areabean = gson.fromJson(areas, AreaBean.class);
					try {
						/** 请求参数 */
						Map<String, String> paramters = new HashMap<String, String>();
						paramters.put("area", areabean.NAME);
						paramters.put("token",
								PreferencesUtils.getString(getApplicationContext(), "tokenCacheKey"));
						paramters.put("data", jsonData);
						/** 请求地址 */
						// 获取地址和端口号
						String ip = PreferencesUtils.getString(
								getApplication(), "ip");
						String port = PreferencesUtils.getString(
								getApplication(), "port");
						String base = "http://" + ip + ":" + port
								+ UrlConfig2017.workplace;
						String path = base + "/rest/client/tops/app/module/use";
						// The response is only logged; success is not reported to any callback.
						String result = NetTool.doPost(path, paramters, getApplicationContext());
						Log.d("result", "result=" + result);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							// The "recordModuleUse" label lets action-aware clients tell this
							// failure from other requests.
							if (shareCallbackWithAction != null) {
								shareCallbackWithAction.onFailure(
										"recordModuleUse", e.getMessage());
							}
							if (shareCallback != null) {
								shareCallback.onFailure(e.getMessage());
							}
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				}
			}.start();
		}
		@Override
		public String getToken(String packageName) throws RemoteException {
			// Ignores packageName and returns the cached token to any caller.
			return PreferencesUtils.getString(ShareService.this,"tokenCacheKey");
		}

	}

	/**
	 * 记录应用访问量
	 */
	private void appUse(final String appId, final String appType,
			final String appName, final String appVersion) {
		// Every exception here, including a missing cached area or a SecurityException from
		// getDeviceId, is only printed.
		new Thread() {
			public void run() {
				String areas = PreferencesUtils.getString(
						getApplicationContext(), "areaBeanCacheKey");
				Gson gson = MyTools.getGson();
				AreaBean areabean = gson.fromJson(areas, AreaBean.class);
				try {
					TelephonyManager phone = (TelephonyManager) getBaseContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceid = phone.getDeviceId();
					/** 请求参数 */
					Map<String, String> paramters = new HashMap<String, String>();
					paramters.put("area", areabean.NAME);
					paramters.put("token",PreferencesUtils.getString(
							getApplicationContext(), "tokenCacheKey"));
					paramters.put("appVersion", appVersion);
					paramters.put("appType", appType);
					paramters.put("appId", appId);
					paramters.put("terminalId", deviceid);
					/** 请求地址 */
					String path = "http://" + PreferencesUtils.getString(getApplication(),
							"ip")
							+ ":"
							+ PreferencesUtils.getString(getApplication(),
									"port")
							+ UrlConfig2017.workplace
							+ "/rest/client/app/use";
					String result = NetTool.doPost(path, paramters,getApplicationContext());
					Log.d("result", "result=" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void updateLogFile(final String pltVersion, final String appNameCn,
			final String appVersion, final String appId, final String appType,
			final String filePath, final Handler handler) {
		new Thread() {
			public void run() {
				Map<String, String> paramters = new HashMap<String, String>();
				// 参数封装成map
				paramters.put("pltVersion", pltVersion);
				paramters.put("appNameCn", appNameCn);
				paramters.put("appVersion", appVersion);
				paramters.put("appVersion", appVersion);
				paramters.put("appId", appId);
				paramters.put("appType", appType);
				// 文件集合
				Map<String, File> filesMap = new HashMap<String, File>();
				// Only the name after the last "/" becomes the part key, e.g. "/sdcard/log/a.txt"
				// is sent as "a.txt"; an empty path sends the form with no file.
				if (filePath != null && !"".equals(filePath)) { // 路径不为空
					String newName = filePath.substring(filePath
							.lastIndexOf("/") + 1); // 取文件名
					filesMap.put(newName, new File(filePath));
				}
				try {
					// 获取地址和端口号
					String ip = PreferencesUtils.getString(getApplication(),
							"ip");
					String port = PreferencesUtils.getString(getApplication(),
							"port");
					String base = "http://" + ip + ":" + port + UrlConfig2017.workplace;
					String path = base + "/android/accounts/editMsg";
					String result = NetTool.uploadFile2(path, paramters,
							filesMap);
					// An empty response counts as success (message 1) and any non-empty body as
					// failure (-1), matching the handler's what >= 0 test.
					if (StringUtils.isEmpty(result)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * 处理发送结果回调
	 */
	private Handler getHandler(final String filePath) {
		// Bound to the main looper, so the deletion runs on the UI thread whichever worker sent
		// the message; a failure leaves the file in place.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete(); // 删除文件
					}
				} else {
					int failTime = msg.what;
				}
			}
		};
	}

	/**
	 * 调用开放WebService服务 serviceName：服务名 openid：用户openID openkey：用户openkey req：请求请求
	 */
	private void invokeOpenWebService(final String serviceName,
			final String openid, final String openkey, final String reqXML) {
		new Thread() {
			public void run() {
				try {
				String areas = PreferencesUtils.getString(
						getApplicationContext(), "areaBeanCacheKey");
				Gson gson = MyTools.getGson();
				AreaBean areabean = gson.fromJson(areas, AreaBean.class);
				/** 请求参数 */
				Map<String, String> paramters = new HashMap<String, String>();
				paramters.put("openid", openid);
				paramters.put("area", areabean.NAME);
				paramters.put("openkey", openkey);
				paramters.put("serviceName", serviceName);
				paramters.put("param", reqXML);
					/** 请求地址 */
					String path = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port
							+ UrlConfig2017.workplace
							+ "/rest/rout/invokeWebServiceWithXml";
					String result = NetTool.doPost(path, paramters,getApplicationContext());
					// Keeps characters from index 14 up to but excluding the last, e.g. a
					// 20-character response yields 5 characters; a response shorter than 15
					// characters throws and, like a "-1" result, ends in onFailure.
					result = result.substring(14, result.length() - 1);
					Log.d("result", "result=" + result);
					if ("-1".equals(result)) {
						throw new Exception("服务未成功调用，请确认服务存在并已授权！");
					}
					// Only the action-aware callback hears about service calls; the plain callback
					// is never told.
					if (shareCallbackWithAction != null) {
						shareCallbackWithAction.onSuccess(serviceName, result);
					}
				} catch (Exception e) {
					try {
						if (shareCallbackWithAction != null) {
							shareCallbackWithAction.onFailure(serviceName,
									e.getMessage());
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			}
		}.start();
	}

}
