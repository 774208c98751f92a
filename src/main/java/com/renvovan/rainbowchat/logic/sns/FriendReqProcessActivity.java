/*
 * Shows one incoming friend request and lets the local user accept or decline it. The requester's
 * entity is read from the launching intent and drawn into the form. Both buttons build the same
 * request body from the local user and that requester, send it on a background thread, and on a
 * zero result code return the requester's uid to the caller with RESULT_OK and close the screen.
 * Accepting is also limited by the local user's maximum friend count, checked against the current
 * roster size. Tapping the person area starts a lookup of the requester's full profile by uid.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.renvovan.rainbowchat.logic.chat_friend.utils.MessageHelper;
import com.renvovan.rainbowchat.network.http.async.QueryFriendInfo;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.text.MessageFormat;

/**
 * 查看、处理好友请求的Activity界面实现类。
 * 本功能将用户的查看好友详情和处理好友请求集于一体。
 *
 * @see com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest
 */
public class FriendReqProcessActivity extends DataLoadableActivity
{
    /**
     * 处理结果Intent中存放被处理好友uid的extra键名
     */
    public final static String RESULT_EXTRA_IDENT_PROCESSED_UID = "__friendInfoForInit__";

    /**
     * Log tag used when refreshToView receives data it cannot display.
     */
    private static String TAG = FriendReqProcessActivity.class.getSimpleName();

    private TextView viewNickname = null;
    private TextView viewUid = null;
    private TextView viewBz = null;
    private ImageView viewFace = null;
    private Button btnAgree = null;
    private Button btnReject = null;
    private LinearLayout friendInfoLL = null;

    /**
     * The requester taken from the intent; every request body, toast text and the returned uid are
     * built from this entity.
     */
    private RosterElementEntity friendInfoForInit = null;

    public FriendReqProcessActivity()
    {
    }

    /**
     * Element 0 of the parsed intent list is cast to RosterElementEntity; initViews later passes
     * this field to refreshToView, so it must already be set by then.
     */
    @Override
    protected void initDataFromIntent()
    {
        // 从Extra中取得intent携带过来参数的具体值
        this.friendInfoForInit = (RosterElementEntity) IntentFactory.parseFriendReqProcessIntent(this.getIntent()).get(0);
    }

    @Override
    protected void initViews()
    {
        // Title bar id is assigned before the layout is inflated and the title is set.
        this.customeTitleBarResId = R.id.sns_friend_request_process_form_titleBar;

        this.setContentView(R.layout.sns_friend_request_process_form);


        this.viewNickname = (TextView) this.findViewById(R.id.sns_friend_request_process_form_nicknameView);
        this.viewUid = (TextView) this.findViewById(R.id.sns_friend_request_process_form_uidAndMailView);
        this.viewBz = (TextView) this.findViewById(R.id.sns_friend_request_process_form_bzView);
        this.btnAgree = (Button) this.findViewById(R.id.sns_friend_request_process_form_agreeBtn);
        this.btnReject = (Button) this.findViewById(R.id.sns_friend_request_process_form_rejectBtn);
        this.viewFace = (ImageView) this.findViewById(R.id.sns_friend_request_process_form_faceView);
        this.friendInfoLL = (LinearLayout) this.findViewById(R.id.sns_friend_request_person_info_LL);


        this.setTitle(R.string.sns_friend_request_process_form_title);

        // dataLoadable设置
        this.setLoadDataOnCreate(false);

        // The form is filled straight from the intent entity, without going through queryData,
        // which returns null here.
        this.refreshToView(this.friendInfoForInit);
    }


    /**
     * Called from both doInBackground methods, so it runs on the worker thread; it pairs the local
     * user's uid, mail and nickname with the requester's uid and mail.
     */
    private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta()
    {
        // 本地即已方注册用户的用户uid、mail
        RosterElementEntity local = MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo();

        // 处理好友请求的指令内容
        CMDBody4ProcessFriendRequest pfrm = new CMDBody4ProcessFriendRequest();
        pfrm.setLocalUserUid(local.getUser_uid());
        pfrm.setLocalUserMail(local.getUser_mail());
        pfrm.setSrcUserUid(this.friendInfoForInit.getUser_uid());
        pfrm.setSrcUserMail(this.friendInfoForInit.getUser_mail());
        pfrm.setLocalUserNickName(local.getNickname());

        return pfrm;
    }

    @Override
    protected void initListeners()
    {
        this.btnAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RosterElementEntity local = MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getLocalUserInfo();
                // A missing local user yields the text "1" as the limit. Example: with a limit of
                // 1 and one roster entry, size 1 >= 1, so the limit dialog is shown.
                int maxFriend = CommonUtils.getIntValue(local == null ? "1" : local.getMaxFriend(), 1);
                // 检查当前是否已经是好友
                if (MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
                {
                    // The nickname fills the placeholder in the string resource through
                    // MessageFormat.
                    String tipS = MessageFormat.format($$(R.string.sns_friend_request_process_form_tip), friendInfoForInit.getNickname());
                    WidgetUtils.showToastLong(FriendReqProcessActivity.this, tipS, WidgetUtils.ToastType.INFO);
                }

                // 检查当前好友数量是否已经超出最大好友数量
                else if (MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getRosterProvider().size() >= maxFriend)
                {

                    // Title and message both show the limit; the return below keeps the agree
                    // request from being sent while the roster is full.
                    new AlertDialog.Builder(FriendReqProcessActivity.this)
                            .setTitle(MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_tip), maxFriend))
                            .setMessage(MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_message), maxFriend))
                            .setPositiveButton(R.string.general_ok, null).show();

                    return;
                }

                // B对A的好友请求进行同意处理
                new AsyncTask<Object, Integer, Integer>()
                {
                    @Override
                    protected Integer doInBackground(Object... integers)
                    {
                        // Runs off the UI thread because the send may block; its integer result is
                        // handed to onPostExecute on the UI thread.
                        int code = MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(FriendReqProcessActivity.this, getProcessFriendRequestMeta());
                        return code;
                    }

                    @Override
                    protected void onPostExecute(Integer code)
                    {
                        // Only code 0 counts as sent; any other value keeps the screen open with a
                        // warning so the user can try again.
                        if (code == 0)
                        {
                            // The result must be set before finish() so the caller's
                            // onActivityResult receives the uid.
                            FriendReqProcessActivity.this.setResultImpl();

                            FriendReqProcessActivity.this.finish();
                        }
                        else
                        {
                            WidgetUtils.showToast(FriendReqProcessActivity.this, $$(R.string.sns_friend_request_process_form_send_request_failure_tip), WidgetUtils.ToastType.WARN);
                        }
                    }
                }.execute();
            }
        });

        // 拒绝
        this.btnReject.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 检查当前是否已经是好友
                if (MyApplication.getInstance(FriendReqProcessActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(friendInfoForInit.getUser_uid()))
                {
                    // Same roster check and message as the agree button.
                    String tipS = MessageFormat.format($$(R.string.sns_friend_request_process_form_tip), friendInfoForInit.getNickname());
                    WidgetUtils.showToastLong(FriendReqProcessActivity.this, tipS, WidgetUtils.ToastType.INFO);
                }

                // B向A发送拒绝通知
                new AsyncTask<Object, Integer, Integer>()
                {
                    @Override
                    protected Integer doInBackground(Object... integers)
                    {
                        // Sends the reject command with the same request body as the agree path.
                        int code = MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(FriendReqProcessActivity.this, getProcessFriendRequestMeta());
                        return code;
                    }

                    @Override
                    protected void onPostExecute(Integer code)
                    {
                        if (code == 0)
                        {
                            // Success toast shows the requester's nickname and uid through the
                            // format placeholders.
                            WidgetUtils.showToast(FriendReqProcessActivity.this, MessageFormat.format($$(R.string.sns_friend_request_process_form_refuse_friend_request), friendInfoForInit.getNickname(), friendInfoForInit.getUser_uid()), WidgetUtils.ToastType.OK);

                            // Declining also returns RESULT_OK with the uid, so the caller gets
                            // the same result for accept and reject.
                            FriendReqProcessActivity.this.setResultImpl();

                            FriendReqProcessActivity.this.finish();
                        }
                        else
                        {
                            // On failure the screen stays open and the toast names the requester.
                            WidgetUtils.showToast(FriendReqProcessActivity.this, MessageFormat.format($$(R.string.sns_friend_request_process_form_refuse_friend_request_failure), friendInfoForInit.getNickname(), friendInfoForInit.getUser_uid()), WidgetUtils.ToastType.WARN);
                        }
                    }
                }.execute();
            }
        });

        // 点击好友请求中的个人信息区域可查看更详细的个人信息
        this.friendInfoLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Looks up the requester's profile by uid from the entity held since intent
                // parsing.
                new QueryFriendInfo(FriendReqProcessActivity.this).execute(false, null, friendInfoForInit.getUser_uid());
            }
        });
    }

    /**
     * Puts the handled requester's uid under RESULT_EXTRA_IDENT_PROCESSED_UID and marks the result
     * RESULT_OK.
     */
    private void setResultImpl()
    {
        // 把处理的好友uid发送回去，在onActivityResult(...)方法中被回调时使用
        Intent intent = new Intent();
        // 发送好友请求处理的新好友uid
        intent.putExtra(RESULT_EXTRA_IDENT_PROCESSED_UID, this.friendInfoForInit.getUser_uid());
        this.setResult(RESULT_OK, intent);
    }

    @Override
    protected DataFromServer queryData(String... fromWhere)
    {
        return null;
    }

    @Override
    protected void refreshToView(Object dataToView)
    {
        // Null or non-entity input is logged and toasted, and the views stay as inflated.
        if (dataToView == null || !(dataToView instanceof RosterElementEntity))
        {
            Log.w(TAG, "dateToView=" + dataToView);
            WidgetUtils.showToast(this, "dateToView=" + dataToView, WidgetUtils.ToastType.WARN);
            return;
        }

        RosterElementEntity friendInfo = (RosterElementEntity) dataToView;
        this.viewNickname.setText(friendInfo.getNickname());
        this.viewUid.setText(friendInfo.getUser_uid());

        // Picks the man or woman head image from isMan().
        this.viewFace.setImageResource(friendInfo.isMan() ? R.drawable.head_man_online : R.drawable.head_woman_online);

        // The remark text comes from ex1 of the intent entity, not from the passed-in object.
        if (!CommonUtils.isStringEmpty(String.valueOf(this.friendInfoForInit.getEx1())))
            this.viewBz.setText(String.valueOf(this.friendInfoForInit.getEx1()));
    }
}
