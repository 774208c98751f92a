/*
 * Shows one app-store entry from an AppBean passed in the Intent: a header fragment, an
 * introduction/comment tab pager, and one bottom button whose label and action depend on the app's
 * TYPE (NATIVE, WEB or LIGHT), its install state and its version. initViewPageOne works out the
 * label, the isUpdate flag and the unpack-directory file, and onClick later reads those same
 * fields to pick the action, so they must be refreshed before each click. String events on
 * EventBus for install and removal call initViewPageOne again; the activity registers in onCreate
 * and unregisters in onDestroy. Comments, feedback and server-side removal are sent as OkGo POST
 * requests to a host built from the stored "ip" and "port" preferences.
 */
package com.brivetia.hn_heyunwei.newAppStore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PackageUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldanor.zsyw.apps.QAppBean;
import com.caldanor.zsyw.apps.QAppList;
import com.caldanor.zsyw.apps.UserInfo;
import com.caldanor.zsyw.common.Constant;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.activity.UniWebActivity;
import com.brivetia.hn_heyunwei.util.ApkDownload;
import com.brivetia.hn_heyunwei.util.Json;
import com.brivetia.hn_heyunwei.util.LightAppUtils;
import com.brivetia.hn_heyunwei.util.NoticeDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.common.TabPagerAdapter;
import com.brivetia.terminal20170418.common.platformweb.PlatformWebActivity;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.nanchen.compresshelper.StringUtil;

import droid.app.hp.common.StringUtils;
import droid.app.hp.work.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Most fields are bound once in intView and then shared by the click, dialog and network callbacks
 * below.
 */
public class NewAppDetailActivity extends BaseActivity implements View.OnClickListener {
    ViewPager mViewPager;

    AppStickyFragment mAppStickyFragment;
    
    SlidingTabLayout mSlidingTabLayout;
    TabPagerAdapter mTabPagerAdapter;
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();

    ImageView iv_fankuijianyi;
    /**
     * Kept in a field only so the feedback dialog has a reference while it is open.
     */
    AlertDialog alert_fankuijianyi;

    View ivShare;
    
    LinearLayout bot;//底部View
    
    /**
     * The rating dialog; the submit handler dismisses it only after the input passes validation.
     */
    AlertDialog alert;
    
    AppBean mAppBean;
    
    /**
     * Reset on every initViewPageOne call to the unpack directory for STARTINFO; onClick checks
     * whether it exists when choosing between downloading and opening.
     */
    File file;
    
    TextView tvDownload;

    /**
     * Defaults to true when the Intent lacks the extra, which is the case for the start() helper
     * below.
     */
    boolean isShowBot = true;
    /**
     * True only when initViewPageOne found an installed or unpacked copy older than the bean's
     * version; onClick then routes to updateApk instead of opening the app.
     */
    boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any view setup means install or remove events that arrive later are
        // delivered to Event and refresh the button.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_app_detail);
        // Must run before initViewPageOne, which writes to tvDownload, iv_fankuijianyi and
        // ivShare.
        intView();
        setTitleBarVisible(true);
        setTitle("应用详情");
        Intent args = getIntent();
        if (null != args) {
            // Everything below reads mAppBean without a null check, so callers are expected to
            // supply the "AppBean" extra the way start() does.
            mAppBean = (AppBean) args.getSerializableExtra("AppBean");
            isShowBot = args.getBooleanExtra("isShowBot", true);
        }
        
        if (isShowBot) {
            bot.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE, so the bottom bar still takes up its layout space.
            bot.setVisibility(View.INVISIBLE);
        }

        // First pass that sets the button label, colour and icons for the introduction tab, which
        // is the pager's initial page.
        initViewPageOne();

        mAppStickyFragment = new AppStickyFragment(mAppBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.appstickyFrame, mAppStickyFragment).commit();
        titleList.add("介绍");
        titleList.add("评论");
        // The fragment order must match titleList; onClick treats pager position 0 as the
        // introduction tab and every other position as the comment tab.
        fragmentList.add(new AppIntroduceFragment(mAppBean));
        fragmentList.add(new CommentFragment(mAppBean));
        mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
        mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titleList, fragmentList);
        mViewPager.setAdapter(mTabPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Going back to the introduction tab recomputes the label, because the comment tab
                // replaced it with the word for "comment".
                if (position == 0) {
                    initViewPageOne();
                }else if (position == 1) {
                    tvDownload.setText("评论");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    /**
     * Looks up the views and sends their clicks to onClick; only tvDownload, ivShare and
     * iv_fankuijianyi have cases there, so clicks on the other views do nothing.
     */
    private void intView() {
        iv_fankuijianyi = (ImageView) findViewById(R.id.iv_fankuijianyi);
        iv_fankuijianyi.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mViewPager.setOnClickListener(this);
        bot = (LinearLayout) findViewById(R.id.bot);
        bot.setOnClickListener(this);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        mSlidingTabLayout.setOnClickListener(this);
    }

    private void initViewPageOne()  {

        // Only the background changes here; the button stays clickable, and onClick repeats the
        // same permission check before acting.
        if (authorityJudge()) {
            tvDownload.setBackgroundResource(R.drawable.bg_login_round_blue);
        }else {
            tvDownload.setBackgroundResource(R.drawable.bg_login_round_grey);
        }

        // The path is the unpack root joined directly with STARTINFO, with no separator added
        // here.
        file = new File(Constant.LIGHT_UNPACK_PATH + mAppBean.STARTINFO);
        switch (mAppBean.TYPE){
            case "NATIVE": // 平台native应用
                // For NATIVE apps the installed versionCode is compared as a string with
                // VERSION_CODE: installed 12 against "12" shows "open app", while installed 12
                // against "13" shows "update" and sets isUpdate.
                if (MyTools.isAppInstalled(this, mAppBean.STARTINFO)) {// 表示应用已安装
                    // 应用已安装
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        info = manager.getPackageInfo(mAppBean.STARTINFO, 0);
                        int versionCode = info.versionCode;
                        if ((versionCode + "").equals(mAppBean.VERSION_CODE)) {
                            tvDownload.setText("打开应用");
                            isUpdate = false;
                        }else {
                            tvDownload.setText("更新版本");
                            isUpdate = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the package disappears between the install check and this lookup, the
                        // button falls back to "open app" with no update.
                        e.printStackTrace();
                        tvDownload.setText("打开应用");
                        isUpdate = false;
                    }
                    // The feedback icon and the ivShare icon (used below as uninstall/remove) are
                    // shown only once the app is present locally.
                    iv_fankuijianyi.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                } else { // 未安装，点击下载
                    isUpdate = false;
                    tvDownload.setText("下载安装");
                    ivShare.setVisibility(View.INVISIBLE);
                }
                break;
            case "WEB":
                tvDownload.setText("打开应用");
                ivShare.setVisibility(View.INVISIBLE);
                break;
            case "LIGHT":
                // For LIGHT apps an existing unpack directory counts as installed.
                if (file.exists()) {
                    boolean update = false;
                    // The "QYY" preference holds a JSON QAppList of local light apps. An update is
                    // flagged when an entry's name equals STARTINFO, its appid matches APP_ID and
                    // its version is lower than VERSION_CODE. For example, a stored version of 3
                    // against VERSION_CODE "4" gives "update".
                    if (PreferencesUtils.getString(context, "QYY") != null) {
                        QAppList qAppList = new Gson().fromJson(PreferencesUtils.getString(
                                context, "QYY"), QAppList.class);
                        List<QAppBean> list = qAppList.getList();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(mAppBean.STARTINFO)) {
                                int updateversion = Integer.parseInt(mAppBean
                                        .VERSION_CODE);
                                if (updateversion > list.get(i).getVersion() && list.get(i).getAppid() == mAppBean.APP_ID) {
                                    update = true;
                                }
                            }
                        }
                    }
                    if (update) {
                        tvDownload.setText("更新版本");
                        isUpdate = true;
                    } else {
                        tvDownload.setText("打开应用");
                        isUpdate = false;
                    }
                    iv_fankuijianyi.setVisibility(View.VISIBLE);
                    ivShare.setVisibility(View.VISIBLE);
                } else {
                    // With no unpack directory, the label asks the user to load the app, and
                    // onClick will take the download branch.
                    isUpdate = false;
                    tvDownload.setText("加载应用");
                    ivShare.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Launches the detail page with the bean as a Serializable extra; isShowBot is not passed, so
     * the bottom bar is always shown this way.
     */
    public static void start(Context from, AppBean appbean){
        Intent intent = new Intent(from, NewAppDetailActivity.class);
        intent.putExtra("AppBean",appbean);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the bottom button's meaning depends on the current tab, and
        // ivShare acts as uninstall or remove.
        switch (v.getId()){
            case R.id.tvDownload:
                // Uses the same audit rules that coloured the button; without permission a toast
                // is shown and nothing else happens.
                if (!authorityJudge()) {
                    Toast.makeText(context,"没有操作权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                
                if (mViewPager.getCurrentItem() == 0) {
                    // For WEB apps the entry is added to the user's apps and the cached user info
                    // is appended as a userInfo query parameter. The separator depends on whether
                    // a '?' is already present: "…/p?a=1" gets "&userInfo=…", "…/p" gets
                    // "?userInfo=…". An empty URL does nothing.
                    if ("WEB".equalsIgnoreCase(mAppBean.TYPE)) { // 平台web应用
                        final String url = mAppBean.STARTINFO;
                        if (!StringUtil.isEmpty(url)) {
                            MyTools.addToMyApp(context, mAppBean);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                            String user = gson.toJson(userInfo);
                            if (url.contains("?")) { // url有参数
                                PlatformWebActivity.start(context, url + "&userInfo=" + user);
                            } else { // url无参数

                                PlatformWebActivity.start(context, url + "?userInfo=" + user);
                            }
                        }
    
                    } else if (!MyTools.isAppInstalled(this, mAppBean.STARTINFO) && (!file.exists())) {
                        // 下载应用
                        new ApkDownload().Download(this, mAppBean, false);
                    } else if (isUpdate) {
                        // Reached only when initViewPageOne detected an older local copy.
                        updateApk();
                    } else if ("NATIVE".equals(mAppBean.TYPE)) {
                        // Installed and current NATIVE apps are launched through their package
                        // (STARTINFO) and activity name.
                        MyTools.startPlatformApp(this, mAppBean.STARTINFO, mAppBean.ACTIVITY, "");
                    } else {
                        // 启动轻应用
                        Intent intent = new Intent(context, UniWebActivity.class);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);

                        // ACTIVITY is split at '?': data[0] is the entry page inside the unpacked
                        // app, and data[1], if present, becomes the user info's extra data. For
                        // example, "index.html?x=1" gives page "index.html" and extra "x=1"; any
                        // text after a second '?' is dropped.
                        String[] data = mAppBean.ACTIVITY.split("\\?");
                        if (data.length > 1) {
                            userInfo.setExtraData(data[1]);
                        }
                        String user = gson.toJson(userInfo);


                        String url = "file://"+Constant.LIGHT_UNPACK_PATH + data[0] + "?userInfo=" + user;
                        intent.putExtra("url",url);
                        intent.putExtra("name1",user);
                        intent.putExtra("name2",mAppBean.STARTINFO+"/"+data[0]);
                        context.startActivity(intent);
                    }
                }else {
                    // On the comment tab the same button opens the rating dialog instead.
                    showCommentEditDialog();
                }
                
                break;
            case R.id.ivShare:
                // NATIVE apps are recorded in the delete cache and then sent to the system
                // uninstall; every other type goes through the confirm-and-remove dialog.
                if ("NATIVE".equals(mAppBean.TYPE)) {
                    recordDeleteApk();
                    PackageUtils.uninstallNormal(context, mAppBean.STARTINFO);
                }else {
                    deleteApp();
                }
                break;
            case R.id.iv_fankuijianyi:
                showCommentEditDialog_fankuijianyi();
                break;
        }
    }
    
    /**
     * Shows the update notice with the bean's INFO text, or a default one-line description when
     * INFO is empty. FORCE_UPDATE equal to 1 is passed to the dialog as its force flag, and
     * confirming starts the download.
     */
    private void updateApk(){
        String updateStrimg = null;
        if (StringUtils.isEmpty(mAppBean.getINFO())) {
            updateStrimg = "1、优化系统内容";
        } else {
            updateStrimg = mAppBean.getINFO();
        }
        NoticeDialog.getInstance().showUsualNoticeDialog(this, "版本更新", "更新内容" + "\n" + updateStrimg, "更新", "取消", mAppBean.FORCE_UPDATE == 1 ? true
				: false, new NoticeDialog.PositiveAction() {
			@Override
			public void sure() {
                ApkDownload.get().Download(NewAppDetailActivity.this, mAppBean, false);
            }

        }, null);
    }
    
    /**
     * Builds a rating-plus-text dialog; nothing is sent until submit passes both checks.
     */
    private void showCommentEditDialog(){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_comment, null);
        final RatingBar mRatingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar1);
        final EditText editComment = (EditText) dialogView.findViewById(R.id.comment);
        TextView submit = (TextView) dialogView.findViewById(R.id.submit);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Echoes the new rating back to the bar; the value is read again at submit time.
                ratingBar.setRating(rating);
            }
        });

        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the comment at 200 characters: pasting 250 keeps the first 200, removes the
                // rest and shows a toast.
                if (editable.length() > 200) {
                    editable.delete(200, editable.length());
                    Util.ToastUtil.showToast(NewAppDetailActivity.this, "最多输入200字");
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = editComment.getText().toString();
                // Text is checked before the rating, so an empty comment with no stars reports
                // only the missing text.
                if (TextUtils.isEmpty(comment)) {
                    Util.ToastUtil.showToast(NewAppDetailActivity.this, "请输入评论内容");
                } else if (mRatingBar.getRating() == 0.0f) {
                    Util.ToastUtil.showToast(NewAppDetailActivity.this, "请选择评分星级");
                } else {
                    submitComment(mRatingBar.getRating(), comment);
                    // The dialog closes as soon as the request is queued; the result arrives later
                    // as a toast from submitComment.
                    alert.dismiss();
                }
            }
        });
        alert = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        alert.show();
    }

    /**
     * Feedback dialog: one of five radio choices plus free text, sent when the positive button is
     * pressed.
     */
    private void showCommentEditDialog_fankuijianyi() {
        View dialogView = getLayoutInflater().inflate(R.layout.fankuijianyi, null);
        final RadioGroup radiogroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup);
        final EditText et_jianyi = (EditText) dialogView.findViewById(R.id.et_jianyi);
        alert_fankuijianyi = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("选择您的建议")
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stays "5" when no radio button is checked, because none of the cases
                        // match in that situation.
                        String advType = "5";
                        int radioID = radiogroup.getCheckedRadioButtonId();
                        switch (radioID) {
                            case R.id.radio1:
                                advType = "1";
                                break;
                            case R.id.radio2:
                                advType = "2";
                                break;
                            case R.id.radio3:
                                advType = "3";
                                break;
                            case R.id.radio4:
                                advType = "4";
                                break;
                            case R.id.radio5:
                                advType = "5";
                                break;
                        }
                        String comment = et_jianyi.getText().toString();
                        // The text is sent as typed, with no empty or length check, unlike the
                        // comment dialog.
                        submitAdvice(advType, comment);
                    }
                })
                .create();
        alert_fankuijianyi.show();
    }

    /**
     * Adds the app id, version, type, advice type and text to the base request parameters and
     * posts them only when the network is available.
     */
    private void submitAdvice(String advType, String comment) {
        if (MyTools.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appid", mAppBean.APP_ID + "");
            params.put("version", mAppBean.VERSION);
            params.put("type", mAppBean.TYPE);
            params.put("advtype", advType);
            params.put("content", comment);

            // The endpoint is rebuilt on every call from the stored ip and port preferences plus
            // the workplace path.
            OkGo.<String>post("http://"+ PreferencesUtils.getString(context,"ip")+":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace+"/rest/client/advice/add")     // 请求方式和请求url
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only success shows a message; error, start and finish just call the
                            // default callback behaviour.
                            Util.ToastUtil.showToast(NewAppDetailActivity.this.context, "提交成功");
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
     * Posts a rating and comment; the float score is sent as its string form, so 4.5 stars becomes
     * "4.5".
     */
    private void submitComment(float score, String comment){
        if (MyTools.isNetworkAvailable(this)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("appid", mAppBean.APP_ID + "");
            params.put("version", mAppBean.VERSION);
            params.put("type", mAppBean.TYPE);
            params.put("level", String.valueOf(score));
            params.put("content", comment);

            OkGo.<String>post("http://"+ PreferencesUtils.getString(context,"ip")+":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace+"/rest/client/evaluation/add")     // 请求方式和请求url
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Util.ToastUtil.showToast(NewAppDetailActivity.this.context, "提交评论成功");
                            // Sends a string event to every EventBus subscriber after a successful
                            // post; this activity's own Event method ignores this tag.
                            EventBus.getDefault().post("event_tag_on_submit_comment_ok");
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
     * Runs on the main thread for any posted String and refreshes the button state only for the
     * install, remove and replace tags listed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String action){
        if (action.equals("event_tag_on_qyy_installed") 
                || action.equals("event_tag_on_qyy_removed")
                || action.equals("event_tag_on_apk_installed")
                || action.equals("event_tag_on_apk_removed")
                ||action.equals("event_tag_on_apk_replaced")) {
            initViewPageOne();
        }
    }

    
    // 平台移除应用
    private void removeApp(final AppBean mAppBean) {
        if (MyTools.isNetworkAvailable(context)) {
            Map<String, String> params = MyTools.getBaseNetData();
            params.put("app", String.valueOf(mAppBean.APP_ID));
            params.put("type", mAppBean.TYPE);
            OkGo.<String>post("http://"+ PreferencesUtils.getString(context,"ip")+":"+PreferencesUtils.getString(context,"port")+ UrlConfig2017.workplace+"/rest/client/userApp/remove2")     // 请求方式和请求url
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject=new JSONObject(response.body());
                                // A code of 1004 means the account is logged in on another device;
                                // the method shows that message and stops. If the body is not
                                // JSON, it falls through to the success path.
                                if (jsonObject.optInt("code") == 1004) {
                                    Util.ToastUtil.showToast(NewAppDetailActivity.this, "此用户已从其他设备登录，如需继续使用，请重新登录");
                                    return;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Util.ToastUtil.showToast(NewAppDetailActivity.this.context, '"' + mAppBean.NAME + '"' + "移除成功");
                            // Posting this tag also comes back to Event, which recomputes the
                            // button for the now-removed app.
                            EventBus.getDefault().post("event_tag_on_qyy_removed");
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
     * Asks for confirmation using the header fragment's icon, so mAppStickyFragment must already
     * have its view created when this runs.
     */
    private void deleteApp(){
        new AlertDialog.Builder(context)
                .setTitle(mAppBean.NAME)
                .setMessage("要卸载此应用吗？")
                .setIcon(mAppStickyFragment.ivIcon.getDrawable())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                        final ProgressDialog pd = new ProgressDialog(context);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setMessage("删除中");
                        pd.show();

                        // Local removal runs first, and the server is told only if it succeeded.
                        // It runs on the UI thread inside the click handler, so the progress
                        // dialog is shown and dismissed within the same call.
                        if (LightAppUtils.removeLightApp(context, mAppBean.NAME, mAppBean.STARTINFO, mAppBean.VERSION_CODE)) {
                            removeApp(mAppBean);
                            EventBus.getDefault().post("event_tag_on_qyy_removed");
                        }
                        pd.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
    /**
     * Stores this bean in a preference map keyed by package name before uninstalling, so
     * uninstalling the same package again overwrites its earlier entry.
     */
    private void recordDeleteApk() {
        try {
            String apkLoadingJsonStr = PreferencesUtils.getString(context, "apkDeleteCacheKey");
            Map<String, AppBean> apkLoadingmap;
            // A missing or empty cache starts a new map instead of parsing.
            if (TextUtils.isEmpty(apkLoadingJsonStr)) {
                apkLoadingmap = new HashMap<>();
            } else {
                apkLoadingmap = MyTools
                        .getGson().fromJson(
                                apkLoadingJsonStr,
                                new TypeToken<HashMap<String, AppBean>>() {
                                }.getType());
            }
            apkLoadingmap.put(mAppBean.STARTINFO, mAppBean);

            PreferencesUtils.putString(context, "apkDeleteCacheKey", Json.toJSONString(apkLoadingmap));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the user may act on the app. PUBLICSTATE "0" always allows it. PUBLICSTATE
     * "1" allows it only when AUDIT_STATUS is "AUDIT_DONE"; null, "AUDITING", "AUDIT_FAIL" or any
     * other status is denied. Any other PUBLICSTATE is also denied.
     */
    private boolean authorityJudge(){
        String applicationName_type = "";
        boolean status = false;
        if(mAppBean.getPUBLICSTATE().equals("1")){
            if(mAppBean.getAUDIT_STATUS()==null){
                status = false;
            }else{
                if(mAppBean.getAUDIT_STATUS().equals("AUDITING")){
                    if(mAppBean.getAUDIT_ACCOUNT_NAME()!=null){
                        applicationName_type =  mAppBean.getAUDIT_ACCOUNT_NAME() + "审核中";
                    }
                    status = false;
                }else if(mAppBean.getAUDIT_STATUS().equals("AUDIT_FAIL")){
                    status = false;
                }else if(mAppBean.getAUDIT_STATUS().equals("AUDIT_DONE")){
                    status = true;
                }
            }
        }else if(mAppBean.getPUBLICSTATE().equals("0")){
            status = true;
        }
        
        return status;
    }
}
