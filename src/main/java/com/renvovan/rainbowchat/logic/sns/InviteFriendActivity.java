/*
 * Collects an email address and sends an invitation for it through an HTTP call, along with the
 * local user's nickname, mail and uid. An address passed in the intent pre-fills the field. The
 * send button checks the trimmed input for emptiness and email format before starting a background
 * task, which shows a loading indicator and then a result dialog.
 */
package com.renvovan.rainbowchat.logic.sns;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

/**
 * 向指定的邮箱发送邀请邮件的Activity界面实现类。
 */
public class InviteFriendActivity extends DataLoadableActivity
{
    /**
     * Input field for the recipient address and the send button, bound in initViews.
     */
    private EditText editSendToMail = null;
    private TextView btnSend = null;


    /**
     * intent传过来的初始化参数
     */
    private String sendToMailForInit = null;


    public InviteFriendActivity()
    {
    }

    /**
     * May leave the field null, in which case initViews leaves the edit field empty.
     */
    @Override
    protected void initDataFromIntent()
    {
        // 解析intent传过来的参数
        this.sendToMailForInit = IntentFactory.parseInviteFriendIntent(this.getIntent());
    }
    @Override
    protected void initViews()
    {
        this.customeTitleBarResId = R.id.sns_invite_friend_form_titleBar;

        // No data is loaded on create; queryData returns null and refreshToView does nothing.
        this.setContentView(R.layout.sns_invite_friend_withmail_form);


        this.editSendToMail = (EditText) this.findViewById(R.id.invite_friend_form_sendToMailEdit);
        this.btnSend = (TextView) this.findViewById(R.id.invite_friend_form_sendBtn);

        this.setTitle(R.string.sns_invite_friend_form_title);

        // dataLoadable设置
        this.setLoadDataOnCreate(false);

        // intent传过来的初始化参数解析完成后的UI初始化
        if(this.sendToMailForInit != null)
            this.editSendToMail.setText(this.sendToMailForInit);
    }

    @Override
    protected void initListeners()
    {
        // “发送”按钮被点击后的事件
        this.btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 收邮件人输入检查
                if (String.valueOf(editSendToMail.getText()).trim().length() <= 0) {
                    // Blank or whitespace-only input shows the hint as a field error and sends
                    // nothing.
                    editSendToMail.setError($$(R.string.sns_invite_friend_form_send_mail_hint));
                    return;
                }
                // 输入邮件合法性检查
                else if(!ToolKits.isEmail(String.valueOf(editSendToMail.getText()).trim())){
                    editSendToMail.setError($$(R.string.sns_invite_friend_form_validate_mail_not_format));
                    return;
                }

                // A new task instance is created for every click.
                new SendInviteMail().execute();
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... fromWhere)
    {
        return null;
    }

    @Override
    protected void refreshToView(Object dateToView)
    {
        // nothing need be done.
    }

    /**
     * 邀请邮件后台发送异步任务。
     */
    private class SendInviteMail extends DataLoadingAsyncTask<String, Integer, DataFromServer>{

        /**
         * Passes the activity and the general loading text to the base task.
         */
        public SendInviteMail() {
            super(InviteFriendActivity.this, InviteFriendActivity.this.$$(R.string.general_loading));
        }

        /**
         * Reads the trimmed field text and the local user's nickname, mail and uid at send time,
         * on the worker thread.
         */
        @Override
        protected DataFromServer doInBackground(String... parems) {
            // 真正的放在子线程中的执行代码写在这里
            return HttpRestHelper.submitInviteFriendToServer(String.valueOf(editSendToMail.getText()).trim()
                    ,MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager().getLocalUserInfo().getNickname()
                    ,MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager().getLocalUserInfo().getUser_mail()
                    ,MyApplication.getInstance(InviteFriendActivity.this).getIMClientManager().getLocalUserInfo().getUser_uid());
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a closing window.
            if(InviteFriendActivity.this != null && !InviteFriendActivity.this.isFinishing()){
                // 提示发送结果
                new AlertDialog.Builder(InviteFriendActivity.this)
                        .setTitle(R.string.general_tip)
                        .setMessage(R.string.sns_invite_friend_form_send_invite_success_message)
                        .setNegativeButton(R.string.general_ok, null)
                        .show();
            }
        }
    }
}
