/*
 * Shows the user's subscribed apps as a grid and starts, updates or removes them. The grid reads
 * mMyAppList, which a caller supplies through setMyAppList, and onCreateView also fills list with
 * locally recorded light-app versions from the "QYY" preference. A tap picks a path by the app's
 * TYPE: NATIVE packages are checked for install and version, WEB apps open in a web page, and
 * LIGHT apps are checked against list before they launch or before an update dialog appears. A
 * long press asks before removal. Removal first unsubscribes on the server, then uninstalls the
 * package or deletes the light app, then calls the remove endpoint and posts EventBus tags.
 * Whenever AreaEnum.getName(3) is "湖南", dialogs change and each tap is also reported as a usage
 * record.
 */
package com.brivetia.terminal20170418.component.main.home.myapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.apps.WebActivity;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.activity.ModifyMyAppActivity;
import com.brivetia.hn_heyunwei.activity.UniWebActivity;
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
import com.brivetia.terminal20170418.component.main.home.myapp.bean.BaseBean;
import com.brivetia.terminal20170418.component.main.home.myapp.bean.IsDingYueBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.api.Info;
import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ScreenAppFragment extends BaseFragment {

	public ScreenAppFragment() {
	
	}

	/**
	 * Gives the fragment an empty argument bundle, so it starts with no apps and its list must
	 * later be set through setMyAppList.
	 */
	public static ScreenAppFragment newInstance() {
		ScreenAppFragment f = new ScreenAppFragment();
		Bundle arguemnt = new Bundle();

		f.setArguments(arguemnt);
		return f;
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

	View fragmentView;
	MyGridView mGridView;
	GridAdapter mGridAdapter;
	final String tag = "场景应用";
	int fragIndex = -1;
	/**
	 * Builds the grid and binds the adapter, which reads the mMyAppList field on every call and so
	 * always shows whichever list is current at that moment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.zsl_fragment_myapp, container, false);
		mGridView = (MyGridView) fragmentView.findViewById(R.id.zslGrid);
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new GridOnItemClickListener());
		mGridView.setOnItemLongClickListener(new GridOnItemLongClickListener());
		// When the "QYY" preference exists, it is parsed as a QAppList and its entries are
		// appended to list. Each entry holds a local light app's name, version and app id, which
		// the LIGHT click path compares with server data.
		if (PreferencesUtils.getString(context,"QYY")!=null){
			Gson gson=new Gson();
			QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
			list.addAll(qAppList.getList());
		}
		return fragmentView;
	}

	private LinearLayout linearLayout1, linearLayout2;

	/**
	 * @param appbean
	 * @param mAppBeanList
	 *
	 *            弹出窗口显示提醒用户更新
	 */
	public static void showStartOrUpdateDialog(final AppBean appbean, final String downurl, final List<AppBean> mAppBeanList) {
		// The static form reaches the shared context field rather than a fragment instance. "更新"
		// downloads the package as APP_ID + ".zip" together with the whole app list. "暂不更新"
		// launches the version already on the device.
		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean,
						mAppBeanList);
			}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only launches LIGHT and NATIVE apps, so any other TYPE just closes the
				// dialog.
				if ("LIGHT".equals(appbean.TYPE)) {
					if ("湖南".equals(AreaEnum.getName(3))) {
						Intent intent = new Intent(context, WebActivity.class);
						Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
						UserInfo userInfo = gsons.fromJson(
								PreferencesUtils.getString(context, "userInfoCacheKey"),
								UserInfo.class);
						// ACTIVITY is split on a literal '?'; for example "main.html?a=1" gives
						// data[0] "main.html" and data[1] "a=1". The part after the '?' is carried
						// in the user info as extra data.
						String[] data = appbean.ACTIVITY.split("\\?");
						if (data.length > 1) {
							userInfo.setExtraData(data[1]);
						}
						String user = gsons.toJson(userInfo);
						intent.putExtra("name1", user);
						intent.putExtra("name2", data[0]);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, com.brivetia.terminal20170418.component.main.main.WebActivity.class);
						Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
						UserInfo userInfo = gsons.fromJson(
								PreferencesUtils.getString(context, "userInfoCacheKey"),
								UserInfo.class);
						String[] data = appbean.ACTIVITY.split("\\?");
						String url = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO + "/"
								+ data[0];
						intent.putExtra("url", url);
						// Without a query part, the extra data is set to an empty string rather
						// than left at its cached value.
						userInfo.setExtraData(data.length > 1 ? data[1] : "");
						String user = gsons.toJson(userInfo);
						intent.putExtra("name1", user);
						intent.putExtra("name2", data[0]);
						context.startActivity(intent);

					}
				} else if ("NATIVE".equals(appbean.TYPE)) {
					MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
				}
			}
		}).create().show();
	}

	/**
	 * Offers only an update button, so this dialog cannot launch the current version.
	 */
	public void showForceupdateDialog(final AppBean appbean, final String downurl, final List<AppBean> mAppBeanList) {
		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean,
						mAppBeanList);
			}
		}).create().show();
	}

	/**
	 * Forced update for native apps. The download is named NAME + ".apk" and is passed no app
	 * list.
	 */
	public void showForceupdateNativeDialog(final AppBean appbean) {
		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
			}
		}).create().show();
	}
	/**
	 * Optional native update. The download is named APP_ID + ".apk", and declining opens the
	 * installed app through the hosting activity.
	 */
	private void showStartOrUpdateDialog2(final AppBean appbean) {

		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ApkDownloader(context).doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".apk", appbean, null);

			}

		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyTools.startPlatformApp(getActivity(), appbean.STARTINFO, appbean.ACTIVITY, "");
			}
		}).create().show();

	}

	/**
	 * Used outside the "湖南" region. startDownload returns a task id: a value of 0 or more means a
	 * new download began, -1 means one is already running, and any other negative value shows no
	 * message.
	 */
	private void showStartOrUpdateDialog(final AppBean appbean) {
		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ApkDownloader loader = new ApkDownloader(context);
				long taskId = loader.startDownload(appbean);
				if (taskId >= 0) {
					Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
				} else if (taskId == -1) {
					Util.ToastUtil.showToast(context, "正在下载中...");
				}
			}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 是否强制更新
				if (appbean.FORCE_UPDATE == 1) {
					return;
				}
				// The platform app is started with connection info built from the configured
				// server ip and port and an empty access key.
				String ip = UrlConfig2017.ip;
				String port = UrlConfig2017.port;
				Info info2 = new Info();
				info2.setIp(ip);
				info2.setPort(port);
				info2.setAccess_key("");
				MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info2, "", null);
			}
		}).create().show();
	}

	/**
	 * appVersion is the locally recorded light-app version. The update downloads as NAME + ".zip",
	 * unlike the APP_ID-based name in the static overload.
	 */
	private void showStartOrUpdateDialog(final AppBean appbean, final String downurl,
										 final List<AppBean> mAppBeanList, final int appVersion) {

		new AlertDialog.Builder(context).setMessage("检测到有更新，是否现在更新？").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				new ApkDownloader(context, appbean).doDownload(appbean.DOWNLOADURL, appbean.NAME + ".zip", appbean,
						mAppBeanList);

			}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 是否强制更新
				if (appbean.FORCE_UPDATE != 1) {

					// Here FORCE_UPDATE is compared as a version threshold: with FORCE_UPDATE 5, a
					// local version of 3 returns without launching, while 6 launches.
					if (appVersion < appbean.FORCE_UPDATE)
						return;

					if ("LIGHT".equals(appbean.TYPE)) {
						Intent intent = new Intent(context, WebActivity.class);
						Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
						UserInfo userInfo = gsons.fromJson(
								PreferencesUtils.getString(context, "userInfoCacheKey"),
								UserInfo.class);
						String[] data = appbean.ACTIVITY.split("\\?");
						String user = gsons.toJson(userInfo);
						intent.putExtra("name1", user);
						// name2 carries STARTINFO + "/" + the full ACTIVITY, query included.
						intent.putExtra("name2", appbean.STARTINFO + "/" + appbean.ACTIVITY);
						context.startActivity(intent);
					} else if ("NATIVE".equals(appbean.TYPE)) {
						String ip = UrlConfig2017.ip;
						String port = UrlConfig2017.port;
						Info info2 = new Info();
						info2.setIp(ip);
						info2.setPort(port);
						info2.setAccess_key("");
						MyTools.startPltAppWithAttr(context, appbean.STARTINFO, info2, "", null);
					}
				}
			}
		}).create().show();
	}

	/**
	 * The remove action sits on the negative button, and "取消" has no listener, so it only
	 * dismisses the dialog.
	 */
	private void showRemoveAppDialog(final AppBean appbean) {
		new AlertDialog.Builder(context).setMessage("确实要移除该应用吗？").setNegativeButton("移除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				xiugaiDY(appbean);
			}
		}).setPositiveButton("取消", null).create().show();
	}

	/**
	 * Backs the grid. Adapter positions and click positions index this list directly.
	 */
	List<AppBean> mMyAppList = new ArrayList<>();
	List<String> mMyAppList2 = new ArrayList<>();

	/**
	 * Local light-app records loaded from the "QYY" preference in onCreateView.
	 */
	List<QAppBean> list=new ArrayList<>();
	/**
	 * 设置列表对象
	 * 
	 * @param mMyAppList
	 */
	public void setMyAppList(List<AppBean> mMyAppList) {
		// Stores the caller's list by reference without copying it. The grid does not refresh
		// here; the adapter sees the new list on its next getCount or getView call.
		if (this.mMyAppList != mMyAppList) {
			this.mMyAppList = mMyAppList;
		}
	}

	class GridAdapter extends BaseAdapter {
		/**
		 * The inflater comes from getContext() when the adapter is built inside onCreateView,
		 * while the fragment is attached.
		 */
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
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored as the view's tag is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zsl_item_app_grid, null);
				holder.$appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
				holder.$appName = (TextView) convertView.findViewById(R.id.appName);
				holder.appnew = (ImageView) convertView.findViewById(R.id.appnew);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The isMore entry is a fixed "全部应用" tile with an add icon. Its tap opens
			// ModifyMyAppActivity.
			if (mMyAppList.get(position).isMore) {
				holder.$appName.setText("全部应用");
				holder.$appIcon.setImageResource(R.drawable.zsl_add_app);
			} else {
				// Any isDuban value that is non-null and not "0" turns the tile into the
				// supervision entry and skips the name and icon logic.
				if(mMyAppList.get(position).isDuban!=null&&(!mMyAppList.get(position).isDuban.equals("0"))){
					holder.$appName.setText("督办");
					holder.$appIcon.setImageResource(R.drawable.home_duban);
				}else{
				String name = mMyAppList.get(position).NAME;
				if (!StringUtils.isBlank(name)) {
					// Names longer than 4 characters keep their first two characters, then "..",
					// then the last character; for example "ABCDEF" becomes "AB..F".
					if (name.length() > 4) {
						name = name.substring(0, 2) + ".." + name.substring(name.length() - 1, name.length());
					}
				}
				holder.$appName.setText(name);
				String iconurl;
				if (mMyAppList.get(position).ICON.startsWith("http")|| mMyAppList.get(position).ICON.startsWith("https")) {
					iconurl=mMyAppList.get(position).ICON;
				}else{
					iconurl="http://"+UrlConfig2017.ip+":"+UrlConfig2017.port+UrlConfig2017.workplace+"/"+mMyAppList.get(position).ICON;
				}
				// Glide caches icons on disk for every strategy and shows the launcher icon both
				// while loading and on failure.
				Glide.with(context)
						.load(iconurl)
						.apply(new RequestOptions()
								.placeholder(R.drawable.ic_launcher)//加载中图片
								.error(R.drawable.ic_launcher)//失败图片
								.diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(holder.$appIcon);
				}
			}
			//判断是否更新
			if (mMyAppList.get(position).isMore) {
				// The new-version badge never shows for the more tile or WEB apps. NATIVE apps
				// show it only when installed and AppUtils reports an update. LIGHT apps show it
				// when LightAppUtils reports an update.
				holder.appnew.setVisibility(View.GONE);
			} else if ("WEB".equals(mMyAppList.get(position).TYPE)) {
				holder.appnew.setVisibility(View.GONE);
			} else if ("NATIVE".equals(mMyAppList.get(position).TYPE)) {
				boolean isInstall = MyTools.isAppInstalled(context, mMyAppList.get(position).STARTINFO);
				if (isInstall) {
					boolean isNeedUpdate = AppUtils.isAppNeedUpdate(context, mMyAppList.get(position).STARTINFO,
							mMyAppList.get(position).VERSION_CODE);
					if (isNeedUpdate) {
						holder.appnew.setVisibility(View.VISIBLE);
					} else {
						holder.appnew.setVisibility(View.GONE);
					}
				} else {
					holder.appnew.setVisibility(View.GONE);
				}
			} else if ("LIGHT".equals(mMyAppList.get(position).TYPE)) {
				boolean isNeedUpdate = LightAppUtils.isAppNeedUpdate(context, mMyAppList.get(position).APP_ID,
						mMyAppList.get(position).STARTINFO, mMyAppList.get(position).VERSION_CODE);
				if (isNeedUpdate) {
					holder.appnew.setVisibility(View.VISIBLE);
				} else {
					holder.appnew.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView $appIcon;
			TextView $appName;
			ImageView appnew;
		}

	}

	/**
	 * Dispatches a tap by tile kind and then by app TYPE, sending the user to a launch, a download
	 * or an update dialog.
	 */
	class GridOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			AppBean appbean = mMyAppList.get(position);
			if (appbean.isMore) {
				Intent intent = new Intent(context, ModifyMyAppActivity.class);
				startActivity(intent);
			} else {
				// The supervision tile opens a fixed supervision page in TestActivity, with the
				// cached user name appended as a query parameter.
				if(mMyAppList.get(position).isDuban!=null&&(!mMyAppList.get(position).isDuban.equals("0"))){
					String userNameString = PreferencesUtils.getString(context, "usernameCacheKey");
					Intent intent = new Intent(context, TestActivity.class);
					intent.putExtra("url", "http://203.0.113.10:9999/supervise/supervisionTable.html?user="+userNameString);
					context.startActivity(intent);
				}else{
				// Usage is recorded through Util.appUse before any launch decision, so it happens
				// even when an update dialog follows.
				Util.appUse(context, appbean);
				Gson gson = ((BaseApplication) getActivity().getApplicationContext()).getGson();
				String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", "");
				AreaBean mAreaBean = null;
				try {
					// A parse failure leaves mAreaBean null, and the area parameter is then left
					// out of the usage report.
					mAreaBean = gson.fromJson(areaJson, AreaBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				//添加应用使用统计
				if ("湖南".equals(AreaEnum.getName(3))) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceid = "";
					try {
						// getDeviceId throws SecurityException without the phone-state permission;
						// deviceid then stays "".
						deviceid = tm.getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					Map<String, String> paramters = new HashMap<>();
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
					// The base URL comes from the ip and port saved in preferences, not from the
					// UrlConfig2017 constants used elsewhere.
					String url= "http://"+ PreferencesUtils.getString(context,"ip")+":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace;
					NoHttpCallBack.getInstance().requestStringPost(context, 0, null, paramters,
							url+ "/rest/client/app/use", new NoHttpListener<String>() {
								@Override
								public void onSucceed(int what, String response) {
								}
								@Override
								public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
								}
							}, false, false);
				}

				if ("NATIVE".equals(appbean.TYPE)) {
					boolean isInstall = MyTools.isAppInstalled(context, appbean.STARTINFO);
					if (isInstall) {
						// 存在APP，判断版本号是否匹配
						boolean versionMatcher = false;
						PackageManager manager = context.getPackageManager();
						try {
							PackageInfo info = null;
							info = manager.getPackageInfo(appbean.STARTINFO, 0);
							int versionCode = info.versionCode;
							// The installed versionCode is compared as text with VERSION_CODE: 12
							// matches "12", but it would not match "012".
							if (("" + versionCode).equals(appbean.VERSION_CODE)) {
								versionMatcher = true;
							} else {
								versionMatcher = false;
							}

							if (versionMatcher) {
								MyTools.startPlatformApp(context, appbean.STARTINFO, appbean.ACTIVITY, "");
							} else {
								// On a version mismatch, "湖南" uses FORCE_UPDATE == 1 to choose the
								// forced or optional native dialog, while other regions use the
								// download dialog that reports task state.
								if ("湖南".equals(AreaEnum.getName(3))) {
									if (appbean.FORCE_UPDATE == 1) {

										showForceupdateNativeDialog(appbean);
									} else {
										showStartOrUpdateDialog2(appbean);
									}
								} else {
									showStartOrUpdateDialog(appbean);
								}
							}

						} catch (PackageManager.NameNotFoundException e) {

							// If the package cannot be found after the install check, the tap ends
							// with no dialog and no launch.
							e.printStackTrace();
						}

					} else {
						// 不存在APP，下载
						ApkDownload downloader = new ApkDownload();

						// An app that is not installed is downloaded through ApkDownload instead
						// of being launched.
						downloader.Download(context, appbean, false);

					}
				} else if ("WEB".equals(appbean.TYPE)) {

					PlatformWebActivity.start(context, appbean.STARTINFO);

				} else if ("LIGHT".equals(appbean.TYPE)) {
					// 轻应用
					File file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO);
					// isXinBanB stays true, meaning launch as-is, unless a list entry with the
					// same name and app id has a lower version than the server. That match sets it
					// false and breaks out. For example, local version 3 against server "4" opens
					// an update dialog instead of launching.
					boolean isXinBanB = true;
					if (file.exists()) {
						for(int i=0;i<list.size();i++){
							// VERSION_CODE must be a decimal integer string here, because
							// Integer.parseInt throws on any other value.
							if (list.get(i).getName().equals(appbean.STARTINFO) && Integer.parseInt(appbean.VERSION_CODE) > list.get(i).getVersion()&&list.get(i).getAppid()==appbean.APP_ID) {
								isXinBanB = false;
								if ("湖南".equals(AreaEnum.getName(3))) {
									// This is the same object as appbean, since both come from
									// mMyAppList at this position.
									AppBean local = mMyAppList.get(position);
									if (appbean.FORCE_UPDATE == 1) {
										showForceupdateDialog(local, appbean.DOWNLOADURL, mMyAppList);
									} else {
										showStartOrUpdateDialog(local, appbean.DOWNLOADURL, mMyAppList);
									}
									break;
								} else {
									// Passes the local version so the decline handler can compare
									// it with FORCE_UPDATE.
									showStartOrUpdateDialog(appbean, appbean.DOWNLOADURL, mMyAppList,  list.get(i).getVersion());
									break;
								}
							} else {
								isXinBanB = true;
							}
						}

						if (isXinBanB) {
							Intent intent = new Intent(context, UniWebActivity.class);
							Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
							UserInfo userInfo = gsons.fromJson(
									PreferencesUtils.getString(context, "userInfoCacheKey"),
									UserInfo.class);
							String[] data = appbean.ACTIVITY.split("\\?");
							try{
								// With no query part in ACTIVITY, data[1] throws and is caught, so
								// the cached extra data is left unchanged.
								userInfo.setExtraData(data[1]);
							}catch (Exception e){
								e.printStackTrace();
							}
							String user = gsons.toJson(userInfo);
							String url = "file://" + Constant.LIGHT_UNPACK_PATH + data[0]+"?userInfo="+user;
							intent.putExtra("url", url);
							intent.putExtra("name1", user);
							intent.putExtra("name2", data[0]);
							context.startActivity(intent);

						}
					} else {
						// A light app whose unpack directory is missing is downloaded instead of
						// launched.
						ApkDownload downloader = new ApkDownload();

						downloader.Download(context, appbean, false);
					}
				}
			}}

		}

	}

	/**
	 * Returns true so a long press is consumed and no tap follows. The more tile ignores long
	 * presses.
	 */
	class GridOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			AppBean appbean = mMyAppList.get(position);
			if (!appbean.isMore) {
				showRemoveAppDialog(appbean);
			}

			return true;
		}

	}

	/**
	 * Called only after the unsubscribe request succeeds. It posts the app id and type, on top of
	 * the base network parameters, to the remove2 endpoint.
	 */
	private void removeApp(final AppBean mAppBean) {
		String url="http://"+ PreferencesUtils.getString(getContext(),"ip")+":"+PreferencesUtils.getString(getContext(),"port")+ UrlConfig2017.workplace;
		if (MyTools.isNetworkAvailable(context)) {
			Map<String, String> params = MyTools.getBaseNetData();
			params.put("app", mAppBean.APP_ID + "");
			params.put("type", mAppBean.TYPE);
			PostRequest<String> request = OkGo.post(url+"/rest/client/userApp/remove2");
			request.params(params);
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						JSONObject jsonObject = new JSONObject(response.body());
						// Code 1004 means the account is logged in on another device: the user is
						// told and no removal events are posted. A body that cannot be parsed
						// falls through to the success path.
						if(jsonObject.optInt("code")==1004){
							Util.ToastUtil.showToast(getContext(), "此用户已从其他设备登录，如需继续使用，请重新登录");
							return;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					Util.ToastUtil.showToast(context, "\""+mAppBean.NAME+"\"移除成功");
					// Two EventBus string tags announce the removal so that other screens can
					// update their app lists.
					EventBus.getDefault().post("event_tag_on_myapp_removed");
					EventBus.getDefault().post("event_tag_on_qyy_removed");

				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}

				@Override
				public void onStart(Request<String, ? extends Request> request) {
					super.onStart(request);
				}
			});
		} else{
			Toast.makeText(context,"请检查您的网络",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unsubscribes the app by sending "modify" as a JSON array holding one entry with the app id
	 * and subscribe "0". Area and token are added from the cached preferences.
	 */
	private void xiugaiDY(AppBean appBean) {
		Gson gson = ((BaseApplication) getContext().getApplicationContext()).getGson();
		String areaJson = PreferencesUtils.getString(context, "areaBeanCacheKey", "");
		AreaBean mAreaBean = null;
		try {
			mAreaBean = gson.fromJson(areaJson, AreaBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		if (mAreaBean != null) {
			map.put("area", mAreaBean.NAME);
		}
		map.put("token", PreferencesUtils.getString(context, "tokenCacheKey", ""));

		ArrayList<IsDingYueBean> listdingyue = new ArrayList<IsDingYueBean>();
		IsDingYueBean isDingYueBean = new IsDingYueBean();
		isDingYueBean.setAppID(String.valueOf(appBean.APP_ID));
		isDingYueBean.setSubscribe("0");
		listdingyue.add(isDingYueBean);

		Gson gson1=new Gson();
		String modify= gson1.toJson(listdingyue);
		map.put("modify",modify);

		String url="http://"+PreferencesUtils.getString(getContext(),"ip")+":"+PreferencesUtils.getString(getContext(),"port")+UrlConfig2017.workplace;
		NoHttpCallBack.getInstance().requestStringPost(context, 0, null, map, url+ "/rest/client/userApp/update2",
				new NoHttpListener<String>() {
					@Override
					public void onSucceed(int what, String response) {
						try {
							Gson gson = new Gson();
							BaseBean bean=gson.fromJson(response,BaseBean.class);
							boolean error=bean.isError();
							String msg=bean.getMsg();
							// When the response reports an error, its message is shown only if it
							// is non-null, and nothing is removed.
							if (error){
								if(msg!=null){
									Util.ToastUtil.showToast(context,bean.getMsg());
								}
							}
					else {
							// NATIVE apps are only uninstalled and do not reach removeApp. LIGHT
							// and other types call removeApp only when
							// LightAppUtils.removeLightApp returns true.
							if ("NATIVE".equals(appBean.TYPE)) {
								PackageUtils.uninstallNormal(context, appBean.STARTINFO);
							} else if (LightAppUtils.removeLightApp(context, appBean.NAME,appBean.STARTINFO,appBean.VERSION_CODE)) {
								removeApp(appBean);
							}

						}} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(int what, com.caldanor.component.nohttp.rest.Response<String> response) {
					}
				}, false, true);
	}

}
