/*
 * Adapter that shows AppBean entries as rows with a name and an icon loaded through Glide. It
 * reads the list it was given by reference, so callers change its contents and then call
 * notifyDataSetChanged to redraw. The icon address is normalised before loading: spaces are
 * escaped and paths not starting with http get the server address from UrlConfig2017 put in front.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.BaseAppBean;
import com.brivetia.terminal20170418.beans.StringUtils;

import droid.app.hp.work.R;

import java.io.File;
import java.util.List;

public class RepositoryAdapter2 extends BaseAdapter {
	private int itemViewResource;
	private List<AppBean> listItems;
	private LayoutInflater listContainer;
	private Context mContext;
	private static final int ADD = 1;
	private static final int OPEN = 2;
	private static final int INSTALL = 3;
	private static final int ADDED = 4;
	private OnBtnAddClickListener mListener;

	public RepositoryAdapter2(Context context, List<AppBean> listItems, int itemViewResource,
			OnBtnAddClickListener listener) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		// Stored by reference; getCount and getView read whatever the list holds at draw time.
		this.listItems = listItems;
		this.itemViewResource = itemViewResource;
		mListener = listener;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int location) {
		return listItems.get(location);
	}

	/**
	 * The position doubles as the id, so ids do not stay with an item when the list changes.
	 */
	public long getItemId(int location) {
		return location;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call instead of reusing convertView, and the holder is
		// attached as its tag; with a null parent the root's layout parameters from the XML are
		// not applied.
		convertView = listContainer.inflate(this.itemViewResource, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.iv_ico = (ImageView) convertView.findViewById(R.id.iv_ico);
		convertView.setTag(viewHolder);

		AppBean app = listItems.get(position);
		viewHolder.tv_name.setText(app.getAppName());
		// 是否已被添加到我的工作台
		boolean addstate = app.ADDSTATE;

		// getAppType() must be non-null, since equals is called on it.
		if (app.getAppType().equals(BaseAppBean.APP_TYPE.NATIVE)) {
			if (addstate) {
				if (!InstallUtils.isAppInstalled(mContext, app.getStartInfo())) {
					String fileName = app.getAppName() + app.getVersion() + ".apk";
					File filePath = new File(BaseApplication.APK_PATH, fileName);
				}
			}
		}
		// 应用图标或背景
		String ico_url = "";
		if (!StringUtils.isEmpty(app.getAppIco())) {
			// Spaces become %20 so that the path forms a valid URL; other characters pass
			// unchanged.
			ico_url = app.getAppIco().replace(" ", "%20");
		}
		boolean b = ico_url.startsWith("http");
		if (!b) {
			ico_url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace + "/" + ico_url;
		}
		Uri uri = null;
		try {
			uri = Uri.parse(ico_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Glide loads the image asynchronously into this row's ImageView.
		if (uri != null) {
			Glide.with(mContext).load(uri).into(viewHolder.iv_ico);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		ImageView iv_ico;
	}

	private int getBtnAddRes(int btnAddType) {
		int res = 0;
		switch (btnAddType) {
		case ADD:
			break;
		case OPEN:

			break;
		case INSTALL:

			break;
		case ADDED:

			break;

		default:
			break;
		}
		return res;
	}

}
