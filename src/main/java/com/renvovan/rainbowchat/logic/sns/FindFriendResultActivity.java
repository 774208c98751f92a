/*
 * Shows a list of users passed in through the launching Intent. Each row shows the nickname, the
 * uid or signature, a gender portrait or downloaded avatar, and the online status. The list read
 * in initDataFromIntent must already be set when initViews hands it to the adapter.
 * Pull-to-refresh and load-more are hidden with empty callbacks, and server loading is off, so the
 * list never changes after it is shown. Tapping a row opens an info screen for that entry. The
 * adapter swaps between the list and a "no records" panel each time its data set changes.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.PaginationView;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.util.ArrayList;

/**
 * 显示符合条件的用户（这里是好友）的结果列表界面。
 */
public class FindFriendResultActivity extends DataLoadableActivity
{
	private PaginationView paginationView = null;
	private ListView friendListView = null;
	private FriendListAdapter friendListAdapter = null;
	
	private LinearLayout llNoAlarms = null;

	private ArrayList<RosterElementEntity> friendInfoList = null;

	private PaginationView.OnPullDownListener onPullDownListener = null;

	@Override
	@SuppressWarnings("unchecked")
	protected void initDataFromIntent()
	{
		// Element 0 of the parsed Intent data is cast unchecked; at runtime only the ArrayList
		// type is checked, not its element types.
		this.friendInfoList = (ArrayList<RosterElementEntity>)IntentFactory.parseFriendInfoListIntent(getIntent()).get(0);
	}
	@Override
	protected void initViews()
	{
		customeTitleBarResId = R.id.sns_friend_list_form_titleBar;
		setContentView(R.layout.sns_friend_result_list);
		setTitle(R.string.sns_friend_list_form_title);

		llNoAlarms = (LinearLayout)findViewById(R.id.sns_friend_list_form_noAlarmsLL);

		// to use database-style listview
		paginationView = (PaginationView)findViewById(R.id.sns_friend_list_form_listView);
		friendListView = paginationView.getListView();
		friendListAdapter = new FriendListAdapter(this);

		friendListAdapter.setListData(this.friendInfoList);
		friendListView.setAdapter(friendListAdapter);
		
		// Rows are separated by a 1-pixel light gray divider (RGB 221,221,221).
		friendListView.setDivider(new ColorDrawable(Color.rgb(221,221,221)));
		friendListView.setDividerHeight(1);

		// set header and footer
		onPullDownListener = new PaginationView.OnPullDownListener()
		{
			@Override
			public void onRefresh()
			{}
			@Override
			public void onMore()
			{}
		};
		// Automatic fetching is disabled and the header and footer are hidden, since all results
		// come at once from the Intent.
		paginationView.enableAutoFetchMore(false, 1);
		paginationView.setHideFooter();  
		paginationView.setHideHeader();
		paginationView.setOnPullDownListener(this.onPullDownListener);
		
		setLoadDataOnCreate(false);
	}
	@Override
	protected void initListeners()
	{
		this.friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// A tap on list position 1 opens friendInfoList entry 0.
				RosterElementEntity friendInfo = friendInfoList.get(position-1);// minus header view
				startActivity(IntentFactory.createFriendInfoIntent(FindFriendResultActivity.this, friendInfo));
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
	}

	private class FriendListAdapter extends AListAdapter2<RosterElementEntity>
	{
		/**
		 * -1 means no row is selected; in this class the field is touched only by its getter and
		 * setter.
		 */
		protected int selectedListViewIndex = -1;
		
		private AsyncBitmapLoader asyncLoader = null;
		
		public FriendListAdapter(Activity context)
		{
			super(context, R.layout.sns_friend_result_list_item);
			// The avatar cache directory gets a trailing slash so that file names can be appended
			// to it directly.
			this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row is inflated only when convertView is null. Because a reused view
			// still holds the previous row's values, every field below is set again on each call.
			boolean needCreateItem = convertView == null;
			final RosterElementEntity rowData = listData.get(position);
			if(needCreateItem)
				convertView = this.layoutInflater.inflate(this.itemResId, null);

			// collect components on Item's layout
			TextView viewNikcName = (TextView)convertView.findViewById(R.id.sns_friend_list_form_item_nickname);
			TextView viewUserUid = (TextView)convertView.findViewById(R.id.sns_friend_list_form_item_uid);
			ImageView viewAdavar = (ImageView)convertView.findViewById(R.id.sns_friend_list_form_item_nickname_imageView);
			TextView viewUserUidLabel = (TextView)convertView.findViewById(R.id.sns_friend_list_form_item_uidLabel);
			TextView viewStatus = (TextView)convertView.findViewById(R.id.sns_friend_list_form_item_statusView);
			
			// show the uid, or the signature if there is one
			if(CommonUtils.isStringEmpty(rowData.getWhatsUp(), true))
			{
				viewUserUidLabel.setVisibility(View.VISIBLE);
				viewUserUid.setText(rowData.getUser_uid());
			}
			else
			{
				viewUserUidLabel.setVisibility(View.GONE);
				viewUserUid.setText(rowData.getWhatsUp());
			}

			// to fill these data cells
			viewNikcName.setText(rowData.getNickname());
			
			// set gender
			viewAdavar.setImageResource(rowData.isMan()
					? R.drawable.sns_friend_list_form_item_defult_portrait_man_ico
					: R.drawable.sns_friend_list_form_item_defult_portrait_woman_ico);
			// ok, set status image
			int statusImgResId;
			// The status text and icon are picked together, so both always agree for a row.
			if(rowData.isOnline())
			{
				statusImgResId = R.drawable.sns_friend_list_form_item_status_online_ico;
				viewStatus.setText(getString(R.string.sns_friend_list_form_item_status_online));
			}
			else
			{
				statusImgResId = R.drawable.sns_friend_list_form_item_status_offline_ico;
				viewStatus.setText(getString(R.string.sns_friend_list_form_item_status_offline));
			}
			// set the bounds of the Drawable!
		    Drawable statusImg = getResources().getDrawable(statusImgResId);
		    // setCompoundDrawables draws a drawable within its bounds, which are empty until set,
		    // so without this line the status icon would not show.
		    statusImg.setBounds(0, 0, statusImg.getMinimumWidth(), statusImg.getMinimumHeight());// 此为必须写的
			// set to the view
			viewStatus.setCompoundDrawables(statusImg, null, null, null);
			
			// load the user's avatar if there is one
			if(!CommonUtils.isStringEmpty(rowData.getUserAvatarFileName(), true))
			{
				// The gender portrait set above stays visible unless an avatar is found. A bitmap
				// already in memory or on disk is returned at once; otherwise the callback fills
				// the view later.
				Bitmap _bitmap = asyncLoader.loadBitmap(viewAdavar
						, AvatarHelper.getUserAvatarDownloadURL(context, rowData.getUser_uid())
						, rowData.getUserAvatarFileName()
						, new AsyncBitmapLoader.ImageCallBack()
				{
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap)
					{
						imageView.setImageBitmap(bitmap);
						// Refreshing the adapter redraws the list and also reruns the empty-list
						// check in the override below.
						FriendListAdapter.this.notifyDataSetChanged();
					}
				}
						, 140, 140);

				// Bitmap非null即否则说明内存中or本地目录中找到了相应的图片文件（不用从网络下载了）
				if(_bitmap != null)
					viewAdavar.setImageBitmap(_bitmap);
			}
			
			return convertView;
		}

		public int getSelectedListViewIndex()
		{
			return selectedListViewIndex;
		}

		public void setSelectedListViewIndex(int selectedListViewIndex)
		{
			this.selectedListViewIndex = selectedListViewIndex;
		}
		@Override
		public void notifyDataSetChanged()
		{
			// After the base refresh, a count of 0 shows the "no records" panel and hides the
			// list, while any row brings the list back.
			super.notifyDataSetChanged();
			
			// 如果没有数据显示“无记录”提示
			if(getCount() <= 0)
			{
				llNoAlarms.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);
			}
			// 有数据
			else
			{
				llNoAlarms.setVisibility(View.GONE);
				friendListView.setVisibility(View.VISIBLE);
			}
		}
	}
}
