/*
 * Shows the history of one gift for the local user. It reads the user uid and gift ident from the
 * launching intent and asks the server for matching records. Each record is listed with the gift
 * icon, the friend's nickname, the converted time and the price. refreshToView casts its argument
 * to a String, parses it into GiftHistory rows and hands them to the adapter, which binds one row
 * per list item.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftHistory;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 获赠礼物的历史记录界面的实现类。
 * 
 * @see Gift
 */
public class GiftsHistoryActivity extends DataLoadableActivity
{
	private ListView giftHistoryListView = null;
	/**
	 * Created in initViews with an empty list; refreshToView later replaces its data.
	 */
	private HistoryListAdapter lvGiftHistoryAdapter = null;
	
	/**
	 * Both uid and gift ident are filled by initDataFromIntent and become the two query arguments,
	 * so they must be set before queryData runs.
	 */
	private String localUid;
	private String gifIdent;
	
	@Override
	protected void initViews()
	{
		// 指定标题栏
		customeTitleBarResId = R.id.chatting_gift_history_titleBar;

		this.setContentView(R.layout.chatting_gift_history);
		
		this.setTitle(R.string.chatting_gift_history_title);

		giftHistoryListView = (ListView)findViewById(R.id.chatting_gift_history_list_view);
		lvGiftHistoryAdapter = new HistoryListAdapter(this);
		giftHistoryListView.setAdapter(lvGiftHistoryAdapter);
	}

	@Override
	protected void initListeners()
	{
	}

	@Override
	protected void initDataFromIntent()
	{
		// 解析传过来的参数
		ArrayList<String> datas = IntentFactory.parseGiftHistoryIntent(this.getIntent());
		// The list is positional: index 0 is the local user uid and index 1 the gift ident, the
		// same order GiftsPagerForPackage passes to createGiftHistoryIntent.
		localUid = datas.get(0);
		gifIdent = datas.get(1);
	}

	@Override
	protected DataFromServer queryData(String... arg0)
	{
		// Queries the server for this user's records of this one gift; the reply is turned into
		// rows in refreshToView.
		return HttpRestHelper.queryUserGifHistoryFromServer(localUid, gifIdent);
    }

	@Override
	protected void refreshToView(Object result)
	{
		// 把从服务器返回的json格式的字符串转换成json的Object对象  
		Vector<Vector> vec =new Gson().fromJson((String)result, new TypeToken<Vector<Vector>>(){}.getType());  

		// The reply is parsed as a JSON array of arrays, one inner array per record; an empty
		// outer array leaves this list empty, so the adapter is cleared rather than left with old
		// rows.
		ArrayList<GiftHistory> datas = new ArrayList<GiftHistory>();  
		
		// 每行数据转换成礼物历史记录实体类对象  
		if(vec.size()>0)
		{
			for(Vector friend :vec) 
			{
				// Fields are read by position, so each row must hold at least ten string entries
				// in this order: record id, user uid, sender uid, two times, consume id, gift
				// ident, nickname, price, drawable id. A shorter row throws and a non-string entry
				// fails the cast.
				int index = 0;
				GiftHistory gh = new GiftHistory(); 
				gh.setMy_gift_rec_id((String)friend.get(index++));
				gh.setUser_uid((String)friend.get(index++));
				gh.setFrom_user_uid((String)friend.get(index++));
				gh.setGet_time((String)friend.get(index++));
				gh.setGet_time2((String)friend.get(index++));
				gh.setSrc_consume_id((String)friend.get(index++));
				gh.setGift_ident((String)friend.get(index++));
				gh.setFriendNickName((String)friend.get(index++));
				gh.setPrice((String)friend.get(index++));
				gh.setRes_drawable_id((String)friend.get(index++));
				datas.add(gh); 
			}
		} 
		
		// The data is replaced first and then the change is announced, so the ListView redraws
		// with the new rows.
		lvGiftHistoryAdapter.setListData(datas);
		lvGiftHistoryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 数据列表专用ListViewAdapter定义。
	 */
	private class HistoryListAdapter extends AListAdapter2<GiftHistory>
	{
		/**
		 * @param context  当前activity实例
		 */
		public HistoryListAdapter(Activity context)
		{
			super(context, R.layout.chatting_gift_history_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A null convertView means there is no recycled row, so one is inflated; otherwise the
			// recycled row's views are reused and overwritten below.
			boolean needCreateItem = (convertView == null);
			
			final GiftHistory rowData = listData.get(position);
			
			//--------------------------------------------------------------------------------------------------
			if (needCreateItem)
				convertView = layoutInflater.inflate(itemResId, null);
			
			ImageView viewIcon = (ImageView) convertView.findViewById(R.id.chatting_gift_history_list_item_imageView);
			TextView viewNickname = (TextView) convertView.findViewById(R.id.chatting_gift_history_list_item_nickname);
			// The time shown comes from get_time2, the fifth row field, converted to the default
			// time zone in the yyyy-MM-dd HH:mm:ss pattern; get_time is not displayed.
			TextView viewGiveTime = (TextView) convertView.findViewById(R.id.chatting_gift_history_list_item_givetime);
			TextView viewDesc = (TextView) convertView.findViewById(R.id.chatting_gift_history_list_item_desc);
			
			// 显示礼物图标
			GiftsMeta.showGiftDrawable(context, viewIcon, rowData.getRes_drawable_id());
			// 显示好友nickname
			viewNickname.setText(rowData.getFriendNickName());
			// 显示好友送出礼物的时间(转换到默认时区）
			viewGiveTime.setText(OfflineMsgDTO.convertTimstampToDefaultTimeZone(rowData.getGet_time2(),"yyyy-MM-dd HH:mm:ss"));
			// 显示礼物描述（目前仅是直接显示该礼物的单价）
			viewDesc.setText(rowData.getPrice());
			
			return convertView;
		}
	}
}
