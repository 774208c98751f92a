/*
 * Draws the fixed summary block of an app detail screen from an AppBean: name, icon, rating,
 * vendor, download count and a publication/authorization badge, all written by initDetail.
 * initView binds the views, registers on the default EventBus and calls initDetail once;
 * onDestroyView unregisters, so the pair brackets the view's lifetime. When the String event
 * "event_tag_on_submit_comment_ok" arrives on the main thread, queryAppBean fetches the app info
 * again by id, replaces mAppBean with the parsed response and reruns initDetail to redraw.
 * Constructors store the bean the same way as the introduction fragment, under the "AppBean"
 * argument key.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import droid.app.hp.work.R;

import caldanor.bjzx.plugins.intent.TextUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AppStickyFragment extends BaseFragment {


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mAppBean == null) {
            mAppBean = (AppBean) getArguments().getSerializable("AppBean"); // recreated by the system
        }
        // Must be matched by the unregister in onDestroyView; registering the same subscriber
        // again without it would make EventBus throw.
        EventBus.getDefault().register(this);
        fragmentView = inflater.inflate(R.layout.fragment_app_sticky_new, container, false);
        tvName = (TextView) fragmentView.findViewById(R.id.tvName);
        ivIcon = (ImageView) fragmentView.findViewById(R.id.iv_ico);
        appLevel = (RatingBar) fragmentView.findViewById(R.id.rb_level);
        tvCompany = (TextView) fragmentView.findViewById(R.id.tvCompany);
        tvPublic = (TextView) fragmentView.findViewById(R.id.tvPublic);
        downTime = (TextView) fragmentView.findViewById(R.id.downTime);
        core = (TextView) fragmentView.findViewById(R.id.core);
        tvOpenOrDowload = (TextView) fragmentView.findViewById(R.id.tvOpenOrDowload);
        ivexpand = (ImageView) fragmentView.findViewById(R.id.ivexpand);
        expandLayout = (ViewGroup) fragmentView.findViewById(R.id.expandLayout);


        initDetail();


        return fragmentView;
    }


    @Override
    protected void initData() {
    }


    /**
     * Runs from initView and again after each successful refresh, so it only overwrites view state
     * from the current mAppBean and never appends to it.
     */
    private void initDetail() {
        // The constant is the receiver of equals, so a null TYPE matches neither branch and leaves
        // ivexpand unchanged.
        if ("WEB".equals(mAppBean.TYPE)) {
            ivexpand.setVisibility(View.GONE);

        } else if ("NATIVE".equals(mAppBean.TYPE)) {
            if (MyTools.isAppInstalled(context, mAppBean.STARTINFO)) {
                ivexpand.setVisibility(View.GONE);
            } else {
                ivexpand.setVisibility(View.GONE);
            }

        }


        tvName.setText(mAppBean.NAME);
        // APPLEVEL is nullable; a level of 4 sets four stars and shows "4.0" followed by the score
        // suffix, while null shows zero stars and a no-rating label.
        if (mAppBean.APPLEVEL != null) {
            appLevel.setRating(mAppBean.APPLEVEL);
            core.setText(String.format("%.1f", mAppBean.APPLEVEL) + "分");
        } else {
            appLevel.setRating(0);
            core.setText("暂无评分");
        }


        //图标
        String iconURL = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace + "/" + mAppBean.ICON;
        // The launcher icon serves as placeholder and error image; the URL uses the same
        // ip/port/workplace prefix as the other server calls.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher);
        Glide.with(context).load(iconURL).apply(requestOptions).into(ivIcon);


        tvCompany.setText("厂商：" + mAppBean.COMPANY);
        String downLoad;
        // A missing download count is shown as "0" so the text and span below always have a number
        // before the suffix.
        if (TextUtil.isNotNull(mAppBean.DOWLOAD_COUNT)) {
            downLoad = mAppBean.DOWLOAD_COUNT;
        } else {
            downLoad = "0";
        }
        SpannableString spannableString = new SpannableString(downLoad + "次下载");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF5258"));
        // The span ends three characters before the end, leaving the fixed three-character suffix
        // uncoloured; for "128次下载" (length 6) it colours positions 0 to 3, i.e. "128".
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        downTime.setText(spannableString);

        // For state "1" the badge follows AUDIT_STATUS: null, AUDITING (prefixed with the auditing
        // account name when present), AUDIT_FAIL or AUDIT_DONE; any other status sets empty text
        // and keeps the previous background. State "0" shows a fixed padded label on green, and
        // other states leave the badge as it was.
        if (mAppBean.getPUBLICSTATE().equals("1")) {
            String str = "";
            if (mAppBean.getAUDIT_STATUS() == null) {
                str = "待授权";
                tvPublic.setBackgroundResource(R.drawable.bg_apply_red);
            } else if (mAppBean.getAUDIT_STATUS().equals("AUDITING")) {

                if (mAppBean.getAUDIT_ACCOUNT_NAME() == (null)) {
                    str = "审核中";
                } else {
                    str = mAppBean.getAUDIT_ACCOUNT_NAME() + "审核中";
                }
                tvPublic.setBackgroundResource(R.drawable.bg_apply_blue);

            } else if (mAppBean.getAUDIT_STATUS().equals("AUDIT_FAIL")) {
                str = "未授权";
                tvPublic.setBackgroundResource(R.drawable.bg_apply_grey);

            } else if (mAppBean.getAUDIT_STATUS().equals("AUDIT_DONE")) {
                str = "已授权";
                tvPublic.setBackgroundResource(R.drawable.bg_apply_green);
            }
            tvPublic.setText(str);

        } else if (mAppBean.getPUBLICSTATE().equals("0")) {
            tvPublic.setText("  公共  ");
            tvPublic.setBackgroundResource(R.drawable.bg_apply_green);
        }


    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 提交评论，更详情
     *
     * @param text
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitCommentOK(String text) {
        // Only this exact tag triggers a refresh; any other String posted on the bus is ignored
        // here.
        if (text.equals("event_tag_on_submit_comment_ok")) {
            // Reloads by the current bean's id, so repeated events keep refreshing the same app.
            queryAppBean("" + mAppBean.APP_ID);
        }
    }


    public void queryAppBean(String appID) {
        if (MyTools.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appID", appID);
            String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
            String url1 = url + "/rest/client/app/info2";
            OkGo.<String>post(url1).params(params).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {


                    try {
                        // The body is first checked as a JSON object; code 1004 shows a toast
                        // about the account being signed in on another device and skips the
                        // update, and a parse failure also returns without touching mAppBean.
                        JSONObject jsonObject = new JSONObject(response.body());
                        int code = jsonObject.optInt("code");
                        if (code == 1004) {
                            Util.ToastUtil.showToast(context, "此用户已从其他设备登录，如需继续使用，请重新登录");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // The whole body is mapped onto an AppBean, replacing the field, and
                    // initDetail redraws every view from the new values.
                    AppBean appbean = MyTools.getGson().fromJson(response.body(), AppBean.class);
                    mAppBean = appbean;
                    initDetail();

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);

                }
            });
        } else {
            Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the bean currently displayed; set by a constructor or the arguments in initView and
     * replaced after each refresh.
     */
    AppBean mAppBean;
    TextView tvName;
    ImageView ivIcon;
    RatingBar appLevel;
    TextView tvCompany;
    TextView tvOpenOrDowload;
    TextView tvPublic;
    TextView downTime;
    TextView core;

    ImageView ivexpand;
    ViewGroup expandLayout;


    public AppStickyFragment() {
    }

    /**
     * Puts the bean in the arguments under the "AppBean" key so initView can restore it after the
     * system recreates the fragment with the no-arg constructor.
     */
    public AppStickyFragment(AppBean appbean) {
        mAppBean = appbean;
        Bundle args = new Bundle();
        args.putSerializable("AppBean", appbean);
        setArguments(args);
    }
}
