/*
 * Shows the details of one organization member whose id arrives in the launching intent under
 * "userId". initViews binds the views, switches off the inherited load on create and calls
 * getOrgUserInfo. getOrgUserInfo posts the token, an optional area and the userId to the
 * getUserInfoById endpoint through a NoHttp queue. The JSON reply is parsed with fastjson into
 * mUserInfo, and the text views are filled when its code is 1000. The chat and dial buttons read
 * the same mUserInfo later, so they act only after a successful reply and otherwise show a toast.
 */
package com.brivetia.terminal20170418.component.main.main.chat;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.OrgUserInfo;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.OfflineMsgDTO;
import com.renvovan.rainbowchat.utils.IntentFactory;

import droid.app.hp.work.R;

import java.text.MessageFormat;

/**
 * 组织架构人员详情
 *
 */
public class OrgUserInfoActivity extends DataLoadableActivity {
    private static String TAG = OrgUserInfoActivity.class.getSimpleName();

    // -- 界面控件声明

    /**
     * 显示用户个人相册图片大小的布局容器对象。
     */
    private ViewGroup layoutOfPhotos = null;
    /**
     * 为语音录制设置container view。
     */
    private ViewGroup layoutOfPVoices = null;

    /**
     * 显示相册图片张数的文本视图。
     */
    private TextView viewPhotosCount = null;
    /**
     * 显示语音录制个数的文本视图。
     */
    private TextView viewPVoicesCount = null;


    /**
     * 显示用户昵称的文本视图。
     */
    private TextView viewNickname = null;
    /**
     * 显示用户uid的文本视图。
     */
    private TextView viewUid = null;
    /**
     * 邮箱
     */
    private TextView email = null;
    /**
     * 部门
     */
    private TextView depart = null;
    /**
     * 电话
     */
    private TextView tel = null;


    /**
     * 显示用户状态信息的文本视图。
     */
    private TextView viewStatus = null;
    /**
     * 显示用户最后一次上线时间的文本视图。
     */
    private TextView viewLatestLoginTime = null;
    /**
     * 显示好友个性签名的文本视图。
     */
    private TextView viewWhatsup = null;
    /**
     * 显示好友“其它”信息的文本视图。
     */
    private TextView viewOtherCaption = null;
    /**
     * 显示用户头像的显示ImageView对象。
     */
    private ImageView viewAvadar = null;
    /**
     * “拨打电话”按钮。
     */
    private TextView btnAddFriend = null;
    /**
     * “聊天”按钮。
     */
    private QMUIRoundButton btnOpenChat = null;

    /**
     * Parsed server reply. It stays null until onSucceed parses a response, and both button
     * handlers and checkValidForTempChat test it for null and for code 1000 before reaching into
     * getData().
     */
    private OrgUserInfo mUserInfo;
    /**
     * Starts empty, but initViews replaces it with getStringExtra, which gives null when the extra
     * is absent. It is sent as the userId form field.
     */
    private String userId="";
    @Override
    protected void initViews() {
        this.customeTitleBarResId = R.id.sns_friend_info_form_titleBar;
        setContentView(R.layout.activity_org_user_info);
        // Read here, before getOrgUserInfo at the end of this method sends it.
        userId=getIntent().getStringExtra("userId");
        this.viewNickname = (TextView) findViewById(R.id.sns_friend_info_form_nickNameView);
        this.viewUid = (TextView) findViewById(R.id.sns_friend_info_form_uidView);
        this.email = (TextView) findViewById(R.id.email);
        this.depart = (TextView) findViewById(R.id.depart);
        this.tel = (TextView) findViewById(R.id.tel);
        this.viewLatestLoginTime = (TextView) findViewById(R.id.sns_friend_info_form_latestLoginTimeView);
        this.btnAddFriend = (TextView) findViewById(R.id.sns_friend_info_form_addFriendBtn);
        this.btnOpenChat = (QMUIRoundButton) findViewById(R.id.sns_friend_info_form_temporay_chat_ex_btn);
        this.viewAvadar = (ImageView) findViewById(R.id.sns_friend_info_form_friendAdavarImageView);
        this.viewStatus = (TextView) findViewById(R.id.sns_friend_list_form_item_status);
        this.viewWhatsup = (TextView) findViewById(R.id.sns_friend_list_form_item_whatsupView);

        this.viewOtherCaption = (TextView) findViewById(R.id.sns_friend_list_form_item_othercaptionView);

        //************************************************************* 个人相册相关
        this.layoutOfPhotos = (ViewGroup) findViewById(R.id.sns_friend_list_form_item_photos_LL);
        //************************************************************* 语音相关
        this.layoutOfPVoices = (ViewGroup) findViewById(R.id.sns_friend_list_form_item_profilevoices_LL);
        //************************************************************* 相册图片张数TextView
        this.viewPhotosCount = (TextView) findViewById(R.id.sns_friend_list_form_item_photos_count);
        //************************************************************* 语音张数TextView
        this.viewPVoicesCount = (TextView) findViewById(R.id.sns_friend_list_form_item_pvoices_count);


        setTitle(R.string.sns_friend_info_form_title);
        // The inherited load on create is turned off, because this screen fetches its data itself
        // with getOrgUserInfo on the next line.
        setLoadDataOnCreate(false);
        // Starts an asynchronous request. The click listeners below can run before the reply
        // arrives, which is why they check mUserInfo for null.
        getOrgUserInfo();
        this.btnOpenChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments (true, false) block chatting with oneself and leave the roster check
                // off. The method returns true when no successful reply exists, so the null and
                // code checks below then show their toast.
                if (checkValidForTempChat(true, false)) {
                    if (mUserInfo != null) {
                        // Code 1000 marks a successful reply, and only then is getData() read.
                        if (mUserInfo.getCode() == 1000) {
                            // Opens a temporary chat with the member's id and nickname from the
                            // parsed reply.
                            startActivity(IntentFactory.createTempChatIntent(OrgUserInfoActivity.this, mUserInfo.getData().getUserinfo().getId(), mUserInfo.getData().getUserinfo().getNickname()));
                        } else {
                            Util.ToastUtil.showToast(OrgUserInfoActivity.this, "未获取到人员信息");
                        }

                    } else {
                        Util.ToastUtil.showToast(OrgUserInfoActivity.this, "未获取到人员信息");
                    }

                }
            }
        });
        // Despite its field name, this button dials. It opens the phone dialer prefilled with the
        // member's number; ACTION_DIAL only shows the dialer and places no call by itself.
        this.btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  拨打电话
                if (mUserInfo != null) {
                    if (mUserInfo.getCode() == 1000) {
                        // An empty or null number gives a toast instead of an intent carrying a
                        // bare "tel:" uri.
                        if (TextUtils.isEmpty(mUserInfo.getData().getUserinfo().getTel())) {
                            Util.ToastUtil.showToast(OrgUserInfoActivity.this, "未获取到联系电话");
                        } else {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + mUserInfo.getData().getUserinfo().getTel()));
                            startActivity(dialIntent);
                        }

                    } else {
                        Util.ToastUtil.showToast(OrgUserInfoActivity.this, "未获取到人员信息");
                    }
                } else {
                    Util.ToastUtil.showToast(OrgUserInfoActivity.this, "未获取到人员信息");
                }
            }
        });
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // Returns null, and refreshToView does nothing, since loading goes through getOrgUserInfo
        // instead.
        return null;
    }

    @Override
    protected void refreshToView(Object dateToView) {

    }

    /**
     * Returns false, after a warning toast, only when a check that is switched on fails.
     * checkIfMeself compares the member id with the logged-in user's uid, and checkIsFriend looks
     * the id up in the roster. For example, opening one's own entry with (true, false) shows the
     * self warning and returns false.
     */
    private boolean checkValidForTempChat(boolean checkIfMeself, boolean checkIsFriend) {
        // 人员信息尚未获取成功时不做检查，由调用方提示
        if (mUserInfo == null || mUserInfo.getCode() != 1000) {
            // Returning true lets the caller reach its own null and code checks and show the
            // missing-info toast.
            return true;
        }

        // 检查是否是自已
        if (checkIfMeself &&
                mUserInfo.getData().getUserinfo().getId().equals(MyApplication.getInstance(this).getIMClientManager().getLocalUserInfo().getUser_uid())) {
            WidgetUtils.showToastLong(this, getString(R.string.sns_friend_info_form_tempchat_self_tip), WidgetUtils.ToastType.WARN);
            return false;
        }

        // 检查是否已添加该用户为好友
        if (checkIsFriend &&
                MyApplication.getInstance(OrgUserInfoActivity.this).getIMClientManager().getRosterProvider().isUserInRoster(mUserInfo.getData().getUserinfo().getId())) {
            // MessageFormat puts the member's nickname into the placeholder of the string
            // resource.
            WidgetUtils.showToastLong(this, MessageFormat.format($$(R.string.sns_friend_info_form_tempchat_hasadd_tip), mUserInfo.getData().getUserinfo().getNickname()), WidgetUtils.ToastType.WARN);
            return false;
        }

        return true;
    }

    /**
     * 把latest_login_time转成显示时间。
     *
     * @param timestampWithGMT GMT时间
     */
    private static String getLatestLoginTimeStr(String timestampWithGMT) {
        // Converts the GMT timestamp text to the default time zone, formatted as year-month-day
        // hours:minutes.
        return OfflineMsgDTO.convertTimstampToDefaultTimeZone(timestampWithGMT, "yyyy-MM-dd HH:mm");
    }

    private void getOrgUserInfo() {
        RequestQueue requestQueueNoHttp = NoHttp.newRequestQueue();
        // The server address is built from the ip and port stored in preferences, followed by the
        // workplace path.
        String baseUrl = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;
        Request<String> requestZhiding = NoHttp.createStringRequest(baseUrl + "/rest/client/getUserInfoById", RequestMethod.POST);
        requestZhiding.add("token", PreferencesUtils.getString(this, "tokenCacheKey", ""));
        Gson gson = MyTools.getGson();
        // The cached area is JSON for an AreaBean. An empty string or bad JSON leaves mAreaBean
        // null, and the area field is then left out of the request.
        String json = PreferencesUtils.getString(this, "areaBeanCacheKey", "");
        AreaBean mAreaBean = null;
        try {
            mAreaBean = gson.fromJson(json, AreaBean.class);
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
        if (mAreaBean != null) {
            requestZhiding.add("area", mAreaBean.NAME);
        }

        requestZhiding.add("userId", userId);
        // Request tag what is 1. onStart shows the loading dialog and onFinish dismisses it around
        // the success or failure callback.
        requestQueueNoHttp.add(1, requestZhiding, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                showLoading(0, "加载数据中");
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("组织架构用户详情 = " + response.get());
                try {
                    // The reply is stored in mUserInfo before its code is checked, so the buttons
                    // see it even when the code is not 1000 and then show their toasts.
                    mUserInfo = JSON.parseObject(response.get(), OrgUserInfo.class);
                    if(mUserInfo.getCode()==1000){
                        viewNickname.setText(mUserInfo.getData().getUserinfo().getNickname());
                        viewUid.setText(mUserInfo.getData().getUserinfo().getId());
                        email.setText(mUserInfo.getData().getUserinfo().getEmail());
                        // An empty last-login time shows a never-logged-in text; otherwise
                        // getLatestLoginTimeStr converts the timestamp.
                        viewLatestLoginTime.setText(CommonUtils.isStringEmpty(mUserInfo.getData().getUserinfo().getLastLoginTime())?"从未登陆":getLatestLoginTimeStr(mUserInfo.getData().getUserinfo().getLastLoginTime()));
                        // The avatar is set to the default portrait resource; no image from the
                        // reply is used.
                        viewAvadar.setImageResource(R.drawable.sns_friend_list_form_item_defult_portrait_man_ico);
                        depart.setText(mUserInfo.getData().getUserinfo().getDeptName());
                        tel.setText(mUserInfo.getData().getUserinfo().getTel());
                    }else{
                        // Any other code shows an alert with a server-error message and a single
                        // OK button.
                        new AlertDialog.Builder(OrgUserInfoActivity.this).setTitle("提示").setMessage("服务器出现异常，请售稍后再试！")
                                .setPositiveButton($$(R.string.general_ok), null).show();
                    }

                } catch (Exception e) {
                    // Parse or view errors are only printed, and mUserInfo keeps whatever it held
                    // before the failed parse.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {
                dismissLoading();
            }
        });
    }
}
