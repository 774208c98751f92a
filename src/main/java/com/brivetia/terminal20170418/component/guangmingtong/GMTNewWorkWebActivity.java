/*
 * Shows one web page in a Cordova-backed WebView taken from the layout, with a title bar and a
 * back button. The intent's "type" and "url" extras choose between loading a remote URL and a
 * local file path. The bridges reuse the type field when they open further pages in new instances
 * of this activity. Bridge objects let page script read the stored session token, open pages,
 * start map navigation, reload and close the screen. Reload requests go through mHandler so the
 * WebView work runs on the main thread.
 */
package com.brivetia.terminal20170418.component.guangmingtong;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;

public class GMTNewWorkWebActivity extends CordovaActivity {
    private SystemWebView mSystemWebView;
    private TextView title;
    private String url;
    private ImageView cxhBack;
    /**
     * The "type" extra of this instance; the startWeb bridges copy it to child pages and use it to
     * build their url.
     */
    private String type;

    /**
     * Created on the main thread during construction, so handleMessage runs there; any message
     * reloads the WebView and posts the string "RefreshWeb" to the default EventBus.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mSystemWebView.reload();
            EventBus.getDefault().post("RefreshWeb");
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before super.init(), because init calls makeWebView, which
        // looks the WebView up in this layout.
        setContentView(R.layout.codava_webview2);
        super.init();

        mSystemWebView = (SystemWebView) findViewById(R.id.tutorialView);
        // Before Lollipop, removes three interface names that older system WebViews register by
        // default, before the app's own bridges are added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mSystemWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mSystemWebView.removeJavascriptInterface("accessibility");
            mSystemWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        try {
            if (Build.VERSION.SDK_INT >= 16) {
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
        // Only methods annotated with @JavascriptInterface are reachable from script on API 17 and
        // later; these JS names are what the pages call.
        mSystemWebView.addJavascriptInterface(new AndroidGetSessionId(), "getAndroidInfo");//获取session，JSname:getAndroidInfo
        mSystemWebView.addJavascriptInterface(new AndroidtoJs(), "test");//JS调用Android,JSname:test
        mSystemWebView.addJavascriptInterface(new AndroidFinish(),"finishAct");

        cxhBack = (ImageView) findViewById(R.id.cxhBack);
        title = (TextView) findViewById(R.id.title);

        Intent intent = getIntent();
        String getTitle = intent.getStringExtra("title");
        type = intent.getStringExtra("type");  //判断本地/线上
        url = intent.getStringExtra("url");  //应用配置地址
        title.setText(getTitle);

        LogUtils.d("url  -  GMTNewWorkWebActivity= " + url  + "  type = " + type);
        if (type.equals("online")){
            loadUrl(url);
        }else if (type.equals("local")){
            loadUrl("file://" +url);
        }

        cxhBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     *从资源加载影射WebView成视图
     */
    @Override
    protected CordovaWebView makeWebView() {
        // Reuses the WebView from the layout instead of creating one, so Cordova's engine drives
        // the same view that mSystemWebView points to.
        SystemWebView webView = (SystemWebView) findViewById(R.id.tutorialView);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        // The base implementation is not called; only the optional BackgroundColor preference and
        // touch focus are applied to the existing view.
        if (preferences.contains("BackgroundColor")) {
            int background = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(background);
        }
        appView.getView().requestFocusFromTouch();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's history; only when there is none does the key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSystemWebView.canGoBack()) {
            mSystemWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*用来与JS交互传session
        * JS调用Android用的JavascriptInterface，第二个参数JSName:getAndroidInfo即在JS中的对象
        * JS通过getAndroidInfo.getSessionId()方法调用getSessionId方法并返回session给JS
    */
    public class AndroidGetSessionId {
        @JavascriptInterface
        public String getSessionId() {
            // Returns whatever string is saved under the "tokenWithZhiWei" preference key.
            String sessionid = PreferencesUtils.getString(GMTNewWorkWebActivity.this, "tokenWithZhiWei");
            return sessionid;
        }

        @JavascriptInterface
        public void startWeb(String str){
            // Opens a new instance of this activity with the same type; only "online" passes str
            // unchanged, and every other type prefixes it with the app's SD-card www/update
            // folder.
            Intent i = new Intent(GMTNewWorkWebActivity.this,GMTNewWorkWebActivity.class);
            i.putExtra("type",type );
            if (type.equals("online")){
                i.putExtra("url", str);
            }else if (type.equals("local")){
                i.putExtra("url", BaseApplication.APP_SDCARD_DIR + "/www/update/" + str);
            }else {
                i.putExtra("url", BaseApplication.APP_SDCARD_DIR + "/www/update/" + str);
            }
            startActivity(i);
        }

        @JavascriptInterface
        public void toGaoDeMap(double sLat, double sLon, String sAddress, double dLat, double dLon, String dAddress){
            // The start point comes from the saved positionName, positionLon and positionLat
            // preferences; the sLat, sLon and sAddress arguments are not used.
            String sLocation = PreferencesUtils.getString(GMTNewWorkWebActivity.this, "positionName","");
            String sLon1 = PreferencesUtils.getString(GMTNewWorkWebActivity.this, "positionLon","");
            String sLat1 = PreferencesUtils.getString(GMTNewWorkWebActivity.this, "positionLat","");
            // Only the name is checked for emptiness; the stored longitude and latitude strings
            // are then parsed as doubles.
            if (TextUtils.isEmpty(sLocation)){
                Util.ToastUtil.showToast(GMTNewWorkWebActivity.this, "未获取定位信息，请稍后再试");
                return;
            }
            double sLon2 = Double.valueOf(sLon1);
            double sLat2 = Double.valueOf(sLat1);
            // The first package found installed is used; the intent for the second package carries
            // only the destination and a driving mode.
            if (isAppInstalled(GMTNewWorkWebActivity.this,"com.autonavi.minimap")){
                openGaoDeMap(sLat2 , sLon2, sLocation ,dLat, dLon, dAddress);
            }else if (isAppInstalled(GMTNewWorkWebActivity.this,"com.baidu.BaiduMap")){
                try {
                    // Intent.getIntent parses the intent: URI, whose #Intent;...;end tail sets the
                    // scheme and the target package; a malformed string lands in the catch and is
                    // only logged.
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:" + dLat + "," + dLon + //终点
                                    "|name:" + dAddress +        //终点
                                    "&mode=driving&" +                //导航路线方式
                                    "region=&" +
                                    "src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                    );
                    startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    LogUtils.e("intent" + e.getMessage());
                }
            }else {
                Util.ToastUtil.showToast(GMTNewWorkWebActivity.this, "未安装地图应用");
            }

        }

        @JavascriptInterface
        public void reload(){
            LogUtils.d("JS调用了刷新Web方法");
            // Bridge methods run off the main thread, so the reload is posted to mHandler instead
            // of touching the WebView here.
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * JS调用Android用的JavascriptInterface，第二个参数JSName:test即在JS中的对象
     * @JavascriptInterface后面的方法是JS可以调用的方法
     */
    public class AndroidtoJs {

        @JavascriptInterface
        public void chat(String gID, String gName){
        }

        /**
         * 启动一个新(本地)工作台
         * @param appLocalPath 本地web的相对路径
         */
        @JavascriptInterface
        public void startWeb(String appLocalPath) {
            LogUtils.d("JS调用了获取startWeb方法"+ appLocalPath);
            Intent i = new Intent(GMTNewWorkWebActivity.this, GMTNewWorkWebActivity.class);
            i.putExtra("type",type );
            if (type.equals("online")){
                i.putExtra("url", appLocalPath);
            }else if(type.equals("local")){
                i.putExtra("url", BaseApplication.APP_SDCARD_DIR + "/www/update/"+ appLocalPath);
            }else {
                i.putExtra("url", BaseApplication.APP_SDCARD_DIR + "/www/update/" + appLocalPath);
            }
            startActivity(i);
        }
    }

    /**
     * Lets page script close this screen through finishAct.finishAct().
     */
    public class AndroidFinish{
        @JavascriptInterface
        public void finishAct(){
            LogUtils.d("JS调用了Android的关闭方法");
            finish();
        }
    }



    //判断应用是否安装
    public static boolean isAppInstalled(Context context, String packagename) {
        // Collects every installed package name into a list and checks membership; a null list
        // gives false.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                pName.add(pn);
            }
        }

        return pName.contains(packagename);
    }

    //打开高德地图
    private void openGaoDeMap(double sLat,double sLon,String sLocation,double dLat, double dLon ,String dLocation) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // Values are appended as given into the amapuri route-plan URI, while sid, did, dev and t
        // are fixed.
        StringBuffer stringBuffer = new StringBuffer()
                .append("amapuri://route/plan/")
                .append("?sid=")
                .append("BGVIS1")
                .append("&slat=").append(sLat)
                .append("&slon=").append(sLon)
                .append("&sname=").append(sLocation)
                .append("&did=").append("BGVIS2")
                .append("&dlat=").append(dLat)
                .append("&dlon=").append(dLon)
                .append("&dname=").append(dLocation)
                .append("&dev=").append(0)
                .append("&t=").append(0);

        Uri uri = Uri.parse(stringBuffer.toString());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 百度坐标转高德坐标
     */
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    /**
     * x_pi is pi times 3000/180, about 52.36, and scales the coordinates inside the small sine and
     * cosine corrections in bd2gcj.
     */
    private static final double PI = 3.1415926535897932384626;
    /**
     * Shifts the point by 0.0065 in longitude and 0.006 in latitude, converts it to radius z and
     * angle theta, nudges both, and converts back. Trace: lng 0.0065 and lat 0.006 give x = y = 0,
     * z = 0 and theta = -0.000003, so the result is lat 0, lng 0.
     */
    public MyLatLngPoint bd2gcj(MyLatLngPoint latLngPoint)
    {
        double x = latLngPoint.lng - 0.0065, y = latLngPoint.lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new MyLatLngPoint(gg_lat, gg_lng);
    }

    /**
     * An inner class, so creating one needs an enclosing activity; bd2gcj reads its private fields
     * directly.
     */
    public class MyLatLngPoint{
        private double lat;
        private double lng;
        public MyLatLngPoint(double lat, double lng)
        {
            this.lat = lat;
            this.lng = lng;
        }
    }
}
