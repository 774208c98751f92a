/*
 * Shows a chat screen for one user UID and keeps it in sync with that UID's message list, which it
 * gets from the app's messages provider. initDataFromIntent must run before initViews, because the
 * UID, name and number it parses feed the avatar wrapper, the image sender, the title and the
 * message list. initToGuest attaches an observer to the provider's list so that every change
 * refreshes the adapter, and onDestroy detaches it through deInitToGuest. Text goes out through
 * TMessageHelper and photos through SendImageWrapper, whose results return via onActivityResult.
 * While the screen is in front, onResume and onPause mark it as the focused chat and hold a full
 * wake lock.
 */
package com.brivetia.terminal20170418.component.main.main.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ToolKits;
import com.selsatec.framework.dto.DataFromServer;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.utils.permission.Acp;
import com.brivetia.terminal20170418.common.utils.permission.AcpListener;
import com.brivetia.terminal20170418.common.utils.permission.AcpOptions;
import com.brivetia.terminal20170418.component.main.main.CordovaWebActivity;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.logic.chat_friend.impl.UnreadMessageBallonWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceDialog;
import com.renvovan.rainbowchat.logic.chat_friend.utils.AvatarGetWrapper;
import com.renvovan.rainbowchat.logic.chat_guest.TMoreUIWrapper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TMessageHelper;
import com.renvovan.rainbowchat.logic.sns.FriendInfoActivity;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 系统与服务聊天界面activity。
 */
public class PlatformTeamActivity extends DataLoadableActivity
{
    /** 日志TAG. */
    private static final String TAG = PlatformTeamActivity.class.getSimpleName();


    // 电源的管理
    private PowerManager powerManager = null;
    // 关闭屏幕的管理
    private PowerManager.WakeLock wakeLock = null;

    // 顶部的返回按钮
    private ImageView btnBack = null;
    // 用户的昵称
    private TextView viewNickName = null;
    // 群聊天列表的ListView
    private ListView listView;
    // 输入Msg
    private EditText txtMsg = null;
    // 发送图片按钮
    private ImageView btnSendImage = null;
    // 发送语音按钮
    private ImageView btnSendVoice = null;
    // 发送语音的dialog
    private SendVoiceDialog sendVoiceDialog = null;



    /**
     * Container passed to TMoreUIWrapper, inside which the plus-function panel is shown and
     * hidden.
     */
    private FrameLayout layoutbottomContent = null;


    // 在线离线的消息的警告的 图标 wrapper
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
    // 消息界面的父界面
    private LinearLayout layoutChattingRoot = null;

    // 发送图片的加号按钮 wrapper
    private TMoreUIWrapper tempMoreUIWrapper = null;


    /** 群聊的消息item的列表绑定的数组. */
    private ArrayListObservable<ChatMsgEntity> chattingDatas = null;

    /** 群聊的消息的数据源的observer. */
    private Observer chattingDatasObserver = null;

    // 向哪个临时用户UID发起聊天的临时用户UID
    private String tempChatUIDForInit = null;
    // 向哪个临时用户UID发起聊天的临时用户昵称
    private String tempChatFriendName = null;
    // 从Intent中解析出的第三个参数，用于加好友请求
    private int tempChatMaxFriendForInit = 0;

    /**
     * Created in initViews for tempChatUIDForInit; onDestroy frees its bitmap.
     */
    private AvatarGetWrapper avatarGetWrapper = null;
    /**
     * Built in initToGuest over the provider's list; the observer calls notifyDataSetChanged on it
     * for every change.
     */
    private ChattingListAdapter listAdapter;
    // 发送(文本消息)按钮
    private Button btnSend = null;
    /**
     * Its visibility is always the opposite of btnSend's: the text watcher shows it only while
     * txtMsg is empty.
     */
    private Button btnOpenPlusFunctions = null;
    // 发送图片的wrapper
    private SendImageWrapper menuWindowForSendPic;
    /**
     * Set to this at the start of initViews; initToGuest hands it to the adapter for inflating
     * rows and starting the web screen.
     */
    private Context mContext;

    /**
     * Requires wakeLock, which initViews creates. It marks this UID as the front chat, then resets
     * that UID's offline-message count, because its messages are now on screen.
     */
    protected void onResume()
    {
        super.onResume();

        // 标识当前界面聚焦的临时聊天用户
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(tempChatUIDForInit);

        // 使屏幕常亮
        wakeLock.acquire();

        // 重置离线消息数标记
        MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider()
                .resetTempChatMessageFlagNum(tempChatUIDForInit);
    }

    /**
     * Reverses onResume: it clears the front UID so new messages for this user raise a
     * notification again, and it releases the lock acquired in onResume, keeping one release for
     * each acquire.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // 标识当前界面聚焦的用户为null
        //     即： 收到离线消息后，桌面谈通知时，将会按此判断来决定是否需要通知用户
        MyApplication.getInstance(this).getIMClientManager().setCurrentFrontTempChattingUserUID(null);

        // 使屏幕可灭屏
        wakeLock.release();

        // The voice dialog is only hidden here; onDestroy dismisses it for good.
        if(sendVoiceDialog != null)
            sendVoiceDialog.hide();
    }

    /**
     * Frees the avatar bitmap, dismisses the voice dialog and detaches the list observer before
     * the base class tears down.
     */
    @Override
    protected void onDestroy()
    {
        avatarGetWrapper.releaseAvatarBitmap();
        if(sendVoiceDialog != null)
            sendVoiceDialog.dismiss();

        // Without this step the provider's list would still hold an observer that calls into this
        // finished activity's adapter.
        deInitToGuest(tempChatUIDForInit);
        super.onDestroy();
    }

    /**
     * Expects three items from the intent: a String UID at index 0, a String name at index 1 and
     * an Integer at index 2. A missing item, a wrong type or a null Integer makes this throw.
     */
    @Override
    protected void initDataFromIntent()
    {
        // The list is untyped, so each item is cast by position.
        ArrayList entityFromIntent = IntentFactory.parsePlantformChatIntent(getIntent());
        this.tempChatUIDForInit = (String) entityFromIntent.get(0);
        this.tempChatFriendName = (String) entityFromIntent.get(1);
        this.tempChatMaxFriendForInit = (Integer) entityFromIntent.get(2);
    }

    /**
     * The order matters: views are looked up first; SendImageWrapper needs layoutChattingRoot;
     * initChatFunctionsUI needs layoutbottomContent; initToGuest needs viewNickName, listView and
     * mContext. The wake lock is only created here and is first acquired in onResume.
     */
    @Override
    protected void initViews() {
        mContext = this;
        setContentView(R.layout.platform_team_chatting_actitiy);
        FrameLayout topBar = (FrameLayout) findViewById(R.id.widget_title_bar);
        dynamicAddView(topBar,"background", R.color.colorPrimary);


        txtMsg = (EditText)findViewById(R.id.temp_chatting_list_view_msgEdit);

        btnSendImage = (ImageView)findViewById(R.id.temp_chatting_list_view_sendImgBtn);
        btnSendVoice = (ImageView)findViewById(R.id.temp_chatting_list_view_sendVoiceBtn);
        btnSend = (Button)findViewById(R.id.temp_chatting_list_view_sendBtn);
        btnOpenPlusFunctions = (Button)findViewById(R.id.temp_chatting_list_view_plusBtn);
        viewNickName = (TextView)findViewById(R.id.temp_chatting_list_view_nickNameView);
        btnBack = (ImageView)findViewById(R.id.temp_chatting_list_view_backBtn);
        // Constructed after initDataFromIntent has set tempChatUIDForInit. The true argument is
        // passed as the existing "anim" comment marks.
        avatarGetWrapper = new AvatarGetWrapper(this, tempChatUIDForInit);
        // anim
        avatarGetWrapper.refreshAvatar(true);


        // The list view must exist before initListViewAndAdapter and initToGuest run.
        listView = (ListView)findViewById(R.id.temp_chatting_list_view_listView);

        // Makes sure chattingDatas is non-null; initToGuest later replaces it with the provider's
        // list.
        initListViewAndAdapter();

        layoutChattingRoot = (LinearLayout)findViewById(R.id.chatting_list_view_rootLL);
        layoutbottomContent = (FrameLayout)findViewById(R.id.temp_chatting_list_view_bottomContentFL);

        // Bound to the root layout and this UID; the "1" argument is passed as given. Photos
        // chosen or taken here come back through onActivityResult.
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, tempChatUIDForInit, "1");

        // 显示聊天功能界面
        initChatFunctionsUI();

        // 初始化和聊天对象相关的数据
        initToGuest();

        // 显示常亮的相关代码
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness while held; "My Lock" is only the
        // lock's tag.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");


        // Passes false to the base class's load-on-create setting. This fits queryData returning
        // null and refreshToView doing nothing.
        setLoadDataOnCreate(false);

        // Asks for microphone access up front. Granting does nothing further; a denial only shows
        // a toast, and the screen stays usable.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.RECORD_AUDIO).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Util.ToastUtil.showToast(PlatformTeamActivity.this, "尝试访问麦克风权限被禁止");
                    }
                });
    }

    @Override
    protected void initListeners() {
        // 设置标题栏目的单击监听器
        OnClickListener lisToSeeFriendInfo = new OnClickListener()
        {
            // Starts the async friend-info query for this UID, passing false and null as its first
            // two arguments.
            public void onClick(View view)
            {
                // 发起查看用户详情的异步线程
                (new QueryFriendInfo(PlatformTeamActivity.this)).execute(false, null, tempChatUIDForInit);
            }
        };

        // UIDs "30" and "20" get no listener, so tapping their title opens nothing. A null UID
        // would throw here.
        if(!tempChatUIDForInit.equals("30") && !tempChatUIDForInit.equals("20"))
            viewNickName.setOnClickListener(lisToSeeFriendInfo);

        btnSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads txtMsg at click time. The observer, handed on as the success callback,
                // clears the box only when the helper calls it.
                sendPlainTextMessage(new Observer(){
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        txtMsg.setText("");
                    }
                });
            }
        });

        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        // 设置顶部标题栏的 “加好友” 按钮事件
        View.OnClickListener tr = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FriendInfoActivity.sendAddFriendRequestWidthDialog(PlatformTeamActivity.this
                        , tempChatUIDForInit
                        , tempChatFriendName, tempChatMaxFriendForInit);
            }
        };

        // 添加界面聊天功能相关事件的监听器
        initChatFunctionsLisnter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false tells Android not to show an options menu for this screen.
        return false;
    }

    @Override
    protected DataFromServer queryData(String... arguments) {
        // No server data is loaded for this screen.
        return null;
    }

    @Override
    protected void refreshToView(Object dataToView) {
    }

    private void initListViewAndAdapter()
    {
        if(this.chattingDatas == null)
        {
            this.chattingDatas = new ArrayListObservable<ChatMsgEntity>();
        }

        listView.setAdapter(listAdapter);
    }

    /** 初始化 “聊天功能界面” 相关的UI。 */
    private void initChatFunctionsUI()
    {
        // The panel reports function values: 1 opens the photo picker and 2 opens the camera, and
        // each then hides the panel. Any other value is ignored.
        tempMoreUIWrapper = new TMoreUIWrapper(this, layoutbottomContent)
        {
            @Override
            protected void fireChatFunctionsAction(int functionValue)
            {
                switch(functionValue)
                {
                    // 从相册选择照片
                    case 1:
                    {
                        menuWindowForSendPic.doChoosePhoto();
                        hide();
                        break;
                    }
                    // 拍照
                    case 2:
                    {
                        menuWindowForSendPic.doTakePhoto();
                        hide();
                        break;
                    }
                }

            }
        };
    }

    private void initChatFunctionsLisnter()
    {
        // Hides the soft keyboard first, then lets auto() toggle the panel.
        this.btnOpenPlusFunctions.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 软盘退
                ToolKits.hideInputMethod(PlatformTeamActivity.this);
                tempMoreUIWrapper.auto();
            }
        });

        // 消息编辑框输入事件的监听器
        this.txtMsg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the box hides the panel. The focus listener below covers focus that
                // arrives without a tap.
                tempMoreUIWrapper.hide();
            }
        });
        this.txtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus) tempMoreUIWrapper.hide();
            }
        });
        // All three callbacks run the same check. beforeTextChanged still sees the old text, but
        // afterTextChanged runs last, so the buttons end up matching the new text. Example: typing
        // "a" into an empty box first shows plus (""), then shows send ("a").
        this.txtMsg.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                autoSwitchSendAndPlusBtn();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                autoSwitchSendAndPlusBtn();
            }
            @Override
            public void afterTextChanged(Editable s)
            {
                autoSwitchSendAndPlusBtn();
            }
            private void autoSwitchSendAndPlusBtn()
            {
                // 根据EditText输入框的内容是否非空，来动态改变发送和加号按钮的显示行为
                String txt = txtMsg.getText().toString();
                // toString never returns null, so only the length decides which button shows.
                if(txt != null && txt.length() > 0)
                {
                    btnSend.setVisibility(View.VISIBLE);
                    btnOpenPlusFunctions.setVisibility(View.GONE);
                }
                else
                {
                    btnSend.setVisibility(View.GONE);
                    btnOpenPlusFunctions.setVisibility(View.VISIBLE);
                }
            }
        });

        // 列表的触摸事件的监听器
        this.listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Down, up and move events each hide the keyboard and the panel. Returning false
                // leaves the list free to scroll and handle taps itself.
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    {
                        // 软盘退
                        ToolKits.hideInputMethod(PlatformTeamActivity.this);

                        // 隐藏聊天内容底部容器
                        tempMoreUIWrapper.hide();
                    }
                }
                return false;
            }
        });
    }
    /**
     * Sets the title, creates the observer and fetches this UID's observable list. It then
     * attaches the observer and builds the adapter over the list's data, so changes from the
     * provider reach the screen.
     */
    private void initToGuest()
    {
        viewNickName.setText(tempChatFriendName);

        // 创建和聊天信息界面数据源
        chattingDatasObserver = new Observer()
        {
            @Override
            public void update(Observable observable, Object data)
            {
                // 观察者：
                // 检数据源变化，如果变化了，则刷新之
                listAdapter.notifyDataSetChanged();

                if(data != null)
                {
                    @SuppressWarnings("unchecked")
                    ArrayListObservable.UpdateDataToObserver orgData = (ArrayListObservable.UpdateDataToObserver)data;
                }
            }
        };
        // The field now points at the provider's list for this UID, no longer the placeholder made
        // in initListViewAndAdapter.
        chattingDatas = MyApplication.getInstance(this).getIMClientManager()
                .getMessagesProvider().getMessages(this, tempChatUIDForInit);
        chattingDatas.addObserver(chattingDatasObserver);
        listAdapter = new ChattingListAdapter(mContext, chattingDatas.getDataList());
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Looks the list up again by fuid instead of using the field. It removes the observer only
     * when both the list and the observer exist, so it does nothing if initToGuest never ran.
     */
    private void deInitToGuest(String fuid)
    {
        chattingDatas = MyApplication.getInstance(this).getIMClientManager()
                .getMessagesProvider().getMessages(this, fuid);
        if (chattingDatas != null && this.chattingDatasObserver != null)
            chattingDatas.removeObserver(this.chattingDatasObserver);
    }

    /**
     * Sends whatever the edit box holds right now.
     */
    protected void sendPlainTextMessage(Observer sucessObs)
    {
        sendPlainTextMessage(txtMsg.getText().toString(), sucessObs);
    }
    /**
     * Sends the given text asynchronously to tempChatUIDForInit with the stored friend name, and
     * passes the callback on unchanged.
     */
    public void sendPlainTextMessage(String text, Observer sucessObs)
    {
        TMessageHelper.sendPlainTextMessageAsync(PlatformTeamActivity.this
                , tempChatUIDForInit, tempChatFriendName, text, sucessObs);
    }


    /**
     * Only the two SendImageWrapper request codes are forwarded; results for any other code are
     * dropped here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择照片或拍照返回的结果交给发送图片的wrapper处理
        if (requestCode == SendImageWrapper.REQUEST_CODE_CHOOSE_PHOTO
                || requestCode == SendImageWrapper.REQUEST_CODE_TAKE_PHOTO) {
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Adapter over the provider's ChatMsgEntity list, using a ViewHolder stored in each row's tag.
     */
    private class ChattingListAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<ChatMsgEntity> normalListBean;

        public ChattingListAdapter(Context context, ArrayList<ChatMsgEntity> normalListBean)
        {
            super();
            this.normalListBean = normalListBean;
            this.context = context;
        }


        @Override
        public int getCount()
        {
            // Reads the list size on each call, so the count is current after
            // notifyDataSetChanged.
            return normalListBean.size();
        }

        @Override
        public Object getItem(int position)
        {
            return normalListBean.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is the position, so ids shift when items are added or removed ahead of a row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A recycled row already carries the ViewHolder that the inflate branch stored in its
            // tag.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else
            {
                // Inflated without a parent and not attached; the ListView adds the row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.plantform_chat_list_item, null, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Rebinds on every call, because a recycled row still shows the data of its last
            // position.
            viewHolder.setData(viewHolder, position);

            return convertView;
        }

        /**
         * Caches the row's view lookups so findViewById runs once per inflated row.
         */
        private class ViewHolder
        {
            private TextView mList_title;
            private TextView mList_sub_title;
            private TextView mList_content;
            private ImageView mList_image;
            private LinearLayout mLl_normal_list;

            public ViewHolder(View convertView)
            {
                this.mLl_normal_list = (LinearLayout) convertView.findViewById(R.id.ll_normal_list);
                this.mList_title = (TextView) convertView.findViewById(R.id.list_title);
                this.mList_sub_title = (TextView) convertView.findViewById(R.id.list_sub_title);
                this.mList_content = (TextView) convertView.findViewById(R.id.list_content);

            }

            /**
             * Shows the entity's name as the title. A tap anywhere on the row starts
             * CordovaWebActivity with the same fixed string for every row.
             */
            public void setData(ViewHolder viewHolder, int position)
            {
                mList_title.setText(normalListBean.get(position).getName());
                mLl_normal_list.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        CordovaWebActivity.start(context, "");
                    }
                });
            }
        }

    }

}
