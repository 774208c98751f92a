/*
 * Places an outgoing real-time voice call to one friend and waits for the answer. onCreate builds
 * the views and registers a VV event listener with the P2P controller. It then starts the ringback
 * prompt, sends the call request in the background, and registers an observer on the IM client's
 * TransDataListener that delivers the callee's answer as an Integer. A refusal or an acceptance
 * closes through dismissNotSendReject. The end button, the 30-second timeout, a failed send and an
 * unknown answer close through dismiss(), which also sends an abort message. Subclasses react
 * through fireWhenFriendAccept and fireEndExtra.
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

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * 拨出实时语音聊天请求的对话框.
 */
public class VoiceCallOutDialog extends Dialog {
    /** 默认的呼叫超时时间 */
    public static final int DEFAULT_CALLING_TIMEOUT = 30 * 1000;

    private static final String TAG = VoiceCallOutDialog.class.getSimpleName();

    /**
     * Host activity; it is the dialog's context and supplies strings, toasts, the application
     * singleton and the P2P provider.
     */
    private Activity parentActivity = null;
    /**
     * UID of the friend being called; used for the roster lookup, the avatar, the request and the
     * abort message.
     */
    private String parentFriendUID = null;

    private TextView viewNickName = null;
    private View btnEnd = null;
    private ImageView viewAvatar = null;

    /**
     * Ringback prompt started in initViews; _finish stops it on both close paths.
     */
    private MediaPlayer promtMp = null;

    /**
     * 本观察者将被注册到TransDataListener，用于接收对方同意或拒绝请求的通知.
     */
    private Observer realTimeVoiceCallOutObserver = new Observer() {
        // data is unboxed from Integer, so each notification has to carry a non-null Integer.
        @Override
        public void update(Observable observable, Object data) {
            int responseCode = (Integer)data;
            // 0 means refused: shows a hint, lets the subclass release resources through
            // fireEndExtra, then closes without sending an abort.
            if(responseCode == 0) {
                showHint(parentActivity.getString(R.string.real_time_chat_request_be_refused));
                // 让子类负责回收资源（如，关闭vv服务等）
                fireEndExtra();
                // 自动关闭这个正在请求中的dialog
                dismissNotSendReject();
            }
            else if (responseCode == 1){
                showHint(parentActivity.getString(R.string.real_time_chat_request_be_agree));
                Log.d("BBBBBBBB", "好友同意了你的实时语音聊天请求！");
                fireWhenFriendAccept();
                dismissNotSendReject();
            }
            else {
                WidgetUtils.showToast(parentActivity, MessageFormat.format("Obtained the feedback,but responseCode={0},unkown parameter!", responseCode));
                dismiss();
            }
        }
    };
    /**
     * 30s无响应超时.
     */
    private DelayedHandler delayedHandler = new DelayedHandler(DEFAULT_CALLING_TIMEOUT) {
        // On timeout it shows a warning and closes with dismiss(), so an abort message goes to the
        // friend.
        @Override
        protected void fireRun() {
            WidgetUtils.showToastLong(parentActivity, parentActivity.getString(R.string.real_time_chat_request_timeout), WidgetUtils.ToastType.WARN);
            VoiceCallOutDialog.this.dismiss();
        }
    };

    /** 呼叫期间注册到P2P控制器的VV事件监听者 */
    private VideoCallOutActivity.NewVVReceiveEventListener newVVReceiveEventListener = null;

    public VoiceCallOutDialog(Activity parentActivity, int theme, String parentFriendUID) {
        super(parentActivity, theme);
        this.parentActivity = parentActivity;
        this.parentFriendUID = parentFriendUID;
    }

    public VoiceCallOutDialog(Activity parentActivity, String parentFriendUID) {
        super(parentActivity, R.style.MyDialog);
        this.parentActivity = parentActivity;
        this.parentFriendUID = parentFriendUID;
    }

    /**
     * Registers the answer observer and sets the VV listener's back flag to false while the call
     * is pending; _onPause clears the observer slot and sets the flag to true.
     */
    protected void _onResume(){
        // 注册"好友的实时语音聊天请求被同意或Refuse"的通知观察者
        MyApplication.getInstance(this.parentActivity).getIMClientManager().getTransDataListener().setRealTimeVoiceCallOutObserver(realTimeVoiceCallOutObserver);
        if(newVVReceiveEventListener != null)
            newVVReceiveEventListener.setBack(false);
    }

    protected void _onPause(){
        // 取消"好友的实时语音聊天请求被同意或被Refuse"的通知观察者注册
        MyApplication.getInstance(this.parentActivity).getIMClientManager().getTransDataListener().setRealTimeVoiceCallOutObserver(null);
        if(newVVReceiveEventListener != null)
            newVVReceiveEventListener.setBack(true);
    }

    /**
     * Used when the callee has already answered, so there is no request left to abort.
     */
    public void dismissNotSendReject() {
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
     * Shared teardown. Unregisters the VV listener, stops the timer and sets it to null so a
     * repeated call skips that step, stops the ringback, and sends an abort only when
     * finishNotSendReject is false.
     */
    public void _finish(boolean finishNotSendReject){
        // VV事件监听者回收
        VVP2PProvider.getInstance(parentActivity).getP2PController().unRegistryRequestEventListener(newVVReceiveEventListener);

        // delay请求的定时器回收
        if(delayedHandler != null) {
            delayedHandler.stop();
            delayedHandler = null;
        }

        // 拨号音回收
        try{
            // MediaPlayer.stop throws IllegalStateException when the player is in a state that
            // cannot be stopped; the error is only logged so the abort still goes out.
            if(promtMp != null)
                promtMp.stop();
        }
        catch(Exception e){
            Log.w(TAG, e);
        }

        // reject关闭逻辑
        if(!finishNotSendReject){
            sendEndCall();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        // Builds the views first; initViews creates the VV listener that _onResume then sets to
        // false.
        _onResume();
    }

    private void init() {
        initViews();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.chatting_real_time_voice_request_out_dialog);
        this.setCanceledOnTouchOutside(false);// 不允许点击外围关闭本弹出窗

        viewNickName = (TextView) findViewById(R.id.chatting_real_time_voice_request_out_dialog_nickNameView);
        btnEnd = (ViewGroup) findViewById(R.id.chatting_real_time_voice_request_out_dialog_end_btn);
        viewAvatar = (ImageView) findViewById(R.id.chatting_real_time_voice_request_out_dialog_target_avatarView);
        // 头像显示逻辑
        new ShowUserAvatar(parentActivity, parentFriendUID, viewAvatar, false, 120, 120) {
            @Override
            protected void avatarUpdate(Bitmap cachedAvatar) {
                if(cachedAvatar != null)
                    viewAvatar.setImageBitmap(ToolKits.getRoundedCornerBitmap(cachedAvatar, 10));
            }
        }.showCahedAvatar();

        RosterElementEntity ree = MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
        if(ree != null)
            viewNickName.setText(ree.getNickname());

        // Created and registered once per dialog here, and unregistered in _finish. The request is
        // sent only after the ringback has started.
        newVVReceiveEventListener = new VideoCallOutActivity.NewVVReceiveEventListener(parentActivity);
        VVP2PProvider.getInstance(parentActivity).getP2PController().registryRequestEventListener(newVVReceiveEventListener);// 注册时放在onCreate()中只进行一次

        // 播放拨号音
        promtMp = PromtHelper.calling2Promt(parentActivity);

        // 发送实时语音聊天请求给到被邀请人
        sendRequest();
    }

    protected void initListeners() {
        // fireEndExtra runs before dismiss(), so the subclass cleans up before the abort task is
        // started.
        btnEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fireEndExtra();
                VoiceCallOutDialog.this.dismiss();
            }
        });
    }

    /**
     * 好友同意了实时语音聊天时的回调.
     */
    protected void fireWhenFriendAccept(){}

    /**
     * 结束时的回调.
     */
    protected void fireEndExtra(){}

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
     * 构造实时语音聊天请求消息体并发送给到服务端转发到被邀请人.
     */
    private void sendRequest() {
        // Looks up the friend off the UI thread and sends the request from the local user's UID.
        new AsyncTask<Object, Integer, Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                RosterElementEntity friendERR = MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
                int code = RealTimeVoiceMessageHelper.sendRealTimeVoiceRequest$Requestting_from$a(parentActivity
                        , friendERR.getUser_uid(), MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo().getUser_uid(), false, -1);
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                if(code == 0) {
                    Log.d(TAG, "Request has been sent out,please wait...");
                }
                else {
                    // A failed request closes through dismiss(), so an abort message is also
                    // attempted for a request that never went out.
                    showHint(parentActivity.getString(R.string.real_time_chat_request_send_faild));
                    dismiss();
                }
            }
        }.execute();
    }

    /**
     * 向对方发送取消请求的消息.
     */
    private void sendEndCall() {
        // 结束时不预先判断对方的在线状态
        new AsyncTask<Object, Integer, Integer>(){
            @Override
            protected Integer doInBackground(Object... params) {
                RosterElementEntity friendERR = MyApplication.getInstance(parentActivity).getIMClientManager().getRosterProvider().getFriendInfoByUid(parentFriendUID);
                // Sends the abort without checking the friend's online state. In onPostExecute,
                // code 0 plays the end prompt with an info hint; any other code logs a warning and
                // shows a warning toast.
                int code = RealTimeVoiceMessageHelper.sendVideoAndVoiceRequest$Abort_from$a(parentActivity
                        , friendERR.getUser_uid(), MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo().getUser_uid());
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                if(code == 0) {
                    showHint(parentActivity.getString(R.string.real_time_chat_request_canceled));
                }
                else {
                    Log.w(VideoCallOutActivity.class.getSimpleName(), "Canceled request is failed to send.");
                    WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.real_time_chat_request_canceled_request_send_faild), WidgetUtils.ToastType.WARN);
                }
            }
        }.execute();
    }
}
