/*
 * Binds a list of AppBean entries to app-store rows, each showing name, rating, icon, company and
 * an open/download button, plus an expandable area with share, uninstall and update controls. The
 * bean's TYPE decides each row's state. WEB entries always open. NATIVE entries depend on whether
 * the package in STARTINFO is installed. LIGHT entries depend on a folder under /mnt/sdcard/www
 * and on app entries cached as JSON under the "QYY" preference, which are read into the shared
 * list when a row view is inflated. The APP_ID of each row expanded with the arrow is kept in
 * expandAppBeanMap, and click handlers open, download, share or uninstall apps.
 */
package com.brivetia.terminal20170418.component.main.appstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.WriterException;
import com.caldanor.zsyw.apps.FileUtils;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.component.main.my.material.MaterialListActivity;
import com.zxing.encoding.EncodingHandler;

import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppAdapter extends BaseAdapter {
	Context context;
	/**
	 * Backing data that getCount, getItem and getView all index into. The constructor replaces
	 * this empty list with the caller's list reference.
	 */
	List<AppBean> mAppBeanList = new ArrayList<>();
	/**
	 * Entries parsed from the "QYY" preference. They are appended in getView each time a new row
	 * view is inflated, and read by the LIGHT open and update checks.
	 */
	List<QAppBean> list = new ArrayList<>();
	LayoutInflater inflater;
	/**
	 * Maps APP_ID to bean for every row expanded through the arrow. getView reads it so that an
	 * installed app shows its expanded state when its view is rebound.
	 */
	Map<Integer, AppBean> expandAppBeanMap = new HashMap<>();

	public AppAdapter(Context context, List<AppBean> mAppBeanList) {
		this.context = context;
		this.mAppBeanList = mAppBeanList;
		// The inflater is built once from the given context and reused for rows and for the QR
		// code dialog.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mAppBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every part of the row is rebound on each call, because a recycled convertView still
		// carries the previous item's text, visibility and listeners.
		final AppBean app = mAppBeanList.get(position);
		final Holder holder;
		// Children are looked up only for a freshly inflated view; on reuse, the Holder stored as
		// the tag avoids repeating the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_ico);
			holder.appLevel = (RatingBar) convertView.findViewById(R.id.rb_level);
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tvCompany);
			holder.tvOpenOrDowload = (TextView) convertView.findViewById(R.id.tvOpenOrDowload);
			holder.ivexpand = (ImageView) convertView.findViewById(R.id.ivexpand);
			holder.expandLayout = (ViewGroup) convertView.findViewById(R.id.expandLayout);
			holder.share = convertView.findViewById(R.id.share);
			holder.unInstall = convertView.findViewById(R.id.unInstall);
			holder.update = convertView.findViewById(R.id.update);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);

			// A null string means nothing is cached. Otherwise the JSON is parsed as a QAppList
			// and its entries are appended to list. This happens only on inflation, not on reuse.
			if (PreferencesUtils.getString(context, "QYY") != null) {
				Gson gson = new Gson();
				QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
				list.addAll(qAppList.getList());
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if ("WEB".equals(app.TYPE)) {
			holder.ivexpand.setVisibility(View.GONE);
		} else if ("NATIVE".equals(app.TYPE)) {
			if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
				holder.ivexpand.setVisibility(View.GONE);
			}
		} else {
			holder.ivexpand.setVisibility(View.GONE);
		}
		//如果应用安装则显示如下
		if ("WEB".equals(app.TYPE)) {
			// The button text doubles as state. The row and button click handlers compare it with
			// "打开" to choose between opening and downloading, so these labels must stay in step
			// with those checks.
			holder.tvOpenOrDowload.setText("打开");
			holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
			holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);
		} else if ("NATIVE".equals(app.TYPE)) {
			if (MyTools.isAppInstalled(context, app.STARTINFO)) {
				holder.tvOpenOrDowload.setText("打开");
				holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
				holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);

				Log.e("app打开", app.STARTINFO);
			} else {
				holder.tvOpenOrDowload.setText("下载");
				holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.white));
				holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_white);

				Log.e("app下载", app.STARTINFO);
			}
		} else if ("LIGHT".equals(app.TYPE)) {
			// A LIGHT app counts as openable only if its folder exists and the cached list is
			// non-empty. For example, STARTINFO "demo" checks /mnt/sdcard/www/demo.
			File file = new File("/mnt/sdcard/www/" + app.STARTINFO);
			if (file.exists() && list.size() > 0) {
				holder.tvOpenOrDowload.setText("打开");
				holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_second));
				holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_open);
				Log.e("app打开", app.STARTINFO);
			} else {
				holder.tvOpenOrDowload.setText("下载");
				holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_primary));
				holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_download);
				Log.e("app下载", app.STARTINFO);
			}
		} else {
			holder.tvOpenOrDowload.setText("下载");
			holder.tvOpenOrDowload.setTextColor(context.getResources().getColor(R.color.platform_color_primary));
			holder.tvOpenOrDowload.setBackgroundResource(R.drawable.shape_app_download);
		}
		if ("WEB".equals(app.TYPE)) {
			holder.update.setVisibility(View.GONE);
		} else if ("NATIVE".equals(app.TYPE)) {
			if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
				holder.update.setVisibility(View.GONE);
			} else {
				PackageManager manager = context.getPackageManager();
				try {
					// The installed versionCode is compared as text with VERSION_CODE. For
					// example, installed 12 against "13" shows the update button, while against
					// "12" it hides it. A package that cannot be found also hides it.
					PackageInfo info = manager.getPackageInfo(app.STARTINFO, 0);
					int versionCode = info.versionCode;
					if ((versionCode + "").equals(app.VERSION_CODE)) {
						holder.update.setVisibility(View.GONE);
					} else {
						holder.update.setVisibility(View.VISIBLE);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					holder.update.setVisibility(View.GONE);
				}
			}
		} else if ("LIGHT".equals(app.TYPE)) {

			// Hidden by default. It is shown when a cached entry has the same name as STARTINFO,
			// the same app id, and a version lower than VERSION_CODE; for example, cached 2
			// against "3" shows it. VERSION_CODE must parse as an integer.
			holder.update.setVisibility(View.GONE);
			for (int i = 0; i < list.size(); i++) {
				Log.e("版本号--", app.VERSION_CODE + "---" + list.get(i).getVersion());
				if (list.get(i).getName().equals(app.STARTINFO) && Integer.parseInt(app.VERSION_CODE) > list.get(i).getVersion() && list.get(i).getAppid() == app.APP_ID) {
					holder.update.setVisibility(View.VISIBLE);
					break;
				}
			}

		} else {
			holder.update.setVisibility(View.GONE);
		}

		// Expanded state is restored from expandAppBeanMap only when STARTINFO names an installed
		// package. Every other row is forced collapsed with the down arrow.
		if (!MyTools.isAppInstalled(context, app.STARTINFO)) {
			holder.expandLayout.setVisibility(View.GONE);
			holder.ivexpand.setImageResource(R.drawable.arrow_down);
		} else {
			if (expandAppBeanMap.containsKey(app.APP_ID)) {
				holder.expandLayout.setVisibility(View.VISIBLE);
				holder.ivexpand.setImageResource(R.drawable.arrow_up);
			} else {
				holder.expandLayout.setVisibility(View.GONE);
				holder.ivexpand.setImageResource(R.drawable.arrow_down);
			}
		}
		// Tapping the row toggles the expand area only while the button reads "打开", and WEB rows
		// ignore the tap. This toggle changes neither expandAppBeanMap nor the arrow icon.
		holder.linearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!"WEB".equals(app.TYPE)) {
					if (holder.tvOpenOrDowload.getText().toString().equals("打开")) {
						if (holder.expandLayout.getVisibility() == View.GONE) {
							holder.expandLayout.setVisibility(View.VISIBLE);
						} else {
							holder.expandLayout.setVisibility(View.GONE);
						}
					} else {
						holder.expandLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		holder.tvName.setText(app.NAME);
		// A null APPLEVEL leaves the rating bar as it is.
		if (app.APPLEVEL != null) {
			holder.appLevel.setRating(app.APPLEVEL);
		}

		if (!TextUtils.isEmpty(app.ICON) && app.ICON.startsWith("http:")) {
			Glide.with(context).load(app.ICON).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(holder.ivIcon);
		} else {
			String iconURL = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + app.ICON;
			Glide.with(context).load(iconURL).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)).into(holder.ivIcon);
		}
		holder.tvCompany.setText(app.COMPANY);

		//更新
		holder.update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// NATIVE apps are downloaded as NAME + ".apk". LIGHT apps are downloaded as APP_ID
				// + ".zip", with the bean also passed to the ApkDownloader constructor. Other
				// types do nothing.
				if ("NATIVE".equals(app.TYPE)) {
					new ApkDownloader(context).doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
				} else if ("LIGHT".equals(app.TYPE)) {
					new ApkDownloader(context, app).doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, null);
				}
			}
		});

		holder.tvOpenOrDowload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("type", app.TYPE);
				// Two names route to local screens, the material list and a bundled calendar page.
				// Any other WEB app opens STARTINFO in PlatformWebActivity.
				if ("WEB".equals(app.TYPE)) {
					if ("资料库".equals(app.NAME)) {
						Intent intent = new Intent(context, MaterialListActivity.class);
						context.startActivity(intent);

					} else if ("日历".equals(app.NAME)) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", "file:///android_asset/H5MP/calendar.html");
						context.startActivity(intent);
					} else {
						PlatformWebActivity.start(context, app.STARTINFO);//开启平台网页
						// ADDSTATE is set before addToMyApp, so later taps on the same bean do not
						// add it again.
						if (!app.ADDSTATE) {
							app.ADDSTATE = true;
							MyTools.addToMyApp(context, app);
						}
					}

				} else if ("NATIVE".equals(app.TYPE)) {
					// Installation is checked again at click time rather than read from the label.
					// An installed app is launched at its ACTIVITY; otherwise its APK is
					// downloaded.
					if (MyTools.isAppInstalled(context, app.STARTINFO)) {
						if (!app.ADDSTATE) {
							app.ADDSTATE = true;
							MyTools.addToMyApp(context, app);
						}
						MyTools.startPlatformApp(context, app.STARTINFO, app.ACTIVITY, "");
					} else {
						new ApkDownloader(context).doDownload(app.DOWNLOADURL, app.NAME + ".apk", app, null);
					}
				} else if ("LIGHT".equals(app.TYPE)) {
					// For LIGHT, the label set in getView decides between opening the local page
					// and downloading the zip.
					if (holder.tvOpenOrDowload.getText().toString().equals("打开")) {
						if (!app.ADDSTATE) {
							app.ADDSTATE = true;
							MyTools.addToMyApp(context, app);
						}
						Intent intent = new Intent(context, com.caldanor.zsyw.apps.WebActivity.class);
						Gson gson = new GsonBuilder().disableHtmlEscaping().create();
						// The cached user info gets the query part of ACTIVITY as extra data.
						// Without a "?" in ACTIVITY no extra data is set. For example
						// "index.html?a=1" sends "index.html" as name2 and "a=1" as the extra
						// data. A missing cache entry gives a null userInfo.
						UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
						String[] data = app.ACTIVITY.split("\\?");
						if (userInfo != null && data.length > 1) {
							userInfo.setExtraData(data[1]);
						}
						// A null userInfo serializes to the JSON text "null", which is still sent
						// as name1.
						String user = gson.toJson(userInfo);
						intent.putExtra("name1", user);
						intent.putExtra("name2", data[0]);
						context.startActivity(intent);
					} else {
						// If the system download provider is disabled in any of these three ways,
						// the user is sent to its App Info page instead of a download starting. If
						// that page cannot be shown, the general app list opens.
						int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
						if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
								|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
							String packageName = "com.android.providers.downloads";
							try {
								// Open the specific App Info page:
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + packageName));
								context.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// Open the generic Apps page:
								Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								context.startActivity(intent);
							}
						} else {
							new ApkDownloader(context, app).doDownload(app.DOWNLOADURL, app.APP_ID + ".zip", app, null);
						}
					}

				}

			}
		});
		// This arrow toggle is the only place that changes expandAppBeanMap, so it defines the
		// state getView restores on rebinding.
		holder.ivexpand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandAppBeanMap.containsKey(app.APP_ID)) {
					holder.expandLayout.setVisibility(View.GONE);
					holder.ivexpand.setImageResource(R.drawable.arrow_down);
					expandAppBeanMap.remove(app.APP_ID);
				} else {
					holder.expandLayout.setVisibility(View.VISIBLE);
					holder.ivexpand.setImageResource(R.drawable.arrow_up);
					expandAppBeanMap.put(app.APP_ID, app);

				}
			}
		});
		holder.share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The QR code encodes only the app id as text, drawn at size 350.
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(app.APP_ID + "", 350);
					View view1 = inflater.inflate(R.layout.dialog_app_qrcode, null);
					ImageView iv = (ImageView) view1.findViewById(R.id.iv);
					iv.setImageBitmap(qrCodeBitmap);
					new AlertDialog.Builder(context).setTitle("扫描二维码，搜索“" + app.NAME + "”").setView(view1).setNegativeButton("关闭", null).create().show();
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		});
		holder.unInstall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// NATIVE apps go through the uninstall call. Every other type has its folder under
				// /mnt/sdcard/www deleted on a background thread.
				if ("NATIVE".equals(app.TYPE)) {
					PackageUtils.uninstallNormal(context, app.STARTINFO);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (FileUtils.deleteDirectory("/mnt/sdcard/www/" + app.STARTINFO)) {
								Log.e("删除完成", "----------------------------");
								// After a successful delete, entries named STARTINFO are removed
								// from the parsed "QYY" list, and the list is written back to the
								// preference.
								List<QAppBean> list = new ArrayList<>();
								if (PreferencesUtils.getString(context, "QYY") != null) {
									Gson gson = new Gson();
									QAppList qAppList = gson.fromJson(PreferencesUtils.getString(context, "QYY"), QAppList.class);
									list.addAll(qAppList.getList());

									List<QAppBean> list1 = qAppList.getList();
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).getName().equals(app.STARTINFO)) {
											try {
												list1.remove(i);
											} catch (Exception e) {
											}
										}
									}
									qAppList.setList(list1);
									PreferencesUtils.putString(context,"QYY",gson.toJson(qAppList));
								}

								// The "ap" broadcast is sent whenever the delete succeeded,
								// whether or not a cache entry existed.
								Intent intent = new Intent();
								intent.setAction("ap");
								context.sendBroadcast(intent);
							}
						}
					}).start();
				}
			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation and stored as that row's tag.
	 */
	class Holder {
		TextView tvName;
		ImageView ivIcon;
		RatingBar appLevel;
		TextView tvCompany;
		TextView tvOpenOrDowload;
		ImageView ivexpand;
		ViewGroup expandLayout;
		View share;
		View unInstall;
		View update;
		LinearLayout linearLayout;
	}
}
