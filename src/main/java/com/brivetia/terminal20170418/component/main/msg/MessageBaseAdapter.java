package com.brivetia.terminal20170418.component.main.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.UniResultBean;

import droid.app.hp.work.R;

import java.util.List;

/**
 * 其它类型消息（第三方消息接口返回的检索结果）列表：每行显示标题和内容（lv_msg_item）
 */
public class MessageBaseAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<UniResultBean> list;

	public MessageBaseAdapter(Context context, List<UniResultBean> list) {
		this.list = list;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.lv_msg_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_msg_name);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_msg_last);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UniResultBean bean = list.get(position);
		holder.nameTv.setText(bean.title);
		holder.contentTv.setText(bean.content);
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTv;
		TextView contentTv;
	}
}
