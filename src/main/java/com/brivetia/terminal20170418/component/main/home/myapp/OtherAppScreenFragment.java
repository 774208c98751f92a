/*
 * Shows the user's subscribed apps in a grid and decides, per tapped item, whether to open a
 * management screen, launch the app, offer an update, or start a download, based on the item's
 * flags and its NATIVE, WEB or LIGHT type. mMyAppList is the shared backing list: GridAdapter
 * draws it, and both listeners index it by grid position, so it must be set through setMyAppList
 * before items can be tapped. list holds the installed light-app records read from the "QYY"
 * preference in onCreateView, and the click handler compares their versions against the server's
 * VERSION_CODE. Update dialogs pass work to ApkDownloader. Removal posts an unsubscribe request
 * and, on success, broadcasts an EventBus string so other code can refresh the grid.
 */
package com.brivetia.terminal20170418.component.main.home.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.hn_heyunwei.util.AppUtils;
import com.brivetia.hn_heyunwei.util.AreaEnum;
import com.brivetia.hn_heyunwei.util.LightAppUtils;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.TestActivity;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.myViews.MyGridView;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.home.myapp.activity.AllAppActivity;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.BaseBean;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的应用
 */
public class OtherAppScreenFragment extends BaseFragment {

	View fragmentView;
	final String tag = "我的应用";
	int fragIndex = -1;
	
	GridAdapter mGridAdapter;
	MyGridView mGridView;

	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;

	/**
	 * The lists are created here, so getCount returns 0 before setMyAppList is called, and
	 * onCreateView can append cached light-app records to list.
	 */
	public OtherAppScreenFragment(){
		mMyAppList = new ArrayList<>();
		mMyAppList2 = new ArrayList<>();
		list = new ArrayList<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp,
				container, false);
		mGridView = (MyGridView) fragmentView.findViewById(R.id.zslGrid);
		// 绑定适配器;
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);

		//gridview 点击事件;
		mGridView.setOnItemClickListener(new GridOnItemClickListener());

		//gridview 长按事件;
		mGridView.setOnItemLongClickListener(new GridOnItemLongClickListener());

		// 读取缓存的轻应用安装信息
		if(PreferencesUtils.getString(context,"QYY")!=null) {
			Gson gson = new Gson();
			QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context,"QYY"), QAppList.class);
			list.addAll(qAppList.getList());
		}

		return fragmentView;
	}

	/**
	 * Static update prompt for light apps. "更新" downloads the package as APP_ID + ".zip" through
	 * ApkDownloader with the shared list. "暂不更新" opens the installed version: LIGHT goes to a
	 * WebActivity chosen by the AreaEnum.getName(3) check, and NATIVE goes through
	 * MyTools.startPlatformApp.
	 */
	public static void showStartOrUpdateDialog(final AppBean appbean, String url,
			final List<AppBean> mAppBeanList) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								new ApkDownloader(context, appbean).doDownload(
										appbean.DOWNLOADURL, appbean.APP_ID
												+ ".zip", appbean, mAppBeanList);
							}
						})//
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if ("LIGHT".equals(appbean.TYPE)) {
							if ("湖南".equals(AreaEnum.getName(3))) {
								Intent intent = new Intent(context, WebActivity.class);
								Gson gson2 = new GsonBuilder().disableHtmlEscaping()
										.create();
								UserInfo ui = null;
								ui = gson2.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"),
										UserInfo.class);
								// The query part of ACTIVITY becomes UserInfo's extra data. For
								// "index.html?a=1", the extra is "a=1" and name2 is "index.html";
								// without a '?', the extra is "".
								ui.setExtraData(appbean.ACTIVITY.contains("?") ? (appbean.ACTIVITY).split("\\?")[1] : "");
								String user = gson2.toJson(ui);
								intent.putExtra("name1", user);
								intent.putExtra("name2",
										(appbean.ACTIVITY).split("\\?")[0]);
								context.startActivity(intent);
							}else {
								Intent intent = new Intent(context, com.brivetia.terminal20170418.component.main.main.WebActivity.class);
								Gson gson2 = new GsonBuilder().disableHtmlEscaping()
										.create();
								UserInfo ui = null;
								ui = gson2.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"),
										UserInfo.class);
								String url = (appbean.ACTIVITY).split("\\?")[0];
								String url2 = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/"+appbean.STARTINFO+"/"+ url;
								intent.putExtra("url", url2);
								ui.setExtraData(appbean.ACTIVITY.contains("?") ? (appbean.ACTIVITY).split("\\?")[1] : "");
								String user = gson2.toJson(ui);
								intent.putExtra("name1", user);
								intent.putExtra("name2", (appbean.ACTIVITY).split("\\?")[0]);
								context.startActivity(intent);
							}
						}else if("NATIVE".equals(appbean.TYPE)){
							MyTools.startPlatformApp(context, (appbean.STARTINFO), (appbean.ACTIVITY), "");
						}


					}
				}).create().show();
	}
	/**
	 * Native update prompt used outside the "湖南" branch. startDownload returns a task id: 0 or
	 * more means a new download started, and -1 means one is already running; other negative
	 * values show no toast. On decline, FORCE_UPDATE == 1 just closes the dialog. Otherwise the
	 * installed version starts with an Info carrying UrlConfig2017's ip and port and an empty
	 * access key.
	 */
	private void showStartOrUpdateDialog(final AppBean appbean) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 开始下载;
								ApkDownloader downloader = new ApkDownloader(context);
								long taskID = downloader.startDownload(appbean);
								if (taskID >= 0){
									Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
								} else if (taskID == -1){
									Util.ToastUtil.showToast(context, "正在下载中...");
								}

							}
						})//
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if(appbean.FORCE_UPDATE==1){
							return ;
						}
						String loginbackroundUrl = UrlConfig2017.ip;
						String mPort = UrlConfig2017.port;
						Info info2=new Info();
						info2.setIp(loginbackroundUrl);
						info2.setPort(mPort);
						info2.setAccess_key("");

						// 直接点进去;
						MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info2, "", null);

					}
				}).create().show();
	}

	/**
	 * Light-app prompt for the non-"湖南" path. versionCode is the installed light-app version taken
	 * from list. On decline, the old version starts only when FORCE_UPDATE is not 1 and
	 * versionCode is at least FORCE_UPDATE. For example, with FORCE_UPDATE 5, installed version 3
	 * returns without launching and version 6 launches.
	 */
	private void showStartOrUpdateDialog(final AppBean appbean, String url,
			final List<AppBean> mAppBeanList, final int versionCode) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								new ApkDownloader(context, appbean).doDownload(
										appbean.DOWNLOADURL, appbean.APP_ID
												+ ".zip", appbean, mAppBeanList);
							}
						})//
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (appbean.FORCE_UPDATE != 1) {
							if (versionCode < appbean.FORCE_UPDATE) {
								return;
							}
							if ("LIGHT".equals(appbean.TYPE)) {
								Intent intent = new Intent(context, WebActivity.class);
								Gson gson2 = new GsonBuilder().disableHtmlEscaping()
										.create();
								UserInfo ui = gson2.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"),
										UserInfo.class);
								(appbean.ACTIVITY).split("\\?");
								String user = gson2.toJson(ui);
								intent.putExtra("name1", user);
								// Unlike the other launch paths, name2 here joins STARTINFO and
								// the whole ACTIVITY, including any query.
								intent.putExtra("name2", appbean.STARTINFO + "/" + appbean.ACTIVITY);
								context.startActivity(intent);
							} else if ("NATIVE".equals(appbean.TYPE)) {
								String loginbackroundUrl = UrlConfig2017.ip;
								String mPort = UrlConfig2017.port;
								Info info2 = new Info();
								info2.setIp(loginbackroundUrl);
								info2.setPort(mPort);
								info2.setAccess_key("");
								MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info2, "", null);
							}
						}
					}
				}).create().show();
	}

	/**
	 * Forced light-app update: the dialog offers only the "更新" button, which downloads APP_ID +
	 * ".zip".
	 */
	public void showForceupdateDialog(final AppBean appbean, String url,
			final List<AppBean> mAppBeanList) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								new ApkDownloader(context, appbean).doDownload(
										appbean.DOWNLOADURL, appbean.APP_ID
												+ ".zip", appbean, mAppBeanList);
							}
						}).create().show();

	}

	/**
	 * Forced native update: the APK is saved as NAME + ".apk", and no list is passed to the
	 * downloader.
	 */
	public void showForceupdateNativeDialog(final AppBean appbean) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								new ApkDownloader(context).doDownload(
										appbean.DOWNLOADURL, appbean.NAME
												+ ".apk", appbean, null);
							}
						}).create().show();

	}

	/**
	 * Non-forced native prompt for the "湖南" branch. It downloads the APK as APP_ID + ".apk", or on
	 * decline starts the installed version via startPlatformApp.
	 */
	private void showStartOrUpdateDialog2(final AppBean appbean) {
		new AlertDialog.Builder(context)
				.setMessage("检测到有更新，是否现在更新？")
				.setPositiveButton("更新",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new ApkDownloader(context).doDownload(appbean.DOWNLOADURL,
										appbean.APP_ID + ".apk", appbean, null);

							}
						})//
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MyTools.startPlatformApp(getActivity(),
								(appbean.STARTINFO), (appbean.ACTIVITY), "");

					}
				}).create().show();
	}

	/**
	 * 询问移除应用对话框
	 * @param appbean
	 */
	private void showRemoveAppDialog(final AppBean appbean){
		// Only the "移除" button, placed in the negative slot, calls xiugaiDY. "取消" has a null
		// listener and just dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage("确实要移除该应用吗？")
				.setNegativeButton("移除",//
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								xiugaiDY(appbean);
							}
						}).setPositiveButton("取消",null).create().show();
	}

	/**
	 * Positions in the grid map directly to indices here, so the adapter and both listeners must
	 * see the same list. setMyAppList replaces the reference but does not notify mGridAdapter.
	 */
	List<AppBean> mMyAppList;
	List<String> mMyAppList2;
	public List<AppBean> getMyAppList() {
		return mMyAppList;
	}
	public void setMyAppList(List<AppBean> myAppList) {
		this.mMyAppList = myAppList;
	}
	// 已安装的轻应用信息
	List<QAppBean> list;

	/**
	 * 修改订阅
	 */
	private void xiugaiDY(final AppBean e) {
		// Builds the unsubscribe form: the area NAME when the cached AreaBean parses, the cached
		// token, and "modify", a one-element JSON array holding this app's id as a string with
		// subscribe "0".
		Gson gson = ((BaseApplication)getContext().getApplicationContext()).getGson();
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", "");
		AreaBean mAreaBean = null;
		try {
			// A malformed cached area is caught and only drops the "area" field. An empty string
			// parses to null in Gson and has the same effect.
			mAreaBean = gson.fromJson(areaJson, AreaBean.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		if (null != mAreaBean) {
			map.put("area", mAreaBean.NAME);
		}
		map.put("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));

		ArrayList<IsDingYueBean> listdingyue=new ArrayList<>();
		IsDingYueBean dingyue = new IsDingYueBean();
		dingyue.setAppID(String.valueOf(e.APP_ID));
		dingyue.setSubscribe("0");
		listdingyue.add(dingyue);
		Gson g = new Gson();
		String modify = g.toJson(listdingyue);
		map.put("modify",modify);

		// The host and port come from the "ip" and "port" preferences, not from UrlConfig2017 as
		// in the launch paths.
		String urlCompleter=("http://")+PreferencesUtils.getString(getContext(), "ip")+":"+PreferencesUtils.getString(getContext(), "port")+UrlConfig2017.workplace;
		NoHttpCallBack.getInstance().requestStringPost(context,
				0,null,map, urlCompleter + "/rest/client/userApp/update2",
				new NoHttpListener<String>() {
					@Override
					public void onSucceed(int what, String response) {
						// A non-error BaseBean shows a toast and posts
						// "event_tag_on_myapp_removed"; this method never edits mMyAppList itself.
						// An error shows the server message when present. Any parse failure,
						// including a null body, is caught and logged, and onFailed does nothing.
						try {
							Gson gson = new Gson();
							BaseBean bb = gson.fromJson(response, BaseBean.class);
							boolean isError = bb.isError();
							String message = bb.getMsg();
							if (!isError) {
								Util.ToastUtil.showToast(context, "\""+e.NAME+"\"移除成功");

								EventBus.getDefault().post("event_tag_on_myapp_removed");

							}else {
								if (null != message){
									Util.ToastUtil.showToast(context, bb.getMsg());
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					@Override
					public void onFailed(int what, Response<String> response) {
					}
				}, false, true);
	}

	/**
	 * 点击gridview;
	 * 
	 */
	class GridOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// Dispatch order matters: isAdd opens AllAppActivity, isMore opens
			// ModifyMyAppActivity, and an isDuban value other than null or "0" opens a supervision
			// page in TestActivity with the cached username. Only the remaining items are real
			// apps.
			final AppBean appbean = mMyAppList.get(position);
			if (appbean.isAdd) {
				Intent intent = new Intent(context, AllAppActivity.class);
				startActivity(intent);
			} else if (appbean.isMore) {
				Intent intent = new Intent(context,
						ModifyMyAppActivity.class);
				startActivity(intent);
			}else if( mMyAppList.get(position).isDuban!=null && !mMyAppList.get(position).isDuban.equals("0")){
				String userNameString=PreferencesUtils.getString(context, "usernameCacheKey");
				Intent intent= new Intent(context,TestActivity.class);
				intent.putExtra("url","http://" + "203.0.113.10:9999" +
						"/supervise/supervisionTable.html?user="+userNameString);
				context.startActivity(intent);

			} else {
				Gson gson = ((BaseApplication)getActivity().getApplicationContext()).getGson();
				String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
				AreaBean mAreaBean = null;
				try {
					mAreaBean = gson.fromJson(areaJson, AreaBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// In the "湖南" branch, each launch is first reported to /rest/client/app/use. The
				// response is ignored, and terminalId stays "" when reading the device id throws
				// SecurityException.
				if ("湖南".equals(AreaEnum.getName(3))) {
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE );
					String deviceid = "";
					try {
						deviceid = tm.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}

					Map<String, String> paramters = new HashMap<String ,String>();
					if (mAreaBean != null) {
						paramters.put("area", mAreaBean.NAME);
					}
					paramters.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", ""));
					paramters.put("appVersion", appbean.getVERSION());
					paramters.put("appType", appbean.getTYPE());
					paramters.put("appId", appbean.getAPP_ID().toString());
					paramters.put("appEN", appbean.getNAME_EL());
					paramters.put("publicstate", appbean.getPUBLICSTATE());
					paramters.put("terminalId", deviceid);
					// 日志中不输出token
					Map<String, String> loggedParamters = new HashMap<String, String>(paramters);
					loggedParamters.remove("token");
					Log.e("paramters", "" + loggedParamters.toString());
					String urlCompleter = ("http://")
							+ PreferencesUtils.getString(context, "ip") + ":"
							+ PreferencesUtils.getString(context, "port")
							+ UrlConfig2017.workplace;
					NoHttpCallBack.getInstance().requestStringPost(context,
							0, null, paramters, urlCompleter + "/rest/client/app/use",
							new NoHttpListener<String>() {
								@Override
								public void onSucceed(int what, String response) {

								}

								@Override
								public void onFailed(int what, Response<String> response) {

								}
							}, false, false);
				}
				// 如果是native类型,启动的是activity...
				if ("NATIVE".equals(appbean.TYPE)) {
					boolean isInstall = MyTools.isAppInstalled(context,
							(appbean.STARTINFO));
					if (isInstall) {

						PackageManager manager = context.getPackageManager();

						try {
							PackageInfo info = manager.getPackageInfo(appbean.STARTINFO, 0);
							int versionCode = info.versionCode;
							if (("" + versionCode).equals(appbean.VERSION_CODE)) {
								// 最新版本,直接启动;
								if ("湖南".equals(AreaEnum.getName(3))){
									MyTools.startPlatformApp(context, (appbean.STARTINFO),
											(appbean.ACTIVITY), "");
								}else {
									String loginbackroundUrl = UrlConfig2017.ip;
									String mPort = UrlConfig2017.port;
									Info info2=new Info();
									info2.setIp(loginbackroundUrl);
									info2.setPort(mPort);
									info2.setAccess_key("");

									// 直接点进去;
									MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info2, "", null);
								}

							} else {
								// 非最新,询问用户是否更新;
								if ("湖南".equals(AreaEnum.getName(3))){
									if (appbean.FORCE_UPDATE == 1) {
										showForceupdateNativeDialog(appbean);
									} else {
										showStartOrUpdateDialog2(appbean);
									}
								}else {
									showStartOrUpdateDialog(appbean);
								}

							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						new ApkDownload().Download(context, appbean, false);
					}
				} else if ("WEB".equals(appbean.TYPE)) {
					PlatformWebActivity.start(context, appbean.STARTINFO);
				} else if ("LIGHT".equals(appbean.TYPE)) {
					// A LIGHT app counts as installed when its directory under www/light exists.
					// The loop looks for the first record with the same name and app id whose
					// installed version is below VERSION_CODE; that match shows an update dialog
					// and stops the loop. For example, installed 3 and server "4" triggers the
					// prompt. Because of the && order, parseInt runs only after the name matches.
					File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/"
							+ appbean.STARTINFO);
					if (file.exists()) {
						boolean flg = true;
						for (int i = 0; i < list.size(); i++) {
							Log.e("版本号--2", list.get(i).getVersion() + "---");
							//获取轻应用安装版本号进行判断
							if (list.get(i).getName().equals(appbean.STARTINFO)
									&& Integer.parseInt(appbean.VERSION_CODE)>list.get(i).getVersion()
									&& list.get(i).getAppid()==appbean.APP_ID) {
								flg = false;
								if ("湖南".equals(AreaEnum.getName(3))) {
									//判断是否强制更新
									if (appbean.FORCE_UPDATE == 1) {
										showForceupdateDialog(appbean,
												appbean.DOWNLOADURL, mMyAppList);
									} else {
										showStartOrUpdateDialog(appbean,
												appbean.DOWNLOADURL, mMyAppList);
									}
									// The "湖南" branch chooses between the forced and optional
									// dialogs. Other areas use the four-argument variant with the
									// installed version, which applies the FORCE_UPDATE threshold.
									break;
								}
								showStartOrUpdateDialog(appbean,
										appbean.DOWNLOADURL, mMyAppList,list.get(i).getVersion());
								break;
							}else {
								flg = true;
							}
						}
						// flg stays true unless a record needed an update, including when list is
						// empty, so the app opens directly.
						if (flg) {
							Intent intent = new Intent(context,
									WebActivity.class);
							Gson gson2 = new GsonBuilder().disableHtmlEscaping()
									.create();
							UserInfo ui = null;
							ui = gson2.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"),
									UserInfo.class);
							String[] data = (appbean.ACTIVITY).split("\\?");
							if ("湖南".equals(AreaEnum.getName(3))) {
								ui.setExtraData(data.length > 1 ? data[1] : "");
								String user = gson2.toJson(ui);
								String url = "file://" + BaseApplication.APP_SDCARD_DIR
										+ "/www/light/" + data[0]
										+ "?userInfo=" + user;
								intent.putExtra("url", url);
								intent.putExtra("name1", user);
								intent.putExtra("name2",
										(appbean.ACTIVITY).split("\\?")[0]);
							}else{
								// This branch sets no "url" extra; name2 carries STARTINFO + "/" +
								// ACTIVITY instead.
								ui.setExtraData(appbean.ACTIVITY.contains("?") ? (appbean.ACTIVITY).split("\\?")[1] : "");
								ui.setExtraData(data[0]);
								String user = gson.toJson(ui);
								intent.putExtra("name1", user);
								Log.e("------------------",user+"--");
								intent.putExtra("name2", appbean.STARTINFO+"/"+appbean.ACTIVITY);
							}

							context.startActivity(intent);

						}
					}else{
						// If the light-app directory is missing, ApkDownload fetches the package
						// instead of launching.
						new ApkDownload().Download(context, appbean, false);
					}
				}
			}
		}
	}//GridOnItemClickListener;
	
	/**
	 * 列表长按;
	 * 
	 */
	class GridOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the isMore tile ignores a long press; every other tile, including the add
				// and supervision tiles, gets the removal dialog. Returning true consumes the
				// event so onItemClick does not also fire.
				AppBean appbean = mMyAppList.get(position);
				if(appbean.isMore){
					return true;
				}
				showRemoveAppDialog(appbean);
			return true;
		}
	}
	
	
	/**
	 * Every call reads mMyAppList live, so a replaced or modified list shows up after
	 * notifyDataSetChanged.
	 */
	class GridAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		@Override
		public int getCount() {
			return mMyAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when no recycled view is available; the ViewHolder stored
			// as the tag avoids repeated findViewById lookups.
			if (convertView == null) {// 第一次加载;
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zsl_item_app_grid, null);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
				holder.appName = (TextView) convertView.findViewById(R.id.appName);
				holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);

				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			//绑定数据
			if (mMyAppList.get(position).isAdd ){
				holder.appName.setText("添加");
				holder.appIcon.setImageResource(R.drawable.add_grey);
			}else if ( mMyAppList.get(position).isMore){
				holder.appName.setText("全部应用");
				holder.appIcon.setImageResource(R.drawable.zsl_add_app);
			}else if( mMyAppList.get(position).isDuban !=null && !mMyAppList.get(position).isDuban.equals("0")){
				holder.appName.setText("督办");
				holder.appIcon.setImageResource(R.drawable.home_duban);
			}else {
				holder.appName.setText(mMyAppList.get(position).NAME);
				String iconurl;
				if( mMyAppList.get(position).ICON.startsWith("http")){
					iconurl = mMyAppList.get(position).ICON;
				}else {
					iconurl = ("http://") + UrlConfig2017.ip+ ":" + UrlConfig2017.port + UrlConfig2017.workplace+"/"+mMyAppList.get(position).ICON;
				}

				Glide.with(context).load(iconurl).apply(new RequestOptions() .placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(holder.appIcon);
			}
			//对新应用有挂角
			if( mMyAppList.get(position).isMore){
				holder.appnew.setVisibility(View.GONE);
			}else if("WEB".equals(mMyAppList.get(position).TYPE)){
				holder.appnew.setVisibility(View.GONE);
			} else if ("NATIVE".equals(mMyAppList.get(position).TYPE)) {
				// 判断是否最新;
				if (!MyTools.isAppInstalled(context, mMyAppList.get(position).STARTINFO)) {
					holder.appnew.setVisibility(View.GONE);
				} else {
					// 是否最新;
					boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context,
							(mMyAppList.get(position).STARTINFO), (mMyAppList.get(position).VERSION_CODE));
					if (isNeedUpdate) {
						holder.appnew.setVisibility(View.VISIBLE);
					} else {
						holder.appnew.setVisibility(View.GONE);
					}
				}
			} else if ("LIGHT".equals( mMyAppList.get(position).TYPE)) {
				// 判断是否最新;
				boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context, mMyAppList.get(position).APP_ID,
						mMyAppList.get(position).STARTINFO, (mMyAppList.get(position).VERSION_CODE));
				if (isNeedUpdate) {
					holder.appnew.setVisibility(View.VISIBLE);
				} else {
					holder.appnew.setVisibility(View.GONE);
				}
			}


			return convertView;
	}
		
		/**
		 * Holds one grid cell's views so a recycled cell can be rebound without looking them up
		 * again.
		 */
		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			ImageView appnew;
		}
	}
}
