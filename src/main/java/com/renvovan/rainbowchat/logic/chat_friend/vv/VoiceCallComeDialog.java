/*
 * Shows an incoming real-time voice call from one friend, with avatar, nickname and a ring prompt,
 * and waits for accept, reject, a cancel from the caller or a 30-second timeout. onCreate sets the
 * static beCalling flag, builds the views and registers a cancel observer with the IM client's
 * TransDataListener. Every close goes through dismiss() or dismissNotSendReject(). Both remove the
 * observer and run _finish, which stops the timer and ring and clears beCalling. Only dismiss()
 * also sends a reject message to the caller in the background. Accepting closes through
 * dismissNotSendReject, so no reject is sent. Subclasses react through the empty fire*Extra hooks.
 */
package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.DelayedHandler;
import com.selsatec.android.widget.WidgetUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 收到实时语音聊天请求的通知对话框.
 */
public class VoiceCallComeDialog extends Dialog {
    private static final String TAG = VoiceCallComeDialog.class.getSimpleName();

    /** 标识当前用户是否正在语音接听中(true表示是，否则不是) */
    private static boolean beCalling = false;


    /**
     * Host activity; it is the dialog's context and supplies strings, toasts, the application
     * singleton and prompt sounds.
     */
    private Activity parentActivity = null;
    /**
     * UID of the calling friend; used for the roster lookup, the avatar and as the target of the
     * reject message.
     */
    private String parentFriendUID = null;

    private TextView viewNickName = null;
    private ViewGroup btnReject = null;
    private ViewGroup btnAccept = null;
    private ImageView viewAvatar = null;

    /**
     * Ring prompt returned by PromtHelper.calling2Promt in initViews. _finish stops it, and on
     * accept onPreExecute stops it earlier so the ring ends before the dialog closes.
     */
    private MediaPlayer promtMp = null;

    /**
     * 本观察者将被注册到TransDataListener，用于接收对方撤销请求的通知.
     */
    private Observer realTimeVoiceCallComeObserver = new Observer() {
        // Runs when the TransDataListener reports that the caller withdrew the request. It closes
        // through dismiss(), so fireReject still sends a reject message back.
        @Override
        public void update(Observable observable, Object data) {
            // 该事件就是服务端发过来的好友撤销对你的实时语音聊天请求
            showHint(parentActivity.getString(R.string.real_time_chat_be_request_cancel));
            dismiss();
        }
    };


    /**
     * 30s超时.
     */
    private DelayedHandler delayedHandler = new DelayedHandler(30 * 1000) {
        // On timeout it shows a warning toast and closes through dismiss(), so the caller gets a
        // reject message just as if the reject button had been pressed.
        @Override
        protected void fireRun() {
            WidgetUtils.showToastLong(parentActivity, parentActivity.getString(R.string.real_time_chat_be_request_timeout), WidgetUtils.ToastType.WARN);
            VoiceCallComeDialog.this.dismiss();
        }
    };

    public VoiceCallComeDialog(Activity context, int theme, String parentFriendUID) {
        super(context, theme);
        this.parentActivity = context;
        this.parentFriendUID = parentFriendUID;
    }

    public VoiceCallComeDialog(Activity context, String parentFriendUID) {
        super(context, R.style.MyDialog);
        this.parentActivity = context;
        this.parentFriendUID = parentFriendUID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the views are built so isBeCalling() reports true while the prompt is up;
        // _finish resets it on both close paths.
        this.beCalling = true;//标识我现在正在正在接听中

        init();
        // _onResume and _onPause are plain methods, not Dialog lifecycle callbacks. They are
        // called here and from the two close methods, pairing one registration with one removal.
        _onResume();
    }

    protected void _onResume(){
        // 注册"好友实时语音聊天请求被取消"的通知观察者
        MyApplication.getInstance(parentActivity).getIMClientManager().getTransDataListener().setRealTimeVoiceCallComeObserver(realTimeVoiceCallComeObserver);
    }

    /**
     * Writes null into the same observer slot that _onResume filled, so later cancel notifications
     * no longer reach this dialog.
     */
    protected void _onPause(){
        // 取消"好友实时语音聊天请求被撤销"的通知观察者注册
        MyApplication.getInstance(parentActivity).getIMClientManager().getTransDataListener().setRealTimeVoiceCallComeObserver(null);
    }

    /**
     * 与{@link #dismiss()}不同，关闭本界面时不向对方发送拒绝消息。
     */
    public void dismissNotSendReject() {
        // The observer is removed first, so a cancel notification that arrives during teardown
        // cannot start a second close through dismiss().
        _onPause();
        _finish(true);
        super.dismiss();
    }

    @Override
    public void dismiss(){
        _onPause();
        _finish(false);
        super.dismiss();
    }

    /**
     * Shared teardown. Stops the timeout and sets it to null, so a repeated call skips that step.
     * Stops the ring. Sends a reject only when finishNotSendReject is false. Clears the static
     * flag last.
     */
    public void _finish(boolean finishNotSendReject){
        //* 关闭逻辑：开始
        if(delayedHandler != null){
            delayedHandler.stop();
            delayedHandler = null;
        }
        // MediaPlayer.stop throws IllegalStateException when the player is in a state that cannot
        // be stopped; the error is only logged so the reject and the flag reset still run.
        try{
            if(promtMp != null)
                promtMp.stop();
        }
        catch(Exception e){
            Log.w(TAG, e);
        }

        // * reject关闭逻辑
        if(!finishNotSendReject){
            fireReject();
        }
        //* 关闭逻辑：结束

        this.beCalling = false;
    }

    private void init() {
        initViews();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.chatting_real_time_voice_request_come_dialog);
        this.setCanceledOnTouchOutside(false);// 不允许点击外围关闭本弹出窗

        viewNickName = (TextView) findViewById(R.id.chatting_real_time_voice_request_come_dialog_nickNameView);
        btnReject = (ViewGroup) findViewById(R.id.chatting_real_time_voice_request_come_dialog_rejectBtn);
        btnAccept = (ViewGroup) findViewById(R.id.chatting_real_time_voice_request_come_dialog_acceptBtn);
        viewAvatar = (ImageView) findViewById(R.id.chatting_real_time_voice_request_come_dialog_target_avatarView);
        // 头像显示逻辑
        new ShowUserAvatar(parentActivity, parentFriendUID, viewAvatar, false, 120, 120) {
            @Override
            protected void avatarUpdate(Bitmap cachedAvatar) {
                if(cachedAvatar != null)
                    viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(cachedAvatar, 10));
            }
        }.showCahedAvatar();

        // ree is null when the friend is not in the local roster; the nickname view then keeps its
        // layout text.
        RosterElementEntity ree = MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
        if(ree != null)
            viewNickName.setText(ree.getNickname());

        promtMp = PromtHelper.calling2Promt(parentActivity);
    }

    private void initListeners() {
        // operationImpl closes through dismiss(), which sends the reject, and then the subclass
        // hook runs. If the friend shows as offline, the dialog stays open but fireRejectExtra
        // still runs.
        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                operationImpl(false);
                fireRejectExtra();
            }
        });
        // operationImpl only starts an AsyncTask, so fireAcceptExtra runs at once on the UI
        // thread. It is not ordered after fireAcceptPreExtra or after the dialog closes.
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                operationImpl(true);
                fireAcceptExtra();
            }
        });
    }

    /**
     * 与通知有关的声音及文字提示.
     *
     * @param text
     */
    public void showHint(String text) {
        PromtHelper.playendPromt(parentActivity);
        WidgetUtils.showToast(parentActivity, text, WidgetUtils.ToastType.INFO);
    }

    /**
     * 向对方发送拒绝实时语音聊天请求的消息.
     */
    private void fireReject() {
        // The send runs off the UI thread. onPostExecute plays the end prompt and shows the result
        // as a toast after the dialog has already closed.
        new AsyncTask<Object, Integer, Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                // Runs off the UI thread. A result of 0 means the reject message was sent.
                // 通知对方：本端已拒绝实时语音聊天请求
                int code = RealTimeVoiceMessageHelper.sendVideoAndVoiceRequest$Reject_to$a(parentActivity
                        , parentFriendUID, MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo().getUser_uid(), false, -1);
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                if(code == 0) {
                    showHint(parentActivity.getString(R.string.real_time_chat_be_request_abort));
                }
                else {
                    showHint(parentActivity.getString(R.string.real_time_chat_be_request_abort_faild));
                }
            }
        }.execute();
    }

    /**
     * basic.拒绝时的回调.
     */
    protected void fireRejectExtra(){}

    /**
     * detail.接听之前的回调.
     *
     */
    protected void fireAcceptPreExtra(){}

    /**
     * basic.接听时的回调.
     */
    protected void fireAcceptExtra(){}

    /**
     * basic.接听处理失败时的回调.
     */
    protected void fireAcceptAndSendMesageButErrorExtra(){}

    /**
     * 处理接听或拒绝操作：接听时关闭本对话框且不发送拒绝消息，拒绝时关闭本对话框并发送拒绝消息.
     *
     * @param accept true表示操作是接受实时语音聊天；否则表示拒绝或忽略
     */
    private void operationImpl(final boolean accept) {
        // Goes ahead when the friend is online or is missing from the roster (ree null). Example:
        // a roster friend whose isOnline() is false gets the toast "<nickname> is offline.", and
        // the dialog, ring and timeout keep running.
        final RosterElementEntity ree = MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
        final String descStr = accept?"[Accepted.]":"[Refused.]";
        if(ree == null || ree.isOnline())
        {
            if(accept)
            {
                // onPreExecute stops the ring on the UI thread. doInBackground calls
                // fireAcceptPreExtra on a worker thread, so that hook must not touch views.
                // onPostExecute closes without sending a reject.
                new AsyncTask<Object, Integer, Integer>() {
                    @Override
                    protected void onPreExecute() {
                        // 停止来电提示音
                        try{
                            if(promtMp != null)
                                promtMp.stop();
                        }
                        catch(Exception e){
                            Log.w(TAG, e);
                        }
                    }

                    @Override
                    protected Integer doInBackground(Object... params) {
                        MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
                        // 接听之前的回调
                        fireAcceptPreExtra();
                        return 0;//本处不需要服务端再回应啥
                    }

                    @Override
                    protected void onPostExecute(Integer code) {
                        if(code == 0) {
                            Log.d(TAG, descStr);
                            // 关闭来电对话框，不发送拒绝消息
                            dismissNotSendReject();
                        }
                        else {
                            showHint(parentActivity.getString(R.string.real_time_chat_be_request_agree_faild));
                            dismissNotSendReject();
                            fireAcceptAndSendMesageButErrorExtra();
                        }
                    }
                }.execute();
            }
            // 拒绝：关闭对话框并发送拒绝消息
            else
            {
                // dismiss() runs _finish(false), which sends the reject message through
                // fireReject.
                dismiss();
            }
        }
        else
            WidgetUtils.showToast(parentActivity, viewNickName.getText() + " is offline.", WidgetUtils.ToastType.INFO);
    }

    /**
     * 标识当前用户是否正在接听来电。
     *
     * @return true表示当前用户正在语音接听中，否则没有
     */
    public static boolean isBeCalling(){ return beCalling; }
}
