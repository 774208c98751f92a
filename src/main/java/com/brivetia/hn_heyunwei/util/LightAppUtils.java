/*
 * Manages light apps unpacked on local storage. Presence is a directory check under the unpack
 * path. Installed versions come from a JSON app list cached under the "QYY" preference, which
 * isAppNeedUpdate compares with a new version. removeLightApp deletes the unpacked directory and
 * the downloaded zip and, outside updates, drops the app from that list. The two start methods
 * open LightAppActivity with the entry page and package name, plus the user and platform info
 * added by OperationUtils.
 */
package com.brivetia.hn_heyunwei.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.activity.LightAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LightAppUtils {
	/**判断轻应用是否存在
	 * @param pkgName
	 * @return boolean 不存在返回 false,存在返回true
	 */
	public static boolean isAppInstalled(String pkgName){
		// The package name is appended directly to the unpack path; no separator is added here.
		File file=new File(Constant.LIGHT_UNPACK_PATH+pkgName);
		//如果存在返回true,不存在返回false
		return file.exists();
	}
	
	/**获取轻应用的版本号vc
	 * @param context
	 * @param appId
	 * @param pkgName
	 * @return vc  不存在返回-1
	 */
	public static int getAppVersionCode(Context context,int appId,String pkgName){
		String qyyStr=PreferencesUtils.getString(context, "QYY");
		if(TextUtils.isEmpty(qyyStr)){
			return -1;
		}else{
			// An entry counts only if its name equals pkgName and its appid equals appId. The
			// version of the first such entry is returned.
			QAppList qAppList=new Gson().fromJson(qyyStr, QAppList.class);
			List<QAppBean> list=qAppList.getList();
	
			if(list==null||list.isEmpty()) return -1;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getName().equals(pkgName)&&list.get(i).getAppid()==appId){
					return list.get(i).getVersion();
				}
			}
			return -1;
		}
	}
	
	/**判断应用是否需要更新
	 * @param context
	 * @param appId
	 * @param pkgName
	 * @param newVc
	 * @return true需要更新,false不需要更新
	 */
	public static boolean isAppNeedUpdate(Context context,int appId,String pkgName,String newVc){
		try {
			int vc=getAppVersionCode(context, appId, pkgName);
				// Example: stored version 3 with newVc "5" gives true, and with "3" gives false.
				// An app not in the list, or a non-numeric newVc, gives false.
				if(vc==-1){
					return false;
				}else{
					return Integer.parseInt(newVc)>vc;
				}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**移除离线包
	 * @param context
	 * @param name
	 * @param pkgName
	 * @param versionCode
	 * @param forUpdate  true 升级时移除，false非升级时移除
	 * @return  true 移除成功
	 */
	public static boolean removeLightApp(Context context,String name,String pkgName,String versionCode,boolean forUpdate){
			// The zip, named name_versionCode.zip (for example, "demo" and "7" give demo_7.zip),
			// is deleted only after the directory deletion succeeds. The result reflects both
			// deletions.
			boolean isDeleteSucc = FileUtils.deleteDirectory(Constant.LIGHT_UNPACK_PATH + pkgName);
			if (isDeleteSucc)
				isDeleteSucc = FileUtils.deleteFile(Constant.LIGHT_APK_PATH + File.separator + name + "_"
						+ versionCode + ".zip");
			// Updates keep the cached list entry; only a plain removal rewrites "QYY".
			if (isDeleteSucc&&!forUpdate&&(PreferencesUtils.getString(context, "QYY")!=null)) {

				Gson gson=new Gson();
				QAppList qAppList=gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
				// Scans a snapshot copy and removes matching entries from the live list by the
				// snapshot's index.
				List<QAppBean> list_old=new ArrayList<>(qAppList.getList());
				List<QAppBean> list=qAppList.getList();
				for(int i=0;i<list_old.size();i++){
					if(list_old.get(i).getName().equals(pkgName)){
						try {
							list.remove(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				qAppList.setList(list);
				PreferencesUtils.putString(context, "QYY", gson.toJson(qAppList));
			}
		
		return isDeleteSucc;
	}
	
	/**移除离线包
	 * @param context
	 * @param name
	 * @param pkgName
	 * @param versionCode
	 * @return
	 */
	public static boolean removeLightApp(Context context,String name,String pkgName,String versionCode){
		// Plain removal: forUpdate is false, so the cached list entry is dropped too.
		return removeLightApp(context, name, pkgName, versionCode, false);
	}
	
	/**启动轻应用
	 * @param activity
	 * @param pkgName
	 * @param activityName 启动轻应用第一界面
	 * @param extra 传递的数据
	 * @param requestCode 请求码
	 */
	public static void startLightAppForResult(Activity activity,String pkgName,String activityName, Bundle extra,int requestCode){
		Intent intent = new Intent(activity,LightAppActivity.class);
		intent.putExtra("entry", activityName);
		// The key is spelled "pckageName", so any reader must use the same spelling.
		intent.putExtra("pckageName",pkgName);
		if (extra != null) {
			// Caller extras are merged after the fixed ones, so a key of the same name in extra
			// replaces entry or pckageName.
			intent.putExtras(extra);
		}
		OperationUtils.buildIntentForUserInfoAndPlatformInfo(activity, intent);
		// The result comes back to this activity with requestCode.
		activity.startActivityForResult(intent,requestCode);
	}
	
	/**启动轻应用
	 * @param context
	 * @param pkgName
	 * @param activityName 启动的第一页面的活动名称
	 * @param extra
	 */
	public static void startLightApp(Context context,String pkgName,String activityName, Bundle extra){
		Intent intent = new Intent(context,LightAppActivity.class);
		intent.putExtra("entry", activityName);
		intent.putExtra("pckageName",pkgName);
		// Needed because context need not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extra != null) {
			intent.putExtras(extra);
		}
		OperationUtils.buildIntentForUserInfoAndPlatformInfo(context, intent);
		context.startActivity(intent);
	}
}
