/*
 * Shows one app's details from a serialized AppBean passed in the launch intent: a sticky header
 * fragment above two tabbed pages, introduction and comments. A bottom button changes its role by
 * tab and install state. On the first tab it opens a native app or a light web app unpacked under
 * the SD-card light directory, or starts its download; on the second tab it opens a comment
 * dialog. Toolbar icons show a QR code of the app id or a feedback dialog. Comments and feedback
 * are posted as form fields to a server address built from cached ip and port, adding area and
 * token when they are cached.
 */
package com.brivetia.terminal20170418.component.main.appdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.common.util.PreferencesUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.WriterException;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.newAppStore.NewAppDetailActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.TabPagerAdapter;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.zxing.encoding.EncodingHandler;

import droid.app.hp.work.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener {
    ViewPager mViewPager;
    SlidingTabLayout mSlidingTabLayout;
    TabPagerAdapter mTabPagerAdapter;
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    AppStickyFragment mAppStickyFragment;
    AppBean mAppBean;
    TextView tvDownload;
    /**
     * Folder where a light app is unpacked, named by STARTINFO; if it exists, the app counts as
     * installed even when no package with that name is installed.
     */
    File file;
    /**
     * Kept as a field so the submit listener built inside showCommentEditDialog can dismiss the
     * dialog it belongs to.
     */
    AlertDialog alert;
    AlertDialog alert_fankuijianyi;
    View ivShare;
    ImageView iv_fankuijianyi;
    /**
     * Read from the "isShowBot" extra and defaults to true; false makes the bottom bar invisible,
     * but it still keeps its space in the layout.
     */
    boolean isShowBot = true;
    LinearLayout bot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        userToolBar(true);
        dynamicAddView(toolbar, "background", R.color.platformColorPrimary);

        // findview must run before setListen, because setListen sets listeners on the views that
        // findview looks up.
        findview();
        initData();
        setListen();
        Intent args = getIntent();
        if (args != null) {
            mAppBean = (AppBean) args.getSerializableExtra("AppBean");
            isShowBot = args.getBooleanExtra("isShowBot", true);
        }

        bot = (LinearLayout) findViewById(R.id.bot);
        if (isShowBot) {
            bot.setVisibility(View.VISIBLE);
        } else {
            bot.setVisibility(View.INVISIBLE);
        }
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);
        // Built once here and read again by onPageSelected and onClick, so it must be set before
        // any of them can run.
        file = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + mAppBean.STARTINFO);
        Log.e("路径", BaseApplication.APP_SDCARD_DIR + "/www/light/" + mAppBean.STARTINFO);
        // The label reads "Open" when either a package named STARTINFO is installed or the light
        // folder exists, and "Download" otherwise.
        if (MyTools.isAppInstalled(this, mAppBean.STARTINFO) || file.exists()) {
            tvDownload.setText("打开");
        } else {
            tvDownload.setText("下载");
        }
        // Each fragment gets the same bean through its constructor; the header goes into
        // appstickyFrame and is not part of the pager.
        mAppStickyFragment = new AppStickyFragment(mAppBean);
        getSupportFragmentManager().beginTransaction().replace(R.id.appstickyFrame, mAppStickyFragment).commit();
        titleList.add("介绍");
        titleList.add("评论");
        fragmentList.add(new AppIntroduceFragment(mAppBean));
        fragmentList.add(new CommentFragment(mAppBean));
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.tl);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // The theme comes from the "appTheme" preference. Empty, YIDONG, DEFAULT and any unknown
        // value all get the same color, so only LIANTONG and TIANJIN change the tab colors.
        String themeType = PreferencesUtils.getString(AppDetailActivity.this, "appTheme", "");
        if (TextUtils.isEmpty(themeType)) {
            mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
        } else {
            if (themeType.equals("YIDONG")) { //移动主题
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            } else if (themeType.equals("LIANTONG")) { //联通主题
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#D71618"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#D71618"));
            } else if (themeType.equals("TIANJIN")) { //天津主题
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#FF7502"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#FF7502"));
            } else if (themeType.equals("DEFAULT")) {//默认主题
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            } else {
                mSlidingTabLayout.setIndicatorColor(Color.parseColor("#1296db"));
                mSlidingTabLayout.setTextSelectColor(Color.parseColor("#1296db"));
            }
        }
        // The adapter pairs titles and fragments by index, so page 0 is the introduction and page
        // 1 is the comments. onPageSelected and onClick depend on these two indices.
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titleList, fragmentList);
        mViewPager.setAdapter(mTabPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Coming back to page 0 checks the install state again, because a download started
                // earlier may have finished since then; page 1 always shows "Comment".
                if (position == 0) {
                    if (MyTools.isAppInstalled(AppDetailActivity.this, mAppBean.STARTINFO) || file.exists()) {
                        tvDownload.setText("打开");
                    } else {
                        tvDownload.setText("下载");
                    }
                } else if (position == 1) {
                    tvDownload.setText("评论");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
    }

    private void setListen() {
        iv_fankuijianyi.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    private void findview() {
        ivShare = findViewById(R.id.ivShare);
        iv_fankuijianyi = (ImageView) findViewById(R.id.iv_fankuijianyi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts NewAppDetailActivity, not this class, and passes the bean under the same "AppBean"
     * key that onCreate reads.
     */
    public static void start(Context context, AppBean bean) {
        Intent intent = new Intent(context, NewAppDetailActivity.class);
        intent.putExtra("AppBean", bean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDownload://下载

                // On page 0 the button opens or downloads the app; on any other page it opens the
                // comment dialog.
                if (mViewPager.getCurrentItem() == 0) {
                    if (MyTools.isAppInstalled(this, mAppBean.STARTINFO) || file.exists()) {
                        // NATIVE apps are launched through STARTINFO and ACTIVITY; every other
                        // type is opened as a local HTML page in WebActivity.
                        if ("NATIVE".equals(mAppBean.TYPE)) {
                            MyTools.startPlatformApp(this, mAppBean.STARTINFO, mAppBean.ACTIVITY, "");
                        } else {
                            Intent intent = new Intent(context, WebActivity.class);
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            // The user profile is parsed from the JSON cached under
                            // "userInfoCacheKey" and later sent along to the page.
                            UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                            // For an ACTIVITY of "index.html?a=1", the split gives ["index.html",
                            // "a=1"]: html[0] is the page and "a=1" is stored as extra data.
                            // Without a "?" the array has length 1 and html[0] is the whole
                            // ACTIVITY.
                            String html[] = new String[mAppBean.ACTIVITY.split("\\?").length];
                            if (mAppBean.ACTIVITY.contains("?")) {
                                html = mAppBean.ACTIVITY.split("\\?");
                                userInfo.setExtraData(html[1]);
                            } else {
                                html[0] = mAppBean.ACTIVITY;
                            }
                            File lightDir = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/");
                            // If the page path resolves outside the light directory, the break
                            // ends the click without opening anything.
                            if (!isInsideDir(lightDir, new File(lightDir, mAppBean.STARTINFO + "/" + html[0]))) {
                                break;
                            }
                            String json = gson.toJson(userInfo);
                            // The profile JSON is appended as-is as the userInfo query value. It
                            // is also passed as name1, with the page path as name2, and this
                            // activity finishes once WebActivity starts.
                            String htmlpath = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + mAppBean.STARTINFO + "/" + html[0] + "?userInfo=" + json;
                            intent.putExtra("url", htmlpath);
                            intent.putExtra("name1", json);
                            Log.e("------------------", json + "--");
                            intent.putExtra("name2", html[0]);
                            context.startActivity(intent);
                            finish();
                        }
                    } else {
                        if ("NATIVE".equals(mAppBean.TYPE)) {
                            // A taskID of 0 or more means a new download; -1 means one is already
                            // running. Any other negative value shows no toast.
                            long taskID = new ApkDownloader(context).startDownload(mAppBean);
                            if (taskID >= 0) {
                                Util.ToastUtil.showToast(context, "下载已开始，请注意通知栏");
                            } else if (taskID == -1) {
                                Util.ToastUtil.showToast(context, "正在下载中...");
                            }
                        } else if ("LIGHT".equals(mAppBean.TYPE)) {
                            // The light package is saved as APP_ID + ".zip". The label turns to
                            // "Open" right away, before the download has finished.
                            new ApkDownloader(context, mAppBean).doDownload(mAppBean.DOWNLOADURL, mAppBean.APP_ID + ".zip", mAppBean, null);
                            tvDownload.setText("打开");
                        }
                    }
                } else {
                    showCommentEditDialog();
                }
                break;

            case R.id.ivShare://分享
                try {
                    //生成二维码图
                    Bitmap bitmap = EncodingHandler.createQRCode(mAppBean.APP_ID + "", 350);
                    //布局图片
                    View view = inflater.inflate(R.layout.dialog_app_qrcode, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    iv.setImageBitmap(bitmap);
                    new AlertDialog.Builder(context)
                            .setTitle("扫描二维码，搜索“" + mAppBean.NAME + "”")
                            .setView(view)
                            .setNegativeButton("关闭", null)
                            .create()
                            .show();
                } catch (WriterException e) {
                    e.printStackTrace();
                }


                break;
            case R.id.iv_fankuijianyi:
                showCommentEditDialog_fankuijianyi();
                break;


        }

    }

    /**
     * Compares canonical paths, which resolve "..", with a trailing separator added to the base.
     * With base "/sd/www/light", "/sd/www/light/a/index.html" passes, but "/sd/www/lightx/b" and
     * "/sd/www/light/../x" fail. An IOException also counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 提交评论的对话框
     */
    private void showCommentEditDialog() {
        // An empty comment shows a toast and leaves the dialog open. Otherwise the rating and text
        // are submitted and the dialog is dismissed.
        View view = getLayoutInflater().inflate(R.layout.dialog_comment, null);
        RatingBar mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
        final EditText editComment = (EditText) view.findViewById(R.id.comment);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editComment.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Util.ToastUtil.showToast(AppDetailActivity.this, "还没有输入评论内容");
                } else {
                    submitComment(mRatingBar.getRating(), content);
                    alert.dismiss();
                }
            }
        });
        alert = new AlertDialog.Builder(AppDetailActivity.this)
                .setView
                        (view)
                .create();
        alert.show();
    }

    /**
     * 反馈建议
     */
    private void showCommentEditDialog_fankuijianyi() {

        View view = getLayoutInflater().inflate(R.layout.fankuijianyi, null);
        final RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        final EditText et_jianyi = (EditText) view.findViewById(R.id.et_jianyi);
        // The positive button closes the dialog on its own after the callback. Empty text is
        // submitted too, unlike in the comment dialog.
        alert_fankuijianyi = new AlertDialog.Builder(AppDetailActivity.this)
                .setView(view).setTitle("选择您的建议")
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stays "5" when no radio button is checked (getCheckedRadioButtonId
                        // returns -1), so that case gives the same value as radio5.
                        String advtype = "5";
                        int raidoID = radiogroup.getCheckedRadioButtonId();
                        switch (raidoID) {
                            case R.id.radio1:
                                advtype = "1";
                                break;
                            case R.id.radio2:
                                advtype = "2";
                                break;
                            case R.id.radio3:
                                advtype = "3";
                                break;
                            case R.id.radio4:
                                advtype = "4";
                                break;
                            case R.id.radio5:
                                advtype = "5";
                                break;
                            default:
                                break;
                        }
                        String content = et_jianyi.getText().toString();

                        submitAdvice(advtype, content);
                    }
                })
                .create();
        alert_fankuijianyi.show();

    }

    //提交反馈建议
    private void submitAdvice(String advtype, String content) {

        String area = null;
        AreaBean mAreaBean = null;
        // If nothing is cached, Gson returns null for the null string and reading NAME throws. The
        // generic catch swallows that, so area stays null and the field is left out.
        String areaJson = PreferencesUtils.getString(this, "areaBeanCacheKey", null);
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(this, "tokenCacheKey", null);
        Map<String, String> stringParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(area)) {
            stringParams.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            stringParams.put("token", token);
        }
        stringParams.put("appid", mAppBean.APP_ID + "");
        stringParams.put("version", mAppBean.VERSION);
        stringParams.put("type", mAppBean.TYPE);
        stringParams.put("advtype", advtype);
        stringParams.put("content", content);
        String ipAdress = PreferencesUtils.getString(this, "ip");
        String port = PreferencesUtils.getString(this, "port");
        String url = "http://" + ipAdress + ":" + port + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(AppDetailActivity.this, 0, null, stringParams, url + "/rest/client/advice/add", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.e("", response);

                Util.ToastUtil.showToast(context, "提交成功");
            }

            // Failures are ignored, so the user gets no message when feedback is not delivered.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    /**
     * 提交评论到服务器
     *
     * @param score   评分
     * @param content 评论内容
     */
    private void submitComment(float score, String content) {

        // Area and token follow the same rules as in submitAdvice: each is sent only when a
        // non-empty value is found in preferences.
        String area = null;
        AreaBean mAreaBean = null;
        String areaJson = PreferencesUtils.getString(this, "areaBeanCacheKey", null);
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        String token = PreferencesUtils.getString(this, "tokenCacheKey", null);
        Map<String, String> stringParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(area)) {
            stringParams.put("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            stringParams.put("token", token);
        }
        stringParams.put("appid", mAppBean.APP_ID + "");
        stringParams.put("version", mAppBean.VERSION);
        stringParams.put("type", mAppBean.TYPE);
        // The RatingBar value is sent as a float string, so 3.5 stars becomes "3.5" and 4 stars
        // becomes "4.0".
        stringParams.put("level", String.valueOf(score));
        stringParams.put("content", content);
        String ipAdress = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String url = "http://" + ipAdress + ":" + port + UrlConfig2017.workplace;
        // The comment goes to /rest/client/evaluation/add on the same base address built from ip,
        // port and workplace.
        NoHttpCallBack.getInstance().requestStringPost(AppDetailActivity.this, 0, null, stringParams, url + "/rest/client/evaluation/add", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                Log.e("", response);

                Util.ToastUtil.showToast(AppDetailActivity.this, "提交评论成功");
                // Posts a plain string event on the default EventBus, so any subscriber matching
                // this string learns that a comment was saved.
                EventBus.getDefault().post("event_tag_on_submit_comment_ok");//通知评论成功
                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // As with feedback, a failed comment post shows nothing to the user.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }


}
