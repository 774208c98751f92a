/*
 * Hosts a Cordova web view inside a native screen with a title bar, and exposes Java objects to
 * page JavaScript so the page can restyle that bar, navigate, open more instances of this
 * activity, ask which API names exist, log, post notifications, open settings, run speech
 * recognition, read stored user data and open a group chat. Most bridge methods only post a
 * Message to one main-thread Handler, whose switch on the message code does the view work; a few
 * act directly. onCreate must set the layout before Cordova's init, because makeWebView takes the
 * web view from that layout. After init it attaches the bridge objects and clients, then loads the
 * Intent's URL after normalising it with formatEncode. The toolbar message writes backgroundColor,
 * pop, viewX and viewY, and the speech listener builds up result.
 */
package com.brivetia.terminal20170418.component.main.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.brivetia.hn_heyunwei.util.WebLog;
import com.brivetia.hn_heyunwei.view.MenuItemBean;
import com.brivetia.hn_heyunwei.view.TitlePopupWindow;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Const;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.common.view.DragView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.renvovan.rainbowchat.logic.chat_group.GroupChattingActivity;

import droid.app.hp.work.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends CordovaActivity implements View.OnClickListener {
    /**
     * Path names that isExistApi and isExistApis report as available; a match needs exact,
     * case-sensitive string equality.
     */
    private String[] apiList = new String[]{
            "log", "getDeviceInfo", "phoneCall", "notification", "networkStatus", "openSetting", "sms",
            "openNewWebView", "close", "goback", "closeWithBackHome", "setToolBar", "setWebView", "contact", "gps", "navigation",
            "openLocation", "webStatsEvent", "webStatsPage", "reportRecord", "browseFile", "getCityIndividualToken", "share",
            "previewImages", "qrCode", "toast", "memoryCache", "verify", "face", "isLogin", "login", "webCallback", "onStartPage", "onFinishPage", "onExitApp", "onEnterApp"
    };

    private View web_title_view, web_bot_line;
    private DragView dragView;
    private ImageView web_btn_left, web_btn_right;
    private TextView web_text_left, web_title, web_sub_title, web_text_right;
    private Context context;
    /**
     * Last non-empty backgroundColor received through setToolBar, kept so setSystemBarAlpha can
     * restore the opaque color; it stays null until a toolbar message sets it.
     */
    private String backgroundColor;
    private int mDistance = 0;
    private int maxDistance = 255;
    boolean isProgressiveOpacity = false;
    private String url;
    private ProgressBar progressBar;//进度条
    private SystemWebView mSystemWebView;

    /**
     * Collects recognized text across the onResult callbacks of one listening session; initSpeech
     * clears it before each session.
     */
    private String result;

    /**
     * These codes must stay equal to the literals 101 to 108 in the handler's switch; changing one
     * without changing its case leaves those messages unhandled.
     */
    public int JSSETTITLE = 101;
    public int OPENNEWWEBVIEW = 102;
    public int GOBACK = 103;
    public int CLOSE = 104;
    public int ISAPIEXIST = 105;
    public int PRINTLOGS = 106;
    public int NOTIFICATION = 107;
    public int SETTING = 108;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so the
     * no-arg Handler binds to the main looper; bridge calls arrive on the WebView's JavaScript
     * thread and post here so that views are only touched on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // Every toolbar key is applied inside this one try: a bad value, such as an
                    // unparseable color or a non-numeric text size, throws and is logged below,
                    // and each key after it is skipped for that call while earlier keys stay
                    // applied.
                    try {
                        String jsonsStr = msg.obj.toString();
                        JSONObject json = new JSONObject(jsonsStr);
                        boolean isHide = json.optBoolean("isHide", false);//是否隐藏标题栏
                        if (isHide) {
                            web_title_view.setVisibility(View.GONE);
                        } else {
                            web_title_view.setVisibility(View.VISIBLE);
                        }
                        boolean isWebImmersive = json.optBoolean("isWebImmersive", false);//是否设置状态栏沉浸
                        // The immersive layout is used only when the bar is also hidden and the
                        // API level is 21 or higher; every other case resets the decor flags to 0,
                        // which undoes an earlier immersive call.
                        if (isWebImmersive&&isHide) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                View decorView = getWindow().getDecorView();
                                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                                decorView.setSystemUiVisibility(option);
                                getWindow().setStatusBarColor(Color.TRANSPARENT);
                                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                            }
                        }else {
                            getWindow().getDecorView().setSystemUiVisibility( 0);

                        }
                        backgroundColor = json.optString("backgroundColor");//背景颜色
                        // optString returns an empty string for an absent key, so each empty check
                        // here and below leaves that property unchanged.
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            web_title_view.setBackgroundColor(Color.parseColor(backgroundColor));
                        }
                        String title = json.optString("title");
                        if (!TextUtils.isEmpty(title)) {
                            web_title.setText(title);
                        }
                        String titleTextColor = json.optString("titleTextColor");
                        if (!TextUtils.isEmpty(titleTextColor)) {
                            web_title.setTextColor(Color.parseColor(titleTextColor));
                        }
                        String titleTextSize = json.optString("titleTextSize");
                        if (!TextUtils.isEmpty(titleTextSize)) {
                            web_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(titleTextSize));
                        }
                        boolean hideBottomLine = json.optBoolean("hideBottomLine", false);
                        if (hideBottomLine) {
                            web_bot_line.setVisibility(View.GONE);
                        } else {
                            web_bot_line.setVisibility(View.VISIBLE);
                        }
                        // Any one of the three subtitle keys makes the subtitle visible; nothing
                        // in this handler hides it again.
                        String subtitle = json.optString("subtitle");
                        if (!TextUtils.isEmpty(subtitle)) {
                            web_sub_title.setVisibility(View.VISIBLE);
                            web_sub_title.setText(subtitle);
                        }
                        String subtitleTextColor = json.optString("subtitleTextColor");
                        if (!TextUtils.isEmpty(subtitleTextColor)) {
                            web_sub_title.setVisibility(View.VISIBLE);
                            web_sub_title.setTextColor(Color.parseColor(subtitleTextColor));

                        }
                        String subtitleTextSize = json.optString("subtitleTextSize");
                        if (!TextUtils.isEmpty(subtitleTextSize)) {
                            web_sub_title.setVisibility(View.VISIBLE);
                            web_sub_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(subtitleTextSize));

                        }
                        // This local shadows the field. With the flag set, setSystemBarAlpha(0)
                        // makes the current title bar background fully transparent. It runs after
                        // backgroundColor has been applied, so it acts on that color, but a
                        // gradient given in the same call replaces the background afterwards.
                        boolean isProgressiveOpacity = json.optBoolean("isProgressiveOpacity", false);//是否滑动时渐变
                        if (isProgressiveOpacity) {
                            setSystemBarAlpha(0);

                        }
                        // Only elements whose action equals "leftBtnAction" configure the single
                        // left button, and when several match the last one wins; a non-object
                        // element yields null and the exception ends the call.
                        JSONArray leftBtns = json.optJSONArray("leftBtns");
                        if (leftBtns != null && leftBtns.length() > 0) {
                            for (int i = 0; i < leftBtns.length(); i++) {
                                if (leftBtns.optJSONObject(i).optString("action").equals("leftBtnAction")) {
                                    if (!TextUtils.isEmpty(leftBtns.optJSONObject(i).optString("iconUrl"))) {
                                        web_btn_left.setVisibility(View.VISIBLE);
                                        Glide.with(WebActivity.this).load(leftBtns.optJSONObject(i).optString("iconUrl"))
                                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher))
                                                .into(web_btn_left);
                                    }
                                    if (!TextUtils.isEmpty(leftBtns.optJSONObject(i).optString("title"))) {
                                        web_text_left.setText(leftBtns.optJSONObject(i).optString("title"));
                                    }

                                }
                            }

                        }
                        // Two colors are expected, start then end. With one entry the end color
                        // stays 0, which is transparent. A third entry overflows the array, and a
                        // value that is not an array fails the cast; either exception stops the
                        // call.
                        JSONArray colorsjson = (JSONArray) json.opt("gradientBackgroundColors");
                        if (colorsjson != null) {
                            int colors[] = new int[2];//分别为开始颜色，结束颜色
                            for (int i = 0; i < colorsjson.length(); i++) {
                                colors[i] = Color.parseColor(colorsjson.get(i).toString()); //添加颜色
                            }
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
                            web_title_view.setBackground(gradientDrawable);
                        }
                        String webViewBackgroundColor = json.optString("webViewBackgroundColor");//背景颜色
                        if (!TextUtils.isEmpty(webViewBackgroundColor)) {
                            mSystemWebView.setBackgroundColor(Color.parseColor(webViewBackgroundColor));
                        }
                        json.optBoolean("banScroll", false);//webView 是否可以滑动

                        String progressColor = json.optString("progressColor");//进度条颜色
                        if (!TextUtils.isEmpty(progressColor)) {
                            // Using the same color at both ends gives a solid fill, which is set
                            // as the progress bar's background.
                            int colors[] = new int[2];//分别为开始颜色，结束颜色
                            colors[0] = Color.parseColor(progressColor); //添加颜色
                            colors[1] = Color.parseColor(progressColor); //添加颜色
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//创建drawable
                            progressBar.setBackground(gradientDrawable);
                        }
                        //按比例设置页面垂直偏移
                        double verticalOffset = json.optDouble("verticalOffset", 0);
                        // The offset is a fraction of the content height in (0, 1]. For example,
                        // 0.25 with a content height of 4000 scrolls to y = 1000; 0, negative
                        // values and values above 1 leave the scroll position unchanged.
                        if (verticalOffset > 0 && verticalOffset <= 1) {
                            mSystemWebView.scrollTo(0, (int) (verticalOffset * mSystemWebView.getContentHeight()));
                        }
                        // Each rightBtns entry becomes a popup menu item that carries only its
                        // title; each call builds a new popup and replaces pop.
                        ArrayList<MenuItemBean> mActionItems = new ArrayList<>();
                        JSONArray rightBtns = json.optJSONArray("rightBtns");
                        if (rightBtns != null && rightBtns.length() > 0) {
                            web_btn_right.setVisibility(View.VISIBLE);
                            for (int i = 0; i < rightBtns.length(); i++) {
                                MenuItemBean itemBean = new MenuItemBean();
                                itemBean.setTitle(rightBtns.optJSONObject(i).optString("title"));
                                mActionItems.add(itemBean);
                            }
                            pop = new TitlePopupWindow(WebActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mActionItems);
                            pop.setItemOnClickListener(new TitlePopupWindow.OnItemOnClickListener() {
                                @Override
                                public void onItemClick(MenuItemBean item, int position) {
                                    Util.ToastUtil.showToast(WebActivity.this, "未配置有效链接");
                                }
                            });
                            // One array is reused for both readings: x comes from the right button
                            // and y from the bottom line, both taken at the moment of this call.
                            int location[] = new int[2];
                            // 获取控件在手机屏幕中的位置
                            web_btn_right.getLocationOnScreen(location);
                            viewX = location[0];
                            web_bot_line.getLocationOnScreen(location);
                            viewY = location[1];
                            // This replaces the activity's own listener set in onCreate, so from
                            // then on a click on this button opens the popup.
                            web_btn_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pop.show(web_btn_right);
                                }
                            });
                        }


                    } catch (Exception e) {
                        Log.d("WebActivity", "解析数据异常");

                    }

                    break;
                case 102:
                    try {
                        String jsonsStr = msg.obj.toString();
                        JSONObject json = new JSONObject(jsonsStr);
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent;
                            intent = new Intent(WebActivity.this, WebActivity.class);
                            if (url.startsWith("http")) {
                                intent.putExtra("url", url);
                            } else {
                                String weburl = "file://" + BaseApplication.APP_SDCARD_DIR + "/www/light/" + url;
                                intent.putExtra("url", weburl);
                            }
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        Log.d("WebActivity", "解析数据异常");

                    }
                    break;
                case 103:
                    // The page steps back in history while it can, and only closes the activity
                    // when no history is left; the left title button does the same.
                    if (appView.canGoBack()) {
                        appView.backHistory();
                    } else {
                        finish();
                    }
                    break;
                case 104:
                    finish();
                    break;
                case 105:
                    String jsonsStr = msg.obj.toString();
                    try {
                        JSONObject json = new JSONObject(jsonsStr);
                        // json.get throws when path, success or fail is missing, so neither
                        // callback runs. contains compares with equals, so only a string path can
                        // match. success and fail are JavaScript function names called with no
                        // arguments: {"path":"log","success":"ok","fail":"no"} runs ok().
                        boolean hasApi = Arrays.asList(apiList).contains(json.get("path"));
                        String success = (String) json.get("success");
                        String fail = (String) json.get("fail");
                        if (hasApi) {
                            appView.loadUrl("javascript:" + success + "()");
                        } else {
                            appView.loadUrl("javascript:" + fail + "()");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 106:
                    String logjson = msg.obj.toString();
                    try {
                        JSONObject json = new JSONObject(logjson);

                        // Levels 0 to 3 map to debug, info, warning and error. The default 4, and
                        // any other value, logs nothing. A missing info key throws and is caught
                        // below.
                        int level = json.optInt("level", 4);
                        String info = json.getString("info");
                        if (!TextUtils.isEmpty(info)) {
                            if (level == 0) {
                                WebLog.d(getClass().getSimpleName(), info);
                            } else if (level == 1) {
                                WebLog.i(WebActivity.this, info);
                            } else if (level == 2) {
                                WebLog.w(getClass().getSimpleName(), info);
                            } else if (level == 3) {
                                WebLog.e(getClass().getSimpleName(), info);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("WebActivity", "解析数据异常");

                    }
                    break;

                case 107:
                    String info = msg.obj.toString();
                    try {
                        JSONObject json = new JSONObject(info);


                        // Both keys are required; if either is missing, getString throws and no
                        // notification is shown.
                        String title = json.getString("title");
                        String message = json.getString("message");
                        WebActivity.showNotification(getApplicationContext(), title, message, WebActivity.class);

                    } catch (Exception e) {
                        Log.d("WebActivity", "解析数据异常");

                    }
                    break;
                case 108:

                    try {
                        // This action string opens the platform's general settings screen; a
                        // failure to start it is caught and logged.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);

                    } catch (Exception e) {
                        Log.d("WebActivity", "解析数据异常");

                    }
                    break;

            }
        }
    };

    private TitlePopupWindow pop;
    public int viewX, viewY;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before super.init, because makeWebView looks up tutorialView in
        // it.
        setContentView(R.layout.codava_webview);
        context = this;
        dragView = findViewById(R.id.web_dragView);

        web_title_view = findViewById(R.id.web_title_view);
        web_btn_left = findViewById(R.id.web_btn_left);
        web_btn_right = findViewById(R.id.web_btn_right);
        web_text_left = findViewById(R.id.web_text_left);
        web_title = findViewById(R.id.web_title);
        web_sub_title = findViewById(R.id.web_sub_title);
        web_text_right = findViewById(R.id.web_text_right);
        web_bot_line = findViewById(R.id.web_bot_line);
        progressBar = (ProgressBar) web_title_view.findViewById(R.id.progressBar);
        web_btn_left.setOnClickListener(this);
        web_btn_right.setOnClickListener(this);
        // Cordova's init calls makeWebView and createViews and initializes appView; everything
        // below relies on appView and its engine existing.
        super.init();
        // This is the same view instance the engine wraps, so the interfaces added to it reach the
        // pages Cordova loads.
        mSystemWebView = findViewById(R.id.tutorialView);
        // Pages reach these objects by name (getAndroidInfo, test, finishAct, getUserInfo), for
        // example window.getAndroidInfo.setToolBar(jsonString). They are registered before the
        // loadUrl at the end, so the first page already sees them.
        mSystemWebView.addJavascriptInterface(new AndroidInteractiveJs(), "getAndroidInfo");
        mSystemWebView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");//需要加载的网址
        // A null or empty extra becomes an empty string, so the log call below never gets null.
        url = formatEncode(url);
        Log.d("lulululu------", url);
        // This optional extra is handed to the page after each load; see onPageFinished.
        String item = intent.getStringExtra("item");
        mSystemWebView.addJavascriptInterface(new AndroidtoJs(), "test");
        mSystemWebView.addJavascriptInterface(new AndroidFinish(), "finishAct");
        mSystemWebView.addJavascriptInterface(new AndroidInfo(), "getUserInfo");

        // Through reflection, this turns on setAllowUniversalAccessFromFileURLs on API 16 and
        // later, which lets pages from file URLs request other origins; any reflection failure is
        // printed and the page still loads without the setting.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = mSystemWebView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mSystemWebView.getSettings(), true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The client extends Cordova's own client and calls super, so Cordova's URL and page
        // handling is kept.
        mSystemWebView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (web_title != null) {
                    // The title is replaced by the document title each time a page finishes, so a
                    // later finished load overrides a title set through setToolBar.
                    web_title.setText(view.getTitle());
                }
                if (item != null) {
                    Log.e("=========", item.toString());
                    // The item text is inserted verbatim as the argument of asData, so it must be
                    // valid JavaScript expression text such as JSON. It runs on every finished
                    // page, including later navigations.
                    mSystemWebView.loadUrl("javascript:asData(" + item.toString() + ")");
                }

            }
        });
        mSystemWebView.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on each progress update and hidden once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                }
                super.onProgressChanged(view, newProgress);
            }
        });
        dragView.setOnDragViewClickListener(new DragView.onDragViewClickListener() {
            @Override
            public void onDragViewClick() {
                // Tapping the drag view closes this activity.
                finish();//结束Native,返回原生主界面

            }
        });
        loadUrl(url);

    }

    @Override
    protected CordovaWebView makeWebView() {
        SystemWebView tutorialView = findViewById(R.id.tutorialView);
        // The engine wraps the web view from the layout instead of a new one, which only works
        // because onCreate set the layout before init.
        return new CordovaWebViewImpl(new SystemWebViewEngine(tutorialView));
    }

    @Override
    protected void createViews() {

        // Overridden without setting a content view, so the layout from onCreate stays in place.
        // The Cordova BackgroundColor preference is applied only when configured, so the black
        // default is never used.
        if (this.preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
        appView.getView().requestFocusFromTouch();
    }

    //点击
    @Override
    public void onClick(View view) {
        // Only the left button is handled: it goes back in history or closes the activity.
        // Right-button clicks also reach this listener until setToolBar replaces it, and no branch
        // handles them.
        if (view.getId() == R.id.web_btn_left) {
            if (appView.canGoBack()) {
                appView.backHistory();
            } else {
                finish();
            }

        }
    }

    /**
     * Exposed to pages as getUserInfo. It returns the stored login JSON with the cached token
     * added.
     */
    public class AndroidInfo {
        @JavascriptInterface
        public String getUserInfo() {

            String userRole = PreferencesUtils.getString(WebActivity.this, "jiFenLoginResp", "");
            // The stored value must be non-empty JSON object text. Its last character, the closing
            // brace, is dropped and a token field is appended, so {"id":"7"} with token abc
            // becomes {"id":"7","token":"Bearer abc"}. An empty stored value makes substring(0,
            // -1) throw.
            String userInfo = userRole.substring(0, userRole.length() - 1) + ",\"token\":\"Bearer " + PreferencesUtils.getString(WebActivity.this, "tokenCacheKey", "") + "\"}";
            return userInfo;
        }
    }

    /**
     * Exposed to pages as getAndroidInfo. Because bridge calls arrive off the UI thread, the
     * view-related methods only post a Message and return at once.
     */
    public class AndroidInteractiveJs {

        public AndroidInteractiveJs() {

        }

        @JavascriptInterface
        public String getSessionId() {
            // Returns whatever is stored under this preference key.
            String sessionid = PreferencesUtils.getString(WebActivity.this, "tokenWithZhiWei");
            return sessionid;
        }

        @JavascriptInterface
        public void setToolBar(String jsonStr) {
            Message msg = handler.obtainMessage();
            msg.obj = jsonStr;
            msg.what = JSSETTITLE;
            msg.sendToTarget();
        }

        @JavascriptInterface
        public void close() {
            Message msg = handler.obtainMessage();
            msg.what = CLOSE;
            msg.sendToTarget();


        }

        @JavascriptInterface
        public void goback() {
            Message msg = handler.obtainMessage();
            msg.what = GOBACK;
            msg.sendToTarget();

        }

        @JavascriptInterface
        public void openNewWebView(String jsonStr) {
            Message msg = handler.obtainMessage();
            msg.obj = jsonStr;
            msg.what = OPENNEWWEBVIEW;
            msg.sendToTarget();
        }

        @JavascriptInterface
        public void isExistApi(String jsonStr) {
            try {
                // The JSON is parsed here only to drop malformed input before posting; the handler
                // parses the text again.
                JSONObject json = new JSONObject(jsonStr);
                Message msg = handler.obtainMessage();
                msg.obj = jsonStr;
                msg.what = ISAPIEXIST;
                msg.sendToTarget();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String isExistApis(String jsonStr) {
            try {
                // hasApi only reflects the last path, but the check below also requires noApis to
                // be empty, so the outcome is decided by noApis. For example,
                // {"paths":["log","foo"]} gives {"code":"0","String":["foo"]}.
                boolean hasApi = false;
                JSONArray noApis = new JSONArray();
                JSONArray paths = new JSONObject(jsonStr).optJSONArray("paths");
                for (int i = 0; i < paths.length(); i++) {
                    if (Arrays.asList(apiList).contains(paths.opt(i))) {
                        hasApi = true;
                    } else {
                        hasApi = false;
                        noApis.put(paths.opt(i));
                    }
                }
                JSONObject resJson = new JSONObject();

                // code is "0" in both branches. String is "" when every path is known, and
                // otherwise the array of unknown paths; an empty paths array takes the else branch
                // and returns an empty array. A missing paths key gives null, the loop throws, and
                // "" is returned.
                if (hasApi && noApis.length() == 0) {
                    resJson.put("code", "0");
                    resJson.put("String", "");
                } else {
                    resJson.put("code", "0");
                    resJson.put("String", noApis);
                }
                return resJson.toString();
            } catch (Exception e) {
                return "";
            }
        }

        @JavascriptInterface
        public void log(String logStr) {
            Message msg = handler.obtainMessage();
            msg.obj = logStr;
            msg.what = PRINTLOGS;
            msg.sendToTarget();

        }

        /**
         * 发送通知
         *
         * @param info 含标题和内容的JSON
         */
        @JavascriptInterface
        public void setNotification(String info) {
            Message msg = handler.obtainMessage();
            msg.obj = info;
            msg.what = NOTIFICATION;
            msg.sendToTarget();
        }

        @JavascriptInterface
        public void setting() {
            Message msg = handler.obtainMessage();
            msg.what = SETTING;
            msg.sendToTarget();
        }

        @JavascriptInterface
        public void speak() {
            // Each call starts a new recognition session.
            initSpeech();

        }

        @JavascriptInterface
        public void open(String app) {

        }

        /**
         * 刷新首页服务
         */
        @JavascriptInterface
        public void sendInfo() {
            // This only sets a static flag; nothing in this class reads it.
            Const.refreshHome = true;
        }


    }

    /**
     * 初始化语音识别
     */
    public void initSpeech() {
        // A new recognizer is created on each call, with no init listener. The parameters ask for
        // JSON results in Mandarin Chinese, which parseVoice expects.
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(WebActivity.this, null);
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("subject", null);
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "1000");
        mIat.setParameter("asr_ptt", "1");
        // Clearing here makes each session's text start empty before any callback appends to it.
        result = "";
        mIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {


            }

            @Override
            public void onEndOfSpeech() {


            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Partial results are appended in arrival order, and the dialog is shown only
                // after the last one.
                result += parseVoice(recognizerResult.getResultString());
                if (isLast) {
                    showLongMessageDialog(result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // A recognition error is only logged; no dialog appears.
                Log.e("111111111111", "11111111111111111");

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {


            }
        });
    }

    /**
     * Exposed to pages as finishAct; its methods act directly from the bridge thread instead of
     * posting to the handler.
     */
    public class AndroidFinish {
        public AndroidFinish() {

        }

        @JavascriptInterface
        public void finishAct() {
            finish();
        }

        @JavascriptInterface
        public void download(String url) {
            // The URL is handed to whichever app handles a browsable VIEW intent; if no app can,
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        }

    }

    /**
     * Exposed to pages under the name "test".
     */
    public class AndroidtoJs {
        public AndroidtoJs() {

        }

        /**
         * 打开群聊
         *
         * @param gID   群ID
         * @param gName 群名称
         */
        @JavascriptInterface
        public void chat(String gID, String gName) {

            // A null or empty group id shows a toast and does not navigate.
            if (TextUtils.isEmpty(gID)) {
                Util.ToastUtil.showToast(WebActivity.this, "获取群聊错误，请稍后再试");


            } else {
                Intent intent = new Intent(WebActivity.this, GroupChattingActivity.class);
                intent.putExtra("__gid__", gID);
                intent.putExtra("__gname__", gName);
                // setFlags replaces every flag with CLEAR_TOP, so an existing chat activity in the
                // task is reused and the activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * The parameter shadows the field. A value of 125 or more restores the opaque color, which
     * needs a non-empty backgroundColor or parseColor throws. A lower value sets the current
     * background drawable's alpha in the range 0 to 255, where 0 is fully transparent.
     */
    private void setSystemBarAlpha(int mDistance) {
        // 更新alpha值，取值范围0-255
        if (mDistance >= 125) {
            web_title_view.setBackgroundColor(Color.parseColor(backgroundColor));

        } else {
            web_title_view.getBackground().setAlpha(mDistance);
        }
    }

    /**
     * 发送通知
     *
     * @param title   标题
     * @param msg     内容
     */
    public static void showNotification(Context context, String title, String msg,
                                        Class<?> activity) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With a null activity the method only looks up the manager and shows nothing.
        if (activity != null) {
            Intent intent = new Intent(context, activity);
            // Tapping the notification opens the given activity with the extra "i" set to 1.
            intent.putExtra("i", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent and
            // update its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = null;
            // build() exists from API 16; older versions use getNotification().
            if (Build.VERSION.SDK_INT >= 16) {
                notification = new Notification.Builder(context)
                        .setContentIntent(pendingIntent).setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(msg).setSmallIcon(R.mipmap.ic_launcher)
                        .build();
            } else {
                notification = new Notification.Builder(context)
                        .setContentIntent(pendingIntent).setContentTitle(title).setAutoCancel(true)
                        .setContentText(msg).setSmallIcon(R.mipmap.ic_launcher)
                        .getNotification();
            }
            // The id is fixed, so each new notification from this method replaces the previous
            // one.
            manager.notify(123, notification);
        }
    }

    /**
     * 语音识别返回
     */

    public class Voice {
        /**
         * This is the Gson model of a recognizer result: ws holds segments, each cw holds
         * candidates, and each w holds a word.
         */
        public ArrayList<WSBean> ws;

        public class CWBean {
            public String w;
        }

        public class WSBean {
            public ArrayList<CWBean> cw;

        }
    }

    /**
     * 解析语音json
     */
    public String parseVoice(String resultString) {
        // Takes the first candidate of each segment and joins them in order, so
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". A result with no ws or an
        // empty cw throws to the caller.
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);

        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }

        return sb.toString();
    }

    /**
     * 识别对话框
     *
     * @param text
     */
    private void showLongMessageDialog(String text) {
        // The dialog shows the recognized text with a single action that only dismisses it.
        new QMUIDialog.MessageDialogBuilder(this).setTitle("识别内容")
                .setMessage(text)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public String formatEncode(String originUrl) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        try {
            URL url = new URL(originUrl);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL().toString();
        } catch (MalformedURLException | URISyntaxException e) {
            return originUrl;
        }
    }
}
