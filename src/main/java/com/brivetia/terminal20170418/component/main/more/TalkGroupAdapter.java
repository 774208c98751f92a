/*
 * Adapts a list of talk groups to list rows, one row per element, in the list order. Inflated rows
 * are reused through a ViewHolder kept in the row's tag. The list given to the constructor is read
 * directly on each call.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetia.terminal20170418.beans.TalkGroup;

import droid.app.hp.work.R;

import java.util.List;

public class TalkGroupAdapter extends BaseAdapter{
	
	private List<TalkGroup> list;
	private Context context;
	
	public TalkGroupAdapter(Context context, List<TalkGroup> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count follows the size of the list passed in, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. The five TextViews are looked
		// up once and cached in the holder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_talk_group, null);
			holder.tgName = (TextView) convertView.findViewById(R.id.tv_item_tg_name);
			holder.tgTopics = (TextView) convertView.findViewById(R.id.tv_item_tg_topics);
			holder.tgInfo = (TextView) convertView.findViewById(R.id.tv_item_tg_info);
			holder.tgMemberNums = (TextView) convertView.findViewById(R.id.tv_item_tg_member_num);
			holder.tv_item_tg_create_time = (TextView) convertView.findViewById(R.id.tv_item_tg_create_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		TalkGroup tg = list.get(position);
		holder.tgName.setText(tg.getName());
		// Counts get a text suffix; for example, 3 topics show as "3话题" and 12 members as "12人参与".
		holder.tgTopics.setText(tg.getTopicNums() + "话题");
		holder.tgInfo.setText(tg.getInfo());
		holder.tgMemberNums.setText(tg.getMemberNum() + "人参与");
		holder.tv_item_tg_create_time.setText(tg.getCreateTime());
		
		return convertView;
	}
	
	/**
	 * Caches the five TextViews of one row so that reused rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private TextView tgName;
		private TextView tgTopics;
		private TextView tgInfo;
		private TextView tgMemberNums;
		private TextView tv_item_tg_create_time;
	}

}
