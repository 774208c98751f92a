/*
 * Shows the local user's groups in a ListView and swaps in an "add group" area when there are
 * none. initViews builds the views and adapter over an empty placeholder list, and initListeners
 * wires both create-group controls to the same member-picker launch. queryData wraps the
 * provider's observable group list in a successful DataFromServer, which refreshToView casts back,
 * observes and hands to the adapter so later list changes re-render the rows. Each row binds the
 * name, member count, owner badge, creation time, mute icon and an asynchronously loaded avatar. A
 * registered broadcast receiver clears one group's avatar from the loader cache, and onDestroy
 * removes both the observer and that receiver.
 */
package com.renvovan.rainbowchat.logic.sns_group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.trinea.android.common.util.PreferencesUtils;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.utils.BroadcastToolKits;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.PreferencesToolkits;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Group list activity.
 * */
public class GroupsActivity extends DataLoadableActivity
{
	// The tag used to output the log.
	private static final String TAG = GroupsActivity.class.getSimpleName();

	/** Add group area, shown when there is no group; clicking it starts creating a group.*/
	private ViewGroup addGroupLL = null;

	/** Top right corner"Add group" button. */
	private ImageView btnCreateGoup = null;

	/** Group list instance. */
	private ListView groupListView = null;

	/** The ListView data source for the group. */
	private ArrayListObservable<GroupEntity> staticListData = null;

	/** Group list adapter. */
	private GroupsListAdapter groupListAdapter = null;
	/** Used to listen for group list data changes. */
	private Observer listDatasObserver = null;

	/** Request code for creating a group. */
	public final static int REQUEST_CODE_FOR_CREATE_GROUP = 1;

	@Override
	protected void onResume()
	{
		// The adapter's notifyDataSetChanged re-runs getView, which re-reads each group's mute
		// setting from preferences, and it also decides again whether the empty-state area or the
		// list is shown.
		super.onResume();

		// Notify data refresh.
		groupListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		// Unregister the observer of group list data changes.
		if(listDatasObserver != null)
		{
			// staticListData is non-null here, because refreshToView assigns the list before it
			// creates the observer; without removal the list would keep a reference to this
			// activity's adapter.
			staticListData.removeObserver(listDatasObserver);
		}

		// Unregister the group avatar reset broadcast.
		BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(this, resetGroupAvatarCacheBR);

		super.onDestroy();
	}

	@Override
	protected void initViews()
	{
		this.customeTitleBarResId = R.id.groupchat_groups_list_view_titleBar;
		setContentView(R.layout.groupchat_groups_list2);

		getCustomeTitleBar().getRightGeneralButton().setVisibility(View.VISIBLE);

		// An empty theme or "DEFAULT" uses the icon as it is; any other theme value tints it
		// white, and mutate() keeps that tint off the drawable state shared with other users of
		// the same resource.
		String theme = PreferencesUtils.getString(this, "appTheme", "");
		if (TextUtils.isEmpty(theme)) {
			getCustomeTitleBar().getRightGeneralButton().setImageDrawable(getResources().getDrawable(R.drawable.aa_add_group));
		} else {
			if (theme.equals("DEFAULT")) {
				getCustomeTitleBar().getRightGeneralButton().setImageDrawable(getResources().getDrawable(R.drawable.aa_add_group));
			} else {
				Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.aa_add_group)).mutate();
				DrawableCompat.setTint(drawable, Color.WHITE);
				getCustomeTitleBar().getRightGeneralButton().setImageDrawable(drawable);
			}
		}

		addGroupLL = (ViewGroup)findViewById(R.id.groupchat_groups_list_view_addGroupLL);
		// This is the same right title-bar button configured above, so it also acts as the
		// create-group control.
		btnCreateGoup = getCustomeTitleBar().getRightGeneralButton();
		groupListView = (ListView)findViewById(R.id.groupchat_groups_list_listView);

		// createListData dereferences staticListData, so an empty list is put in place before the
		// adapter is built and before any data has loaded.
		if (this.staticListData == null)
			this.staticListData = new ArrayListObservable<GroupEntity>();
		this.groupListAdapter = new GroupsListAdapter(GroupsActivity.this);
		this.groupListView.setAdapter(this.groupListAdapter);

		// Group avatars request broadcast, for example, reset broadcasts after avatars are modified.
		this.initBroadCastReciever();

		// Set the interface title.
        setTitle("群组");
	}

	@Override
	protected void initListeners()
	{
		View.OnClickListener createGroupLis = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The result comes back through onActivityResult under
				// REQUEST_CODE_FOR_CREATE_GROUP.
				Intent intent = IntentFactory.createGroupMemberActivityIntent(GroupsActivity.this
						, 0, null, true);
				startActivityForResult(intent, REQUEST_CODE_FOR_CREATE_GROUP);
			}
		};
		this.btnCreateGoup.setOnClickListener(createGroupLis);
		this.addGroupLL.setOnClickListener(createGroupLis);
	}

	@Override
	protected DataFromServer queryData(String... extras)
	{
		DataFromServer dfs = new DataFromServer();
		// Success is always reported, because the data comes straight from the local provider and
		// not from a request whose failure is checked here.
		dfs.setSuccess(true);

		dfs.setReturnValue(MyApplication.getInstance(this).getIMClientManager()
				.getGroupsProvider().getGroupsListData(this
						, false));
		return dfs;
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		// Refresh the list with the loaded data.
		this.staticListData = (ArrayListObservable<GroupEntity>)dataToView;

		// When the group list data changes, make ListView reresh automatically.
		this.listDatasObserver = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				groupListAdapter.notifyDataSetChanged();
			}
		};
		// Every change notified by the list triggers the adapter's notifyDataSetChanged, which
		// also toggles the empty-state area.
		this.staticListData.addObserver(this.listDatasObserver);

		// The adapter receives the list's own ArrayList, so changes made to that list show up
		// after the next notify without copying.
		this.groupListAdapter.setListData(this.staticListData.getDataList());
		this.groupListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown for this screen.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			// Result returned after creating a group.
			case GroupsActivity.REQUEST_CODE_FOR_CREATE_GROUP:

				// Only a refresh is done and no query is reissued, so the new group appears only
				// if the list the adapter holds already contains it.
				if(resultCode == Activity.RESULT_OK) {
					// Refresh the list directly, and there will be more groups of information.
					this.groupListAdapter.notifyDataSetChanged();
				}

				break;
			default:
				// Any other request code is only logged.
				Log.d(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
				break;
		}
	}


	/**
	 * Initialize the broadcast receiver for group avatar cache resets.
	 */
	protected void initBroadCastReciever()
	{
		// Group avatars request broadcast, for example, reset broadcasts after avatars are modified.
		BroadcastToolKits.resetGroupAvatarCache_REGISTER(this, this.resetGroupAvatarCacheBR = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// If the "gid" extra is missing, gid is null and the cache key becomes a URL
				// ending in "null.jpg".
				String gid = intent.getStringExtra("gid");
				Log.i(TAG, "【群组列表界面-收到重置群组"
						+gid+"头像缓存的广播！】"
				);

				// Clear the avatar cache in the ListView adapter.
				groupListAdapter.clearGroupAvatarCache(gid);
			}
		});
	}

	/**
	 * The ListView adapter for the group.
	 * */
	private class GroupsListAdapter extends AListAdapter2<GroupEntity>
	{
		/** Avatar loader. */
		private AsyncBitmapLoader asyncLoader = null;

		/**
		 * 创建一个适配器.
		 *
		 * @param context
		 *            回调的{@link Activity}实例
		 */
		public GroupsListAdapter(Activity context)
		{
			// Downloaded avatars are kept under the user avatar directory; the trailing slash lets
			// the loader append file names to it.
			super(context, R.layout.groupchat_groups_list_item);
			this.asyncLoader = new AsyncBitmapLoader(
					AvatarHelper.getUserAvatarSavedDir(context)+"/");
		}

		@Override
		protected ArrayList<GroupEntity> createListData()
		{
			// Returns the activity's current list, which is the empty placeholder until
			// refreshToView swaps in the loaded one.
			return GroupsActivity.this.staticListData.getDataList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A null convertView means a new row must be inflated and given its click listener
			// once; recycled rows keep both.
			boolean needCreateItem = false;
			if (convertView == null)
				needCreateItem = true;

			GroupEntity rowData = listData.get(position);

			// 获得处理此位置对应项数据的view（如果复用性的convertView为null则重新生成）
			if (needCreateItem)
				convertView = this.layoutInflater.inflate(
						this.itemResId, null);
			
			// 查找相关布局控件
			ViewGroup layoutOfGotochat = (ViewGroup) convertView
					.findViewById(R.id.groupchat_groups_list_item_contentLL);
			TextView viewGroupName = (TextView)convertView
					.findViewById(R.id.groupchat_groups_list_item_nameView);
			TextView viewMemberCount = (TextView)convertView
					.findViewById(R.id.groupchat_groups_list_item_membernumView);
			ImageView viewGroupIcon = (ImageView)convertView
					.findViewById(R.id.groupchat_groups_list_item_imageView);
			ImageView viewOwnerIcon = (ImageView)convertView
					.findViewById(R.id.groupchat_groups_list_item_ownerView);
			TextView viewCreateTime = (TextView)convertView
					.findViewById(R.id.groupchat_groups_list_item_createTimeView);
			ImageView viewSilentIcon = (ImageView) convertView
					.findViewById(R.id.groupchat_groups_list_item_silentIconView);
			

			// 创建item view时，才有必要添加数据处理回调（对于重用的convertView，不用重复添加）
			if (needCreateItem)
			{
				// 设置item点击的数据回调处理
				ContentOnClickListener playLIstener = new ContentOnClickListener();
				layoutOfGotochat.setOnClickListener(playLIstener);
				// The listener is stored as the tag so recycled rows can rebind it to new data
				// without creating another listener.
				layoutOfGotochat.setTag(playLIstener);
			}

			// 填冲群名称
			viewGroupName.setText(rowData.getG_name());
			
			// 填充群人数显示字串
			viewMemberCount.setText("("+ rowData.getG_member_count() + "人"+")");
			
			// 群主才显示群主标志
			viewOwnerIcon.setVisibility(
					GroupsProvider.isGroupOwner(rowData.getG_owner_user_uid())? View.VISIBLE:View.INVISIBLE);
			viewCreateTime.setText("创建于："+ rowData.getCreate_time());
			
			// 根据当前群聊消息免打扰设置的状态设置Silent图标（免打扰标志）的显示状态
			if(PreferencesToolkits.isGroupMsgToneOpen(GroupsActivity.this, rowData.getG_id()))
				viewSilentIcon.setVisibility(View.GONE);
			else
				viewSilentIcon.setVisibility(View.VISIBLE);
			
			// 没有群id则无法加载头像
			if(rowData.getG_id() != null) {
				// The URL doubles as the cache key. A cached bitmap is returned at once; otherwise
				// the callback later sets the image and calls notifyDataSetChanged, so visible
				// rows are bound again and pick the bitmap up from the cache. The avatar is
				// requested at 80 by 80.
				Bitmap bitmap = this.asyncLoader.loadBitmap(viewGroupIcon,
						getGroupAvatarDownloadURL(GroupsActivity.this, rowData.getG_id()), null,
						new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								imageView.setImageBitmap(bitmap);
								notifyDataSetChanged();
							}
						}, null, 80, 80,
						true);

				// 如果数据已经缓存，则异步图片加载机制将不通过异步加载而是直接返回缓存中的图片
				if(bitmap != null) {
					viewGroupIcon.setImageBitmap(bitmap);
				}
			}
			
			// 铺设该item的数据
			ContentOnClickListener playListener = (ContentOnClickListener)layoutOfGotochat.getTag();
			// Rebinding on every call matters because a recycled row's listener still points at
			// the group it showed before.
			playListener.setContentData(rowData);
			
			return convertView;
		}
		
		/**
		 * item中的内容被单击事件处理器.
		 * 
		 */
		private class ContentOnClickListener implements View.OnClickListener
		{
			/**
			 * 该item对应的数据.
			 * */
			private GroupEntity contentData = null;
			
			public void setContentData(GroupEntity contentData)
			{
				this.contentData = contentData;
			}
			
			@Override
			public void onClick(View v)
			{
				// 进入群聊界面
				if(this.contentData != null)
				{
					// The chat screen is opened with the group's id and name, which are taken from
					// the row bound most recently.
					startActivity(IntentFactory.createGroupChatIntent(GroupsActivity.this
							, this.contentData.getG_id(), this.contentData.getG_name()));
				}
			}
		}


		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();

			// 当前ListView中没有数据，Tips提示添加群
			if(this.getListData().size() > 0)
			{
				GroupsActivity.this.addGroupLL.setVisibility(View.GONE);
				GroupsActivity.this.groupListView.setVisibility(View.VISIBLE);
			}
			else
			{
				GroupsActivity.this.addGroupLL.setVisibility(View.VISIBLE);
				GroupsActivity.this.groupListView.setVisibility(View.GONE);
			}
		}

		/**
		 * Clears the cache for the group profile picture.
		 *
		 * @param gid 群id
		 */
		public void clearGroupAvatarCache(String gid){
			// The key must be built exactly as in getView, because the loader cache is keyed by
			// the download URL.
			String cacheKey = getGroupAvatarDownloadURL(GroupsActivity.this, gid);
			this.asyncLoader.clearCache(cacheKey);
		}
	}

	/**
	 * Returns null while no local user info is available, and getView then passes a null URL to
	 * the loader.
	 */
	public static String getGroupAvatarDownloadURL(Context context, String gid){
		String fileURL = null;

		// 本地用户信息存在时才执行
		if(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() != null) {
			// For example, a group id "123" yields the download root followed by
			// ?action=gavartar_d, the local user's uid and file_name=123.jpg.
			fileURL = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT
					+ "?action=gavartar_d"
					+ "&user_uid=" + MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
					+ "&file_name=" + gid + ".jpg";
		}

		return fileURL;
	}

	// ## Receives a broadcast to reset the group avatar cache [BEGIN] -----------------------------------------------
	private BroadcastReceiver resetGroupAvatarCacheBR = null;
	// ## Receives a broadcast to reset the group avatar cache [END] -----------------------------------------------
}
