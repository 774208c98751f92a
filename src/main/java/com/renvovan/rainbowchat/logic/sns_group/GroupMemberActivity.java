/*
 * Lists either the user's friends or a group's members so the user can pick people for one of four
 * purposes, given in the Intent: create a group, view or (as owner) remove members, invite friends
 * who are not yet in the group, or choose a new owner. initDataFromIntent stores the purpose,
 * group id and owner flag. initViews and initListeners branch on the purpose, so that data must be
 * read first. queryData fetches the rows: the cached roster when creating, the server's member
 * list otherwise. refreshToView turns the result into staticListData, which the adapter displays.
 * Each selection lives in the selected flag of its GroupMemberEntity. The adapter's
 * notifyDataSetChanged recounts the selected rows and relabels the OK button. That button starts
 * SubmitCreateGroupAsyncTask or OperationsAsyncTask, which submit to the server, update the cached
 * GroupEntity and usually close the screen.
 */
package com.renvovan.rainbowchat.logic.sns_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_group.impl.GroupsProvider;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.more.avatar.AvatarHelper;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.BroadcastToolKits;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 群成员查看界面activity。
 */
public class GroupMemberActivity extends DataLoadableActivity
{
	/** 调用用途常数：创建群。*/
	public final static int USED_FOR_CREATE_GROUP = 0;
	/** 调用用途常数：好友或群成员查看。*/
	public final static int USED_FOR_VIEW_OR_MANAGER_MEMBERS = 1;
	/** 调用用途常数：邀请好友入群。*/
	public final static int USED_FOR_INVITE_MEMBERS = 2;
	/** 调用用途常数：转让群主。*/
	public final static int USED_FOR_TRANSFER = 3;
	
    private final static String TAG = GroupMemberActivity.class.getSimpleName();
    
    private LinearLayout img_left;
    private TextView bar_title;

    /**
     * Empty-data view: the adapter shows it and hides the list whenever the list has no rows, and
     * does the reverse otherwise.
     */
    private ViewGroup addGroupLL = null;
   
    private ListView groupListView = null;
    private GroupMemberListAdapter groupListAdapter = null;
    
    /**
     * 右上角选择完成单击后要执行的操作。
     */
    private TextView btnOK = null;
    
	/** 数据列表的实体类静态数据对象。*/
	private ArrayList<GroupMemberEntity> staticListData = null;
	
	/** Intent初始化时传入：调用用途目的。*/
	private int usedForForInit = -1;	
	/** Intent初始化时传入：本次使用此Activity，所操作的群id。*/
	private String gidForInit	= null;
	/** Intent初始化时传入：当前是否查看自已拥有的群——本字段为true表示是自已群主的群，并且进一步表示对群内成员管理。*/
	private boolean isGroupOwnerForInit = false;
	
	/** 决定列表是否显示选择框——true时显示选择框并可点选，false时只预览群员（点击行显示资料）。*/
	private boolean showCheckBox = true;
	/** 是否单选，false为正常的多选模式，true为单选模式。*/
	private boolean singleSelection = false;

	/**
	 * The parsed list is read by position: index 0 is unboxed as Integer, 1 is cast to String and
	 * 2 is unboxed as Boolean, so a null or wrongly typed element at 0 or 2 throws at these casts.
	 */
	@Override
	protected void initDataFromIntent()
	{
		// 解开最新的群信息参数
		ArrayList<?> data = IntentFactory.parseGroupMemberActivityIntent(getIntent());
		this.usedForForInit = (Integer)data.get(0);
		this.gidForInit = (String)data.get(1);
		this.isGroupOwnerForInit = (Boolean)data.get(2);
		Log.w(TAG, "【群成员查看】Intent传进来的参数：usedForForInit="+usedForForInit
				+", gidForInit="+gidForInit+", isGroupOwnerForInit="+isGroupOwnerForInit);
	}
	
	@Override
	protected void onResume() 
	{
		// The adapter's overridden notifyDataSetChanged also resets the empty view and the OK
		// button label, so coming back to this screen re-syncs all three. It relies on initViews
		// having already built groupListAdapter.
		super.onResume();
		
		// 回到本界面时刷新一下列表UI
		groupListAdapter.notifyDataSetChanged();
	}

    /**  
     * UI初始化.
     */
    @Override
	protected void initViews() 
    {
    	setContentView(R.layout.groupchat_groupmember_list);
    	
		this.addGroupLL = (ViewGroup)findViewById(R.id.groupchat_groupmember_list_view_addGroupLL);
		this.btnOK = (TextView)findViewById(R.id.btn_right);

		this.bar_title = (TextView)findViewById(R.id.bar_title);

		img_left = (LinearLayout) findViewById(R.id.img_left);

		// Starts disabled with the base label. _resetOkButton reads usedForForInit to choose "删除"
		// or "确定", so the Intent data must already be parsed.
		_setOkButtonEnable(false);
		
		// 准备好数据列表UI界面
		this.groupListView = (ListView)findViewById(R.id.groupchat_groupmember_list_listView);
		// Must run before the adapter is built, because the adapter's createListData returns this
		// field. This way the adapter starts on an empty list rather than null until refreshToView
		// supplies real data.
		if(this.staticListData == null)
			this.staticListData = new ArrayList<GroupMemberEntity>();
		this.groupListAdapter = new GroupMemberListAdapter(this);
		this.groupListView.setAdapter(this.groupListAdapter);
    	
		// 如果是进入创建群界面就初始化相关UI显示
		if(usedForForInit == USED_FOR_CREATE_GROUP) 
		{
			bar_title.setText("创建群组");
			btnOK.setVisibility(View.VISIBLE);
			this.showCheckBox = true;
	    }
		// 如果是群查看成员就初始化相关UI显示
		else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) 
		{
			// A non-owner viewing members gets a read-only list: no checkboxes, no OK button, and
			// a row click opens that member's profile instead of toggling selection.
			if(!isGroupOwnerForInit)
			{
				bar_title.setText("查看群员");
				btnOK.setVisibility(View.GONE);
				this.showCheckBox = false;
			}
			else
			{
				bar_title.setText("管理群员");
				btnOK.setVisibility(View.VISIBLE);
				this.showCheckBox = true;
			}
	    }
		// 如果是进入邀请好友入群界面就初始化相关UI显示
		else if(usedForForInit == USED_FOR_INVITE_MEMBERS) 
		{
			// The invite and transfer branches leave showCheckBox at its default true and do not
			// touch btnOK visibility.
			bar_title.setText("邀请入群");
	    }
		// 如果是选择新群主就初始化相关UI显示
		else if(usedForForInit == USED_FOR_TRANSFER) 
		{
			// 设置“选择新群主”的标题
			bar_title.setText("选择新群主");
			// In single-selection mode a row click clears every other selection first, so at most
			// one member is selected. getSingleSelectedUser relies on that.
			singleSelection = true;
	    }
    }
    
    @Override
	protected void initListeners() {
    	btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Which submit runs depends only on the purpose fixed at startup.
				// setOkButtonForSelected keeps the button disabled while nothing is selected.
				if(usedForForInit == USED_FOR_CREATE_GROUP)
				{
					// A new group needs at least one chosen friend; the creator is added later by
					// constructMembersForCreateGroup.
					if(getSelectedItems().size() > 0)
		        		new SubmitCreateGroupAsyncTask().execute();
		        	else
		        		WidgetUtils.showToast(GroupMemberActivity.this, "请选择要加入群聊的好友！", WidgetUtils.ToastType.WARN);
				}
				else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
				{
					if(isGroupOwnerForInit)
					{
						// Only the owner can remove members; for a non-owner this click does
						// nothing, and the button is hidden for them anyway.
						ArrayList<ArrayList> willBeDelete = getSelectedItemsSimple();
						if(willBeDelete != null && willBeDelete.size() > 0)
							new OperationsAsyncTask().execute(USED_FOR_VIEW_OR_MANAGER_MEMBERS, willBeDelete);
					}
				}
				else if(usedForForInit == USED_FOR_INVITE_MEMBERS)
				{
					// 邀请好友入群的功能，群主和普通群员都允许使用，所以不用判断是否是群主
					{
						// Inviting passes the same [group id, uid, nickname] rows that deletion
						// uses; doInBackground reads them as parems[1].
						new OperationsAsyncTask().execute(USED_FOR_INVITE_MEMBERS, getSelectedItemsSimple());
					}
				}
				else if(usedForForInit == USED_FOR_TRANSFER)
				{
					// Transfer passes only the action code; the background task looks up the
					// single selected member itself.
					new OperationsAsyncTask().execute(USED_FOR_TRANSFER);
				}
			}
		});
    	img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}
    
    /**
     * 返回当前群成员列表界面中选中的用户（对象）（仅用于“转让群主”的场景）。
     * 
     * @return
     */
    private GroupMemberEntity getSingleSelectedUser()
    {
    	// Returns the first selected entry in list order, or null when nothing is selected.
    	GroupMemberEntity retGme = null;
		ArrayList<GroupMemberEntity> listData = this.groupListAdapter.getListData();
		for(GroupMemberEntity gme : listData)
			if(gme.isSelected())
			{
				retGme = gme;
				break;
			}
		return retGme;
    }
    
    /**
     * 返回当前群成员列表界面中选中的用户（只包含了简单基本数据 ·群id、userUID、nickName）。
     * @return
     */
    private ArrayList<ArrayList> getSelectedItemsSimple()
    {
    	// Each row holds, in order, the group id, the user uid and the nickname.
    	// OperationsAsyncTask hands these rows to the delete and invite submit calls.
    	ArrayList<ArrayList> items = new ArrayList<ArrayList>();
		ArrayList<GroupMemberEntity> listData = this.groupListAdapter.getListData();
		for(GroupMemberEntity gme : listData)
		{
			if(gme.isSelected())
			{
				ArrayList<Object> dataRow = new ArrayList<Object>();
				dataRow.add(gme.getG_id());
				dataRow.add(gme.getUser_uid());
				dataRow.add(gme.getNickname());
				
				items.add(dataRow);
			}
		}
		return items;
    }
    
    /**
     * 返回当前群成员列表界面中选中的用户（都包含了所有字段）。
     * @return
     */
    private ArrayList<GroupMemberEntity> getSelectedItems()
    {
    	// Returns a new list that holds the adapter's own entity objects. Adding to this list, as
    	// constructMembersForCreateGroup does, leaves the displayed list unchanged.
    	ArrayList<GroupMemberEntity> items = new ArrayList<GroupMemberEntity>();
		ArrayList<GroupMemberEntity> listData = this.groupListAdapter.getListData();
		for(GroupMemberEntity gme : listData)
		{
			if(gme.isSelected())
				items.add(gme);
		}
		return items;
    }
    
    /**
     * 返回当前群成员列表界面中被选中的用户数量。
     * @return
     */
    public int getSelectedCount()
    {
    	// Recounted on every adapter notifyDataSetChanged to drive the OK button text.
    	int cnt = 0;
		ArrayList<GroupMemberEntity> listData = this.groupListAdapter.getListData();
		for(GroupMemberEntity gme : listData)
			if(gme.isSelected())
				cnt++;
		
		return cnt;
    }
    
    private void _resetOkButton()
    {
    	// Disabling always happens together with restoring the count-free label. Only an owner
    	// managing members sees "删除"; every other mode sees "确定".
    	this.btnOK.setEnabled(false);
    	
    	if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS && isGroupOwnerForInit)
        	this.btnOK.setText("删除");
        else
        	this.btnOK.setText("确定");
    }
    
    /**
     * 设置OK按钮是否可用用，同时UI样式也进行调整。
     * @param enabled true表示开启，否则禁用
     */
    private void _setOkButtonEnable(boolean enabled)
    {
    	// Enabling changes only the enabled state; setOkButtonForSelected writes the label with
    	// the count right after.
    	if(enabled)
    	{
    		this.btnOK.setEnabled(true);
    	}
    	else
    	{
    		_resetOkButton();
    	}
    }
    
    /**
     * UI更新：针对被选择的数量更新“OK”按钮的标题和显示隐藏等。
     * @param selectedCount 被选中的好友数量
     */
    private void setOkButtonForSelected(int selectedCount)
    {
    	// Examples: an owner managing members with 3 rows ticked sees "删除(3)". Transfer with one
    	// pick sees plain "确定", because only one is ever chosen. Creating with 2 friends sees
    	// "确定(2)". With 0 selected the button is disabled and reset.
    	if(selectedCount > 0)
    	{
    		_setOkButtonEnable(true);
    		
    		if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS && isGroupOwnerForInit)
            	this.btnOK.setText("删除("+selectedCount+")");
            else if(usedForForInit == USED_FOR_TRANSFER)
               	this.btnOK.setText("确定");
            else
            	this.btnOK.setText("确定("+selectedCount+")");
    	}
    	else
    	{
    		_setOkButtonEnable(false);
    	}
    }
    
	@Override
	protected DataFromServer queryData(String... params) 
	{
		// When creating, the list is built locally and marked successful. The other three purposes
		// replace dfs with the server's reply. Any other purpose value returns this fresh object
		// with no success flag set.
		DataFromServer dfs = new DataFromServer();
		// 创建群时的好友数据直接读取，无需服务器交互
		if(usedForForInit == USED_FOR_CREATE_GROUP)
		{
			dfs.setSuccess(true);
			
			ArrayList<GroupMemberEntity> memberList = new ArrayList<GroupMemberEntity>();
			
			// 从缓存区取好友数据
			ArrayListObservable<RosterElementEntity> myRoster = MyApplication.getInstance(this)
					.getIMClientManager().getRosterProvider().getRosterData(this, false);
			// A null or empty roster leaves memberList empty, so the adapter shows the empty-data
			// view.
			if(myRoster != null && myRoster.getDataList().size() > 0)
			{
				for(RosterElementEntity ree : myRoster.getDataList())
				{
					GroupMemberEntity m = constructFromRosterElement(ree);
					if(m != null)
						memberList.add(m);
				}
			}
			
			dfs.setReturnValue(memberList);
		}
		// 群员查看时的数据需要从服务器上取得
		else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
		{
			// 向HTTP-RES服务器请求群成员列表
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}
		else if(usedForForInit == USED_FOR_INVITE_MEMBERS)
		{
			// 向HTTP-RES服务器请求群成员列表
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}
		else if(usedForForInit == USED_FOR_TRANSFER)
		{
			// 向HTTP-RES服务器请求群成员列表
			dfs = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit);
		}
		
		// The server-backed branches all fetch the same member list; refreshToView is where each
		// purpose handles it differently.
		return dfs;
	}
	
	@Override
	protected void refreshToView(Object dataToView) 
	{
		// 从缓存中取得的数据
		if(usedForForInit == USED_FOR_CREATE_GROUP)
		{
			// For create, the value is the ArrayList built in queryData itself, not JSON, so it is
			// cast directly.
			this.staticListData = (ArrayList<GroupMemberEntity>)dataToView;
		}
		// 进入群成员查看时的数据
		else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
		{
			// A null result keeps the previous staticListData, which starts as the empty list from
			// initViews.
			if(dataToView != null)
				this.staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String)dataToView);// json字符串转数据集合
		}
		// 进入邀请好友入群页面时的数据
		else if(usedForForInit == USED_FOR_INVITE_MEMBERS)
		{
			// 将要邀请入群的好友 
			ArrayList<GroupMemberEntity> willBeInvite = new ArrayList<GroupMemberEntity>();
			
			// 首先取出本群的当前现有成员列表
			if(dataToView != null)
			{
				// The server's JSON member list is used only to exclude people; the rows shown are
				// built from the local roster.
				ArrayList<GroupMemberEntity> currentGroupMembers = HttpRestHelper.parseGetGroupMembersListFromServer((String)dataToView);// json字符串转数据集合

				// 从缓存区取我的好友数据
				ArrayListObservable<RosterElementEntity> myRoster = MyApplication.getInstance(this)
						.getIMClientManager().getRosterProvider().getRosterData(this, false);
				
				// 把现有群成员从好友列表中剔除
				for(RosterElementEntity friend : myRoster.getDataList())
				{	
					// A friend is added only when the loop reaches the last member without a
					// match; a match breaks out first. Example: members [A, B]. Friend C fails at
					// i=0, fails at i=1 == size-1, and is added. Friend B matches at i=1 and is
					// skipped.
					for(int i = 0; i < currentGroupMembers.size(); i++)
					{
						GroupMemberEntity member = currentGroupMembers.get(i);
						boolean isMatched = friend.getUser_uid().equals(member.getUser_uid());
						if(isMatched)
							Log.i(TAG, "[i="+i+"]A正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+isMatched);
						else
							Log.i(TAG, "[i="+i+"]B正在匹配friend.getUser_uid()="+friend.getUser_uid()+"，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？"+isMatched);
						
						// 如果好友已经在群里，就不加入待邀请列表
						if(isMatched)
						{
							break;
						}
				        
				        // 比对完所有群员仍未匹配，说明此好友未在群中，则加入要邀请的列表中
				        else if(i == currentGroupMembers.size()-1)
				        {
				        	GroupMemberEntity m = constructFromRosterElement(friend);
							if(m != null)
								willBeInvite.add(m);
				        }
					}
				}
			}
			
	        // 列表显示出待邀请的好友名单（它们不在群中）
	        this.staticListData = willBeInvite;
		}
		// 进入群主权限转让界面时的数据：从服务端实时取得的群成员
		else if(usedForForInit == USED_FOR_TRANSFER)
		{
			// Without local user info the owner cannot be left out of the list, so staticListData
			// is left unchanged.
			RosterElementEntity localUserInfo = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();
			if(localUserInfo != null)
			{
				ArrayList<GroupMemberEntity> groupMembers = HttpRestHelper.parseGetGroupMembersListFromServer((String)dataToView);// json字符串转数据集合
				if(groupMembers.size() > 0)
				{
					// Finds the index of the current user so the owner cannot pick himself; at
					// most the first matching entry is removed.
					int indexOfMe = -1;
					for(int i = 0; i < groupMembers.size(); i++)
					{
						String localUid = localUserInfo.getUser_uid();
						String groupMembersUid = groupMembers.get(i).getUser_uid(); 
						if(localUid.equals(groupMembersUid))
						{
							indexOfMe = i;
							break;
						}
					}
					
					if(indexOfMe != -1)
					{
						// 从群成员列表中把自已移除掉
						groupMembers.remove(indexOfMe);
					}
					
					// 剩下的成员都可选作新群主
					this.staticListData = groupMembers;
				}
			}
		}
		
		// setListData installs whichever list this purpose produced. The overridden
		// notifyDataSetChanged then updates the empty view and resets the OK button to the new
		// selection count, which starts at zero.
		this.groupListAdapter.setListData(staticListData);
		this.groupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 由好友实体构建一个群员实体对象。
	 * 
	 * @param ree 好友对象
	 * @return
	 */
	private GroupMemberEntity constructFromRosterElement(RosterElementEntity ree)
	{
		// A null friend yields null, and callers skip it. Every built member starts unselected and
		// carries gidForInit as its group id.
		if(ree != null)
		{
			GroupMemberEntity m = new GroupMemberEntity();
			m.setG_id(gidForInit);
			m.setUser_uid(ree.getUser_uid());
			m.setNickname(ree.getNickname());
			m.setSelected(false);
			m.setUserAvatarFileName(ree.getUserAvatarFileName());
			
			return m;
		}
		
		return null;
	}
    
    /**
     * 群成员数据列表的适配器。
     */
    private class GroupMemberListAdapter extends AListAdapter2<GroupMemberEntity>
    {
    	private AsyncBitmapLoader asyncLoader = null;
		
    	public GroupMemberListAdapter(Activity context)
        {
            super(context, R.layout.groupchat_groupmember_list_item);
            // The directory gets a trailing "/" so avatar file names can be appended to it.
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        }
 
		@Override
		protected ArrayList<GroupMemberEntity> createListData() 
		{
			// Hands the activity's shared list to the adapter, so refreshToView and the adapter
			// start from the same list object.
			return GroupMemberActivity.this.staticListData;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Row views are recycled: click listeners are created only when a view is first
			// inflated, and each later bind re-points them at the current row through the view
			// tags.
			boolean needCreateItem = convertView==null;
			
			final GroupMemberEntity rowData = listData.get(position);
			
			if(needCreateItem)
				convertView = layoutInflater.inflate(itemResId, null);
			
			ViewGroup layoutOfGotochat = (ViewGroup)convertView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
            TextView viewName = (TextView)convertView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
            TextView viewId = (TextView)convertView.findViewById(R.id.groupchat_groupmember_list_item_idView);
            CheckBox cbSelect = (CheckBox)convertView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
            ImageView viewAvatar = (ImageView)convertView.findViewById(R.id.groupchat_groupmember_list_item_imageView);
            TextView viewOwnerFlag = (TextView)convertView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
            TextView viewMyselfFlag = (TextView)convertView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
            
            // Checkboxes appear only in selecting modes, and even then the owner's own row hides
            // its box while he is managing members.
            if(showCheckBox)
            {
	            if(isGroupOwnerCanNotDeleteHimself(rowData))
	            {
	            	cbSelect.setVisibility(View.GONE);
	            }
	            else
	            {
	            	cbSelect.setVisibility(View.VISIBLE);
	            }
            }
            else
            {
            	cbSelect.setVisibility(View.GONE);
            }
            
            // 显示群主标识
            GroupEntity ge = MyApplication.getInstance(context).getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
            // The owner badge compares the row uid with the cached group's owner uid. When the
            // group is not in the cache, for example while creating a group, no badge is shown.
            if(ge != null && rowData.getUser_uid().equals(ge.getG_owner_user_uid()))
            	viewOwnerFlag.setVisibility(View.VISIBLE);
            else
            	viewOwnerFlag.setVisibility(View.GONE);
            
            // 显示自已标识
            viewMyselfFlag.setVisibility(isMyself(rowData)?View.VISIBLE:View.GONE);
            
            // showCheckBox is set once in initViews, so a recycled view always holds the listener
            // type that the casts further down expect.
            if(needCreateItem)
            {
            	if(showCheckBox)
                {
	                ContentOnClickListener playLIstener = new ContentOnClickListener();
	                layoutOfGotochat.setOnClickListener(playLIstener);
	                layoutOfGotochat.setTag(playLIstener);
                }
	            else
	            {
	            	HeadIconOnClickListener headLIstener = new HeadIconOnClickListener();
	                layoutOfGotochat.setOnClickListener(headLIstener);
	                layoutOfGotochat.setTag(headLIstener);
	            }
            	
            	// 需要显示群好友的资料，需要添加头像单击监听器
            	HeadIconOnClickListener headLIstener = new HeadIconOnClickListener();
                viewAvatar.setOnClickListener(headLIstener);
                viewAvatar.setTag(headLIstener);
            }
            
            // UI数据设置
            viewName.setText(GroupsProvider.getMickNameInGroup(rowData.getNickname(), rowData.getNickname_ingroup()));
            viewId.setText("ID："+rowData.getUser_uid());
            // The checkbox only mirrors the entity flag; selection is changed by
            // ContentOnClickListener on the row, not by the box.
            cbSelect.setChecked(rowData.isSelected());
            // 头像异步加载
            if(!CommonUtils.isStringEmpty(rowData.getUserAvatarFileName(), true))
            {
	            // A bitmap returned right away is set at once. Otherwise the callback sets the
	            // image later and calls notifyDataSetChanged, which redraws the rows and recounts
	            // the OK button.
	            Bitmap bitmap = asyncLoader.loadBitmap(viewAvatar,
	            		AvatarHelper.getUserAvatarDownloadURL(context, rowData.getUser_uid()),
	            		rowData.getUserAvatarFileName(),
	            		new AsyncBitmapLoader.ImageCallBack()
	            		{
	                        @Override
	                        public void imageLoad(ImageView imageView, Bitmap bitmap)
	                        {
	                            imageView.setImageBitmap(bitmap);
	                            
	                            notifyDataSetChanged();
	                        }
	                    },
	                    90, 90
	            );
	            if (bitmap != null)
	                viewAvatar.setImageBitmap(bitmap);
            }
            
            // 更新一次当前view中的拥有的监听器的数据
            if(showCheckBox)
            {
	            // Refreshing contentData on every bind makes a click act on the row shown now, not
	            // on the row this recycled view was first built for.
	            ContentOnClickListener playListener = (ContentOnClickListener)layoutOfGotochat.getTag();
	            playListener.setContentData(rowData);
            }
            else
            {
            	HeadIconOnClickListener headListener = (HeadIconOnClickListener)layoutOfGotochat.getTag();
            	headListener.setContentData(rowData);
            }
           
            // 更新一次头像监听器的数据
            HeadIconOnClickListener headListener = (HeadIconOnClickListener)viewAvatar.getTag();
            // The avatar listener is refreshed in every mode, so tapping a face opens that
            // member's profile even while selecting.
            headListener.setContentData(rowData);
            
            return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() 
		{
			// Every reload and every selection click ends up here, so this is the single place
			// that keeps the empty view and the OK button in step with the data.
			super.notifyDataSetChanged();
			
			// 有数据时显示列表视图、否则显示空数据提示
            if(getListData().size() > 0)
            {
            	GroupMemberActivity.this.addGroupLL.setVisibility(View.GONE);
            	GroupMemberActivity.this.groupListView.setVisibility(View.VISIBLE);
            }
            else
            {
            	GroupMemberActivity.this.addGroupLL.setVisibility(View.VISIBLE);
            	GroupMemberActivity.this.groupListView.setVisibility(View.GONE);
            }
            
            // 设置右上角的“确定”按钮相关的UI显示
            setOkButtonForSelected(getSelectedCount());
		}
		
		/**
		 * 判断当前是否是群主管理群员，并且本行又是“自己”（群主不能删除自己）。
		 * @param currentRow
		 * @return
		 */
		private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity currentRow)
		{
			// True only when the owner is managing members and the row is himself. getView uses it
			// to hide the checkbox and the click listener uses it to ignore taps, so the owner can
			// never mark himself for removal.
			boolean s = false;
			// 如果是群主的权限并且当前显示的是群主自已时
            if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS
    				&& isGroupOwnerForInit && isMyself(currentRow))
        	{
        		s = true;
        	}
            return s;
		}
		
		/**
		 * 判断给定的群员对象是否是自己。
		 * @param currentRow 本方法不判断它是否在群里，只判断它跟自己是否是同一用户
		 * @return
		 */
		private boolean isMyself(GroupMemberEntity currentRow)
		{
			// Returns false when local user info or the row is missing; otherwise it compares uids
			// only, not group membership.
			boolean s = false;
			RosterElementEntity localUserInfo = MyApplication.getInstance(GroupMemberActivity.this)
        			.getIMClientManager().getLocalUserInfo();
            if(localUserInfo != null)
            {
	            if(currentRow != null && currentRow.getUser_uid().equals(localUserInfo.getUser_uid()))
	            {
	            	s = true;
	            }
            }
            return s;
		}

		/**
		 * 取消所有已被选择的项。
		 */
		private void deSelectedAll()
		{
			// Clears every entry's flag; used before single selection so that exactly one entry
			// ends up selected.
			Iterator<GroupMemberEntity> it = getListData().iterator();
			while (it.hasNext())
			{
				GroupMemberEntity entity = it.next();
				entity.setSelected(false);
			}
		}
		
		/**
		 * 行数据项视图内容区的监听器（不包括头像）.
		 * <p>
		 * 本监听器只负责“选择”或“取消选择”功能。
		 * <br>
		 * 本类提供了一个公共的方法，此方法提供将item数据传递给本监听器的方法，以便可以在本监听器中
		 * 随意调用数据项的各属性。
		 * @see HeadIconOnClickListener
		 */
		private class ContentOnClickListener implements View.OnClickListener
		{
			private GroupMemberEntity contentData = null;
			
			public void setContentData(GroupMemberEntity contentData) {
				this.contentData = contentData;
			}
			
			@Override
			public void onClick(View v) 
			{
				// contentData is null until getView first binds a row, so an unbound listener
				// ignores clicks.
				if(contentData != null)
				{
					// 当前选中行不允许勾选（目前仅用于“群成员”界面）
					if(isGroupOwnerCanNotDeleteHimself(contentData))
						return;
					
					// 多选时切换选中状态，单选时只保留当前项被选中
					if(!singleSelection)
						contentData.setSelected(!contentData.isSelected());
					else
					{
						// Example: A is selected and the user clicks B, so all flags are cleared
						// and B is set. Clicking B again keeps B selected instead of toggling it
						// off.
						deSelectedAll();
						contentData.setSelected(true);
					}
					// Redraws the checkboxes and relabels the OK button with the new count.
					notifyDataSetChanged();
				}
			}
		};
		
		/**
		 * 行数据项视图中的头像对象监听器.
		 * <p>
		 * 本监听器将在用户单击头像时，显示相应的个人资料页面.
		 * <br>
		 * 本类提供了一个公共的方法，此方法提供将item数据传递给本监听器的方法，以便可以在本监听器中
		 * 随意调用数据项的各属性。
		 */
		private class HeadIconOnClickListener implements View.OnClickListener
		{
			private GroupMemberEntity contentData = null;
			
			public void setContentData(GroupMemberEntity contentData) {
				this.contentData = contentData;
			}
			
			@Override
			public void onClick(View v) 
			{
				// Rows without a uid are ignored; otherwise QueryFriendInfo loads and shows that
				// user's profile.
				if(contentData != null && contentData.getUser_uid() != null)
				{
					// 显示好友的资料UI界面
					new QueryFriendInfo((Activity) context).execute(false
							, null, contentData.getUser_uid());
				}
			}
		};
    }
    
    /**
     * （仅用于创建群时）到服务器端进行建群的异步任务类.
     */
    private class SubmitCreateGroupAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
    {
    	/**
    	 * Read once when the task is built; both the submit and the creator entry in the member
    	 * list depend on it.
    	 */
    	private RosterElementEntity localUser = null;
    	
		public SubmitCreateGroupAsyncTask()
		{
			super(GroupMemberActivity.this, $$(R.string.general_submitting));
			this.localUser = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getLocalUserInfo();
		}

		/**
		 * Sends the creator's uid and nickname plus the selected friends and the creator himself
		 * as the member list.
		 */
		@Override
		protected DataFromServer doInBackground(String... parems)
		{
			//** 本方法运行在子线程中，要做费时间的网络提交操作哦
			return HttpRestHelper.submitCreateGroupToServer(localUser.getUser_uid(), localUser.getNickname()
					, constructMembersForCreateGroup(true));
		}

		@Override
		protected void onPostExecuteImpl(Object jsonOfResult)
		{
			if(jsonOfResult != null)
			{
				// The reply string is parsed into the new group; a parse result of null brings up
				// the failure dialog.
				GroupEntity newGroup = HttpRestHelper.parseCreateGroupFromServer((String)jsonOfResult);
				if(newGroup != null)
				{
					// 把新增的群信息加进群缓存里
					GroupsProvider groupsProvider = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getGroupsProvider();
					// The new group is cached before the chat screen starts, alongside the system
					// message recorded for it.
					groupsProvider.putGroup(newGroup);
					
					// 弹出toast提示
					WidgetUtils.showToast(GroupMemberActivity.this, "建群成功了！", WidgetUtils.ToastType.OK);
					
					// 往消息列表上添加系统消息
					GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this
							, constructMembersForCreateGroup(false)
							, newGroup.getG_id(), newGroup.getG_name());
					
					// After the chat screen starts, RESULT_OK is set and this picker closes.
					GroupMemberActivity.this.startActivity(
							IntentFactory.createGroupChatIntent(GroupMemberActivity.this, newGroup.getG_id(), newGroup.getG_name()));
					
					// 建群结束后，关闭本界面
					GroupMemberActivity.this.setResult(RESULT_OK);
					GroupMemberActivity.this.finish();
				}
				else
				{
					// 弹出提示用户建群失败
					new AlertDialog.Builder(GroupMemberActivity.this).setTitle(R.string.general_error)
						.setMessage("建群失败，请稍后再试！")
						.setPositiveButton(R.string.general_ok, null).setNegativeButton(R.string.general_cancel, null).show();
				}
			}
		}
		
		/**
		 * 创建群时要包含的成员。
		 * 
		 * @param containMyself 是否包含自已
		 * @return
		 */
		private ArrayList<GroupMemberEntity> constructMembersForCreateGroup(boolean containMyself)
		{
			// Passing true appends the creator only if a local user exists and at least one friend
			// is selected. Example: with 2 friends picked, the server receives 3 members, while
			// the system message (false) lists only the 2 invited friends.
			ArrayList<GroupMemberEntity> members = getSelectedItems();
			
			// 需要把自己也加入到群成员中
			if(containMyself)
			{
				if(this.localUser != null && members.size() > 0)
				{
					GroupMemberEntity myself = new GroupMemberEntity();
					myself.setNickname(this.localUser.getNickname());
					myself.setUser_uid(this.localUser.getUser_uid());
					myself.setUserAvatarFileName(this.localUser.getUserAvatarFileName());
					
					members.add(myself);
				}
			}
			
			return members;
		}
    }
    
    
    /**
     * （仅用于群成员列表参与操作时）到服务器端进行操作时的异步任务类.
     */
    protected class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
    {
    	/**
    	 * Set from parems[0] in doInBackground and read again in onPostExecuteImpl, so the result
    	 * handling matches the action that was submitted.
    	 */
    	private int sysActionConst = 0;
    	private Object[] params = null;
    	private RosterElementEntity localUser = null;
    	
		public OperationsAsyncTask()
		{
			super(GroupMemberActivity.this, $$(R.string.general_submitting));
			this.localUser = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager().getLocalUserInfo();
		}

		@Override
		protected DataFromServer doInBackground(Object... parems)
		{
			this.params = parems;
			this.sysActionConst = (Integer)parems[0];
			
			// Deletion needs the cached group for its name; a missing group or local user falls
			// through to the failure result below.
			if(sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
			{
				GroupEntity ge = MyApplication.getInstance(context).getIMClientManager()
						.getGroupsProvider().getGroupInfoByGid(gidForInit);
				
				//** 本方法运行在子线程中，要做费时间的网络提交操作哦
				if(ge != null && this.localUser != null)
					return HttpRestHelper.submitDeleteOrQuitGroupToServer(
							localUser.getUser_uid(), localUser.getNickname(), gidForInit, ge.getG_name(), (ArrayList<ArrayList>)parems[1]);
			}
			
			if(sysActionConst == USED_FOR_INVITE_MEMBERS)
			{
				//** 本方法运行在子线程中，要做费时间的网络提交操作哦
				if(this.localUser != null)
					return HttpRestHelper.submitInviteToGroupToServer(
							localUser.getUser_uid(), localUser.getNickname(), gidForInit, (ArrayList<ArrayList>)parems[1]);
			}
			
			if(sysActionConst == USED_FOR_TRANSFER)
			{
				// The chosen new owner is read from the list's selection flags, which
				// singleSelection keeps to at most one.
				GroupMemberEntity gme = getSingleSelectedUser();
				
				GroupEntity ge = MyApplication.getInstance(context).getIMClientManager()
						.getGroupsProvider().getGroupInfoByGid(gidForInit);
				Log.i(TAG, "【转让群主-DEBUG-A】gme="+gme+", ge="+ge+", GroupsProvider.sie="
						+MyApplication.getInstance(context).getIMClientManager()
						.getGroupsProvider().size());
				//** 本方法运行在子线程中，要做费时间的网络提交操作哦
				if(gme != null && ge != null)
				{
					Log.e(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
					return HttpRestHelper.submitTransferGroupToServer(
							localUser.getUser_uid()
							, localUser.getNickname()
							, gme.getUser_uid()
							, GroupsProvider.getMickNameInGroup(gme.getNickname(), gme.getNickname_ingroup())
							, gidForInit, ge.getG_name()
							);
				}
			}
			
			// Reached when no branch submitted anything.
			DataFromServer dfs = new DataFromServer();
			dfs.setSuccess(false);
			return dfs;
		}

		@Override
		protected void onPostExecuteImpl(Object jsonOfResult)
		{
			// A reply of "1" means success. For transfer, "2" and "3" pick specific failure
			// messages, and any other value keeps the generic failure text.
			boolean updateSucess = "1".equals((String)jsonOfResult);
			String res = updateSucess?$$(R.string.user_info_update_success):$$(R.string.general_faild);
			
			Log.e(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess="+updateSucess+"， result="+jsonOfResult);
			
			if(updateSucess)
			{
				if(sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS)
				{
					// The removed members are the rows still selected, and their count becomes a
					// negative delta. Example: removing 2 from a cached count of "10" stores "8".
					ArrayList<GroupMemberEntity> beRemovedMembers = getSelectedItems();
					
					// 将群成员数加入本地变量中
					updateCurrentGroupMemberGroupAfterSubmit(gidForInit, (0 - beRemovedMembers.size()));
					
					GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager()
							.getGroupsProvider().getGroupInfoByGid(gidForInit);
					if(ge != null)
					{
						// 往消息列表上添加系统消息
						GChatDataHelper.addSystenInfo_removeMembersSucessForLocalUser(GroupMemberActivity.this
								, beRemovedMembers
								, gidForInit, ge.getG_name());
						
						// 通知界面进行刷新缓存的群组合头像
						BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
					}
				}
				else if(sysActionConst == USED_FOR_TRANSFER)
				{
					GroupMemberEntity transferTo = getSingleSelectedUser();
					
					Log.e(TAG, "【转让群主-DEBUG-D】transferTo="+transferTo);
					
					if(transferTo != null)
					{
						GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager()
								.getGroupsProvider().getGroupInfoByGid(gidForInit);
						Log.e(TAG, "【转让群主-DEBUG-E】ge="+ge);
						if(ge != null)
						{
							// 更新一下本地群对象数据相应数据
							ge.setG_owner_user_uid(transferTo.getUser_uid());
							// The cached group object is changed in place, so other screens
							// reading it from GroupsProvider see the new owner.
							ge.setG_owner_name(GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup()));
							
							// The current user is no longer the owner after this, so the local
							// owner flag is cleared.
							isGroupOwnerForInit = false;
							
							res = "群主权限已成功转让给\""+ge.getG_owner_name()+"\"！";
							
							GChatDataHelper.addSystenInfo_transferSucessForLocalUser(GroupMemberActivity.this
									, ge.getG_owner_name()
									, gidForInit, ge.getG_name());
							
							// 把更新后的群信息返回给上一个界面
							Intent intent = new Intent();
							// The updated group goes back to the caller under
							// "__updatedGroupInfo__" with RESULT_OK.
							intent.putExtra("__updatedGroupInfo__", ge);
							setResult(RESULT_OK, intent);
							
							activityFinish();
							
							Log.e(TAG, "【转让群主-DEBUG-F】activityFinish了！");
						}
					}
				}
				else if(sysActionConst == USED_FOR_INVITE_MEMBERS)
				{
					// Invited members are the selected friends; their count is added to the cached
					// member count.
					res = "邀请成功！";
					ArrayList<GroupMemberEntity> beInvitedMembers = getSelectedItems();
					
					// 将群成员数加入本地变量中
					updateCurrentGroupMemberGroupAfterSubmit(gidForInit, beInvitedMembers.size());
					
					GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager()
							.getGroupsProvider().getGroupInfoByGid(gidForInit);
					if(ge != null)
					{
						// 往消息列表上添加系统消息
						GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this
								, beInvitedMembers
								, gidForInit, ge.getG_name());
						
						// 通知界面进行刷新缓存的群组合头像
						BroadcastToolKits.resetGroupAvatarCache_SEND(GroupMemberActivity.this, gidForInit);
					}
				}
			}
			else
			{
				// 仅在“转让群主”的逻辑中对特定的失败结果给出具体提示
				if(this.sysActionConst == USED_FOR_TRANSFER)
				{
					// "2" means the user no longer owns the group; "3" means the chosen member is
					// not in it. Both keep the screen open.
					if("2".equals((String)jsonOfResult))
					{
						res = "您已不是群主，本次转让失败！";
					}
					else if("3".equals((String)jsonOfResult))
					{
						GroupMemberEntity transferTo = getSingleSelectedUser();
						if(transferTo != null)
							res = GroupsProvider.getMickNameInGroup(transferTo.getNickname(), transferTo.getNickname_ingroup())+"不在群内，本次转让失败！";
					}
				}
			}
			
			// Success closes the screen; failure only warns, so the user can change the selection
			// and try again.
			if(updateSucess)
			{
				WidgetUtils.showToast(GroupMemberActivity.this, res, WidgetUtils.ToastType.OK);
				activityFinish();
			}
			else
			{
				// 失败时统一用toast来通知
				WidgetUtils.showToast(GroupMemberActivity.this, res, WidgetUtils.ToastType.WARN);
			}
		}
		
		/**
		 * 本方法更新本地缓存中当前打开的群的数据相应的成员数量变化。
		 * <p>
		 * 比如：群主移除了5个人，那么真正提交到服务器成功后，将本地变量中的成员数减5即可。
		 * @param gid
		 * @param deltaCount 成员数变化量，负数表示成员数减少多少
		 */
		private void updateCurrentGroupMemberGroupAfterSubmit(String gid, int deltaCount)
		{
			GroupEntity ge = MyApplication.getInstance(GroupMemberActivity.this).getIMClientManager()
					.getGroupsProvider().getGroupInfoByGid(gid);
			if(ge != null)
			{
				// CommonUtils.getIntValue reads the stored count with 1 given as its default, and
				// the sum is clamped to at least 1. Example: count "3" with delta -5 gives -2, and
				// "1" is stored.
				int currentMemberCount = CommonUtils.getIntValue(ge.getG_member_count(), 1);
				int newCount = currentMemberCount + deltaCount;
				String currentGroupMemberCount = ""+(newCount<1?1:newCount);
				
				ge.setG_member_count(currentGroupMemberCount);
				
				Intent intent = new Intent();
				intent.putExtra("__currentGroupMemberCount__", currentGroupMemberCount);
				// The caller receives the new count as a string under
				// "__currentGroupMemberCount__" with RESULT_OK.
				GroupMemberActivity.this.setResult(RESULT_OK, intent);
			}
		}
		
		private void activityFinish()
		{
			// Closes the activity; called after a successful transfer and after every successful
			// operation.
			GroupMemberActivity.this.finish();
		}
    }
}
