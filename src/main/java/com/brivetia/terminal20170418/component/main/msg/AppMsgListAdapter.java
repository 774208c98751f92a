/*
 * Binds a list of AppMsg objects to rows of a caller-supplied layout for a list view. getView
 * inflates a row only when no recycled view is offered. It caches the row's child views in a
 * ViewHolder stored as the row's tag. It then fills the first text with the app name and content
 * and the second with the formatted time.
 */
package com.brivetia.terminal20170418.component.main.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.AppMsg;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppMsgListAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private List<AppMsg> msgs;
	private int itemViewResource;

	public AppMsgListAdapter(Context context, List<AppMsg> data, int resource) {
		this.context = context;
		this.msgs = data;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int id) {
		return msgs.get(id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder listItemView = null;
		if (convertView == null) {
			listItemView = new ViewHolder();
			// Inflated without a parent, so the layout must provide iv_photo, tv_msg_name and
			// tv_msg_last by itself.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			listItemView.nameTv = (TextView) convertView.findViewById(R.id.tv_msg_name);
			listItemView.contentTv = (TextView) convertView.findViewById(R.id.tv_msg_last);
			// Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}

		// 设置文字和图片
		AppMsg msg = msgs.get(position);
		// An app named Mail with content hi shows as [Mail]:hi; the content goes here, not into
		// contentTv.
		listItemView.nameTv.setText("[" + msg.getAppName() + "]:" + msg.getContent());

		// contentTv shows the message time as year-month-day followed by 24-hour time.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listItemView.contentTv.setText(sFormat.format(msg.getTime()));

		return convertView;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView nameTv;
		public TextView contentTv;
	}
}
