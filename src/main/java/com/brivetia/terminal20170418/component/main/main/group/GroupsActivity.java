/*
 * Lists the user's chat groups. onCreateView inflates the list, creates an empty observable
 * placeholder list and the adapter, and registers a receiver that drops one group's cached avatar.
 * queryData wraps the group list from GroupsProvider in a successful DataFromServer. refreshToView
 * casts its argument to that observable list, makes it the adapter's data and attaches an observer
 * that redraws on each change. The adapter switches between the list and a create-group entry
 * depending on whether there are any groups. Tapping a row opens that group's chat, and tapping
 * the entry opens a member picker for a result. onDestroyView detaches the observer and
 * unregisters the receiver.
 */
package com.brivetia.terminal20170418.component.main.main.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.AListAdapter2;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.LogUtil;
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
 * 群聊列表界面。
 */
public class GroupsActivity extends DataLoadableActivity {

    private static final String TAG = GroupsActivity.class.getSimpleName();



    /** 新建群聊操作的返回结果code */
    public static final int REQUEST_CODE_FOR_CREATE_GROUP = 1;

    /**
     * Create-group entry; the adapter shows it only while the list is empty.
     */
    private ViewGroup addGroupLL = null;

    /** 数据源 */
    private ArrayListObservable<GroupEntity> staticListData = null;

    private GroupsListAdapter groupListAdapter = null;
    private ListView groupListView = null;

    /** 为群组头像缓存清理用的BroadcastReceiver对象 */
    private BroadcastReceiver resetGroupAvatarCacheBR = null;

    /** 本地缓存数据变化通知observer */
    private Observer listDatasObserver = null;
    private View view;


    /**
     * Returns a new, empty instance; nothing from this instance is carried over.
     */
    public GroupsActivity newInstance(){
        GroupsActivity groupsActivity=new GroupsActivity();

        return  groupsActivity;

    }


    /**
     * getView reads the owner and tone settings each time, so redrawing here picks up changes made
     * while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 确保界面能正确刷新
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The observer exists only after refreshToView has run, so before any data arrives there
        // is nothing to remove.
        if(listDatasObserver != null)
            staticListData.removeObserver(listDatasObserver);

        // 反注册指定广播
        BroadcastToolKits.resetGroupAvatarCache_UNREGISTER(getActivity(), resetGroupAvatarCacheBR);

        super.onDestroyView();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.groupchat_groups_list, null);

        addGroupLL = (ViewGroup)view.findViewById(R.id.groupchat_groups_list_view_addGroupLL);
        groupListView = (ListView)view.findViewById(R.id.groupchat_groups_list_listView);

        // 本地数据缓存
        if(this.staticListData == null)
            this.staticListData = new ArrayListObservable<GroupEntity>();

        // The adapter's createListData reads staticListData, so the placeholder list above must
        // exist before this line.
        this.groupListAdapter = new GroupsListAdapter(getActivity());
        // listview设置数据源
        this.groupListView.setAdapter(this.groupListAdapter);

		/* 广播接收器初始化 */
        initBroadCastReciever();

        return view;
    }

    @Override
    protected void initListeners()
    {
        // 监听器设置到新建群聊入口上
        addGroupLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker's result comes back to onActivityResult under
                // REQUEST_CODE_FOR_CREATE_GROUP.
                Intent i = IntentFactory.createGroupMemberActivityIntent(getActivity()
                    , 0, null, true);
                startActivityForResult(i, REQUEST_CODE_FOR_CREATE_GROUP);
            }
        });
    }


    /**
     * 广播接收器初始化。
     */
    protected void initBroadCastReciever() {
        // 用于刷新群头像图片缓存的接收器
        this.resetGroupAvatarCacheBR = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Removes the cached avatar under the same URL getView loads it from, so the next
                // draw of that group fetches it again.
                String gid = intent.getStringExtra("gid");
                groupListAdapter.clearGroupAvatarCache(gid);
            }
        };
        // 注册指定广播
        BroadcastToolKits.resetGroupAvatarCache_REGISTER(getActivity(), resetGroupAvatarCacheBR);
    }

    @Override
    protected DataFromServer queryData(String... params) {
        DataFromServer dfs = new DataFromServer();

        // Always reports success; the return value is whatever list the provider gives back.
        dfs.setSuccess(true);
        dfs.setReturnValue(MyApplication.getInstance(getActivity()).getIMClientManager().getGroupsProvider()
            .getGroupsListData(getActivity(), false));

        return dfs;
    }

    @Override
    protected void refreshToView(Object dataToView)
    {
        // Replaces the empty placeholder with the loaded list; setListData below points the
        // adapter at its contents.
        this.staticListData = (ArrayListObservable<GroupEntity>)dataToView;

        // 数据被更新时立即刷新界面的监听器
        this.listDatasObserver = new Observer()
        {
            @Override
            public void update(Observable obserable, Object data)
            {
                groupListAdapter.notifyDataSetChanged();
            }
        };
        this.staticListData.addObserver(this.listDatasObserver);

        this.groupListAdapter.setListData(this.staticListData.getDataList());
        this.groupListAdapter.notifyDataSetChanged();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the create-group request is handled, and only a RESULT_OK result triggers a redraw;
        // other request codes are just logged.
        switch (requestCode) {
        case REQUEST_CODE_FOR_CREATE_GROUP:
            if(resultCode == Activity.RESULT_OK)
            {
                groupListAdapter.notifyDataSetChanged();
            }
            break;

        default:
            Log.d(TAG, "!!! onActivityResult-> requestCode="+requestCode);
            break;
        }
    }

    /**
     * Returns null when there is no local user. Otherwise, for gid "g1" it returns the download
     * root + "?action=gavartar_d&user_uid=" + the user's uid + "&file_name=g1.jpg". The same
     * string is the cache key that clearGroupAvatarCache removes.
     */
    public static String getGroupAvatarDownloadURL(Context context, String gid)
    {
        String fileURL = null;

        if(MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo() != null)
            fileURL  = MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT+"?action=gavartar_d"
                + "&user_uid=" + MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo().getUser_uid()
                + "&file_name="+ gid + ".jpg";

        return fileURL;
    }

    /**
     * 群列表adapter。
     */
    private class GroupsListAdapter extends AListAdapter2<GroupEntity>
    {
        /**
         * Loads avatars with the user-avatar folder plus "/" as its storage path.
         */
        private AsyncBitmapLoader asyncLoader = null;

        public GroupsListAdapter(Activity context) {
            super(context, R.layout.groupchat_groups_list_item);
            // 创建出异步任务所需要的对象
            this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context)+"/");
        }

        @Override
        protected ArrayList<GroupEntity> createListData()
        {
            // 数据源初始化
            return staticListData.getDataList();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewGroup layoutOfGotochat = null;
            TextView viewGroupName = null;
            TextView viewMemberCount = null;
            ImageView viewGroupIcon = null;
            ImageView viewOwnerIcon = null;
            TextView viewCreateTime = null;
            ImageView viewSilentIcon = null;

            // A null convertView means a new row view; otherwise a recycled one is rebound.
            boolean needCreateItem = (convertView == null);

            GroupEntity rowData = this.listData.get(position);

            /* ----------------------------------------------- */
            /* Cache —— 重用已存在的layout层级结构 */
            if (needCreateItem) {
                convertView = layoutInflater.inflate(itemResId, null);
            }

            layoutOfGotochat = (ViewGroup)convertView.findViewById(R.id.groupchat_groups_list_item_contentLL);
            viewGroupName = (TextView)convertView.findViewById(R.id.groupchat_groups_list_item_nameView);
            viewMemberCount = (TextView)convertView.findViewById(R.id.groupchat_groups_list_item_membernumView);
            viewGroupIcon = (ImageView)convertView.findViewById(R.id.groupchat_groups_list_item_imageView);
            viewOwnerIcon = (ImageView)convertView.findViewById(R.id.groupchat_groups_list_item_ownerView);
            viewCreateTime = (TextView)convertView.findViewById(R.id.groupchat_groups_list_item_createTimeView);
            viewSilentIcon = (ImageView)convertView.findViewById(R.id.groupchat_groups_list_item_silentIconView);

            // Only a newly made row gets a click listener, stored in the tag; recycled rows reuse
            // it and are given the new row's group further down.
            if (needCreateItem) {
                ContentOnClickListener playLIstener = new ContentOnClickListener();
                layoutOfGotochat.setOnClickListener(playLIstener);
                layoutOfGotochat.setTag(playLIstener);
            }

            // now set the content data
            viewGroupName.setText(rowData.getG_name());
            viewMemberCount.setText("("+rowData.getG_member_count()+"人)");

            // INVISIBLE keeps the owner icon's space, while the silent icon below uses GONE and
            // gives its space up.
            viewOwnerIcon.setVisibility(GroupsProvider.isGroupOwner(rowData.getG_owner_user_uid())?View.VISIBLE:View.INVISIBLE);

            viewCreateTime.setText("创建于："+rowData.getCreate_time());

            // A group counts as silent when its message tone preference is off.
            boolean isSilentOfThisGroup = !PreferencesToolkits.isGroupMsgToneOpen(getActivity(), rowData.getG_id());
            if(isSilentOfThisGroup)
                viewSilentIcon.setVisibility(View.VISIBLE);
            else
                viewSilentIcon.setVisibility(View.GONE);

            // An avatar is loaded only for rows that have a group id.
            if(rowData.getG_id() != null)
            {
                // 下载并显示群头像
                Bitmap bitmap = this.asyncLoader.loadBitmap(viewGroupIcon
                    , getGroupAvatarDownloadURL(getActivity(), rowData.getG_id()), null, new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap)
                    {
                        imageView.setImageBitmap(bitmap);
                        GroupsListAdapter.this.notifyDataSetChanged();
                    }
                }, null, 80, 80, true
                );
                if (bitmap != null)
                    viewGroupIcon.setImageBitmap(bitmap);
            }

            // Points the row's listener at the group now in this position, so a recycled view
            // opens the right chat.
            ContentOnClickListener playListener = (ContentOnClickListener)layoutOfGotochat.getTag();
            playListener.setContentData(rowData);

            return convertView;
        }

        /**
         * 当listdata有变化时重绘界面（列表为空时显示新建群聊入口）。
         */
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();

            // At least one group shows the list; an empty list hides it and shows the create-group
            // entry instead.
            if(getListData().size() > 0)
            {
                addGroupLL.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
            }
            else
            {
                addGroupLL.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
            }
        }

        public void clearGroupAvatarCache(String gid)
        {
            String cacheKey = getGroupAvatarDownloadURL(getActivity(), gid);
            asyncLoader.clearCache(cacheKey);
        }

        private class ContentOnClickListener implements View.OnClickListener
        {
            /** 当前对象所对应的数据源 */
            private GroupEntity contentData = null;

            public void setContentData(GroupEntity r) {
                this.contentData = r;
            }

            @Override
            public void onClick(View v)
            {
                // contentData is null until getView binds a group, and a click before that does
                // nothing.
                if(this.contentData != null)
                {
                    // 进入到聊天界面
                    LogUtil.d("进入聊天界面 = ", contentData.getG_id()+" name = "+contentData.getG_name());
                    startActivity(IntentFactory.createGroupChatIntent(getActivity()
                        , contentData.getG_id(), contentData.getG_name()));
                }
            }
        }
    }
}
