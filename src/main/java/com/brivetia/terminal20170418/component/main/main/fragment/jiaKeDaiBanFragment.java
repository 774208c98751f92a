/*
 * Builds, entirely in code, a card of five tappable rows, one for each entry in titile. Each row
 * has an icon loaded by Glide and chosen by row index, the title text, a right arrow and a 1dp
 * divider. A tap first checks that the platform app is installed. If it is not, SerchAppByiD looks
 * the app up on the server by a fixed id and hands the returned AppBean to ApkDownloader. If it is
 * installed, the row index picks the mode string passed to MyTools.startPlatformApp, and rows 0, 3
 * and 4 first require a second client app, downloading a fixed APK when it is absent.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

public class jiaKeDaiBanFragment extends BaseFragment {
    private AppBean appbean;
    THpCardModule cardBean;
    String url="";
    /**
     * Row labels in display order. The array index is also the index that the icon chain and the
     * click handler branch on, so reordering or adding entries means changing all three places
     * together; a sixth entry would get a row with no icon and no click action.
     */
    private String[] titile = {"开通代办", "投诉工单", "故障工单", "挂测代办", "在线助手工单"};


    /**
     * Built once, when the fragment is constructed, from the static UrlConfig2017 values;
     * SerchAppByiD instead reads ip and port from preferences at request time.
     */
    String imgUrl= "http://" + UrlConfig2017.ip+ ":" + UrlConfig2017.port + UrlConfig2017.workplace+"";
    public jiaKeDaiBanFragment() {
    }

    /**
     * onCreate overwrites url whenever an arguments Bundle is present, so a value passed here
     * survives only when no arguments are set.
     */
    public jiaKeDaiBanFragment(String url) {
        this.url=url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root, every row and every child view are created here rather than inflated; the
        // shadow_round background and the padding frame all five rows together.
        final LinearLayout itemLaout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLaout.setLayoutParams(params);
        itemLaout.setOrientation(LinearLayout.VERTICAL);
        itemLaout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow_round));
        itemLaout.setPadding(20, 10, 20, 20);

        for (int i = 0; i < titile.length; i++) {
            // Copied into a final local because the anonymous click listener cannot capture the
            // changing loop variable; each listener keeps its own row's index.
            final int index=i;
            RelativeLayout rl_layout=new RelativeLayout(getContext());
            RelativeLayout.LayoutParams relParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    rl_layout.setGravity(RelativeLayout.CENTER_VERTICAL);
            rl_layout.setBackground(getContext().getResources().getDrawable(R.drawable.selector_item));
            ImageView imgview=new ImageView(getContext());
            // The icon size is converted from dp through dip2px, but setMargins takes raw pixels,
            // so the two scale differently: at density 2.0 the icon is 50px square while its 30px
            // left margin stays 30px.
            RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(dip2px(getContext(),25), dip2px(getContext(),25));
            param1.setMargins(30, 20, 10, 20);
            // Picks the icon drawable by row index; every load uses the launcher icon as
            // placeholder and as error image and caches on disk with DiskCacheStrategy.ALL.
            if(i==0){
                Glide.with(context).load(R.drawable.jk_dwzyc).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgview);
            }else if(i==1){
                Glide.with(context).load(R.drawable.jk_dwtsgd).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgview);
            }else if(i==2){
                Glide.with(context).load(R.drawable.jk_dwgzgd).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgview);
            }else if(i==3){
                Glide.with(context).load(R.drawable.jk_dwgcgc).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgview);
            }else if(i==4){
                Glide.with(context).load(R.drawable.jk_dwzdtb).apply(new RequestOptions().placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgview);
            }
            // Every row's icon gets the same id. RIGHT_OF and BELOW resolve only among siblings
            // inside one RelativeLayout, so each row's text and divider anchor to that row's own
            // icon.
            imgview.setId(R.id.jiake_img_view);
            rl_layout.addView(imgview,param1);
            TextView temp=new TextView(getContext());
            RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param2.setMargins(10,10,10,10);
            param2.addRule(RelativeLayout.RIGHT_OF,R.id.jiake_img_view);
            param2.addRule(RelativeLayout.CENTER_VERTICAL);
            temp.setText(titile[i]);
            temp.setTextColor(Color.parseColor("#333333"));
            temp.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            rl_layout.addView(temp,param2);

            ImageView imgviewright=new ImageView(getContext());
            RelativeLayout.LayoutParams param3=new RelativeLayout.LayoutParams(dip2px(getContext(),15), dip2px(getContext(),15));
            param3.setMargins(0, 0, 10, 0);
            param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param3.addRule(RelativeLayout.CENTER_VERTICAL);
            imgviewright.setImageResource(R.drawable.home_msg_arrow);
            rl_layout.addView(imgviewright,param3);

            View line=new View(getContext());
            RelativeLayout.LayoutParams param4=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(getContext(),1));
            // The divider sits below the icon, so a row's height comes from the 25dp icon plus its
            // 20px top and bottom margins, plus the 1dp line.
            param4.addRule(RelativeLayout.BELOW, R.id.jiake_img_view);
            line.setBackgroundColor(getContext().getResources().getColor(R.color.bg_light_gray));
            rl_layout.addView(line,param4);

            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The platform app must be present before any row does its own work; without
                    // it every tap, whatever the row, only starts the server lookup and download
                    // of that app by the fixed id.
                    if (!MyTools.isAppInstalled(context, "com.caldanor.guesthouse")) {
                        String  appId = "4001023";
                        SerchAppByiD(appId);
                    } else {
                        // Rows 0, 3 and 4 also need the second client app: when it is missing they
                        // download a fixed APK under a fixed file name, with a NATIVE AppBean and
                        // a null last argument. When it is present they open the platform app's
                        // splash activity with a row-specific mode string. Rows 1 and 2 open it
                        // directly with their mode string.
                        if(index==0){//开通代办
                            if (!MyTools.isAppInstalled(context, "com.ztesoft.app.hnyd")) {
                                AppBean app = new AppBean();
                                app.setTYPE("NATIVE");
                                String url = "http://203.0.113.10:7002/unifyEoms/synthesizeDataAction!downNewVersion.ilf?downapk=fjyd-ZTESoft-sgdd.apk";
                                ApkDownloader downloader = new ApkDownloader(context);
                                downloader.doDownload(url, "hunan_yidong_client.apk", app, null);
                            } else {
                                MyTools.startPlatformApp(jiaKeDaiBanFragment.context, "com.caldanor.guesthouse", "com.caldanor.guesthouse.SplashActivity", "", "daiban");
                            }
                        }else if(index==1){//投诉工单
                            MyTools.startPlatformApp(jiaKeDaiBanFragment.context, "com.caldanor.guesthouse", "com.caldanor.guesthouse.SplashActivity", "", "tousu");
                        }else if(index==2){//故障工单
                            MyTools.startPlatformApp(jiaKeDaiBanFragment.context, "com.caldanor.guesthouse", "com.caldanor.guesthouse.SplashActivity", "", "guzhang");
                        }else if(index==3){//挂测代办
                            if (!MyTools.isAppInstalled(context, "com.ztesoft.app.hnyd")) {
                                AppBean app = new AppBean();
                                app.setTYPE("NATIVE");
                                String url = "http://203.0.113.10:7002/unifyEoms/synthesizeDataAction!downNewVersion.ilf?downapk=fjyd-ZTESoft-sgdd.apk";
                                ApkDownloader downloader = new ApkDownloader(context);
                                downloader.doDownload(url, "hunan_yidong_client.apk", app, null);
                            } else {
                                    MyTools.startPlatformApp(jiaKeDaiBanFragment.context, "com.caldanor.guesthouse", "com.caldanor.guesthouse.SplashActivity", "", "guace");
                            }

                        }else if(index==4){//在线助手工单
                            if (!MyTools.isAppInstalled(context, "com.ztesoft.app.hnyd")) {
                                AppBean app = new AppBean();
                                app.setTYPE("NATIVE");
                                String url = "http://203.0.113.10:7002/unifyEoms/synthesizeDataAction!downNewVersion.ilf?downapk=fjyd-ZTESoft-sgdd.apk";
                                ApkDownloader downloader = new ApkDownloader(context);
                                downloader.doDownload(url, "hunan_yidong_client.apk", app, null);
                            } else {
                                    MyTools.startPlatformApp(jiaKeDaiBanFragment.context, "com.caldanor.guesthouse", "com.caldanor.guesthouse.SplashActivity", "", "zhushou");
                            }

                        }
                    }
                }
            });
            itemLaout.addView(rl_layout,relParams);

        }

        return itemLaout;
    }

    /**
     * Posts the cached token (null if none was saved), the area and appID to the app-info
     * endpoint. The host comes from the ip and port stored in preferences. On success the JSON
     * body supplies both the download URL and the file name NAME + ".apk"; onFailed does nothing,
     * so a failed lookup leaves the tap with no visible effect.
     */
    private void SerchAppByiD(String appID) {
        Map<String, String> resParam = new HashMap<>();
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("appID", appID);
        String ip = PreferencesUtils.getString(context, "ip");
        String port = PreferencesUtils.getString(context, "port");
        String url = "http://" + ip + ":" + port + UrlConfig2017.workplace + "";
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam, url + "/rest/client/app/info2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String response) {
                // appbean is a field, so each successful lookup replaces the result of the
                // previous one.
                appbean = MyTools.getGson().fromJson(response, AppBean.class);
                ApkDownloader ded = new ApkDownloader(context, appbean);
                ded.doDownload(appbean.DOWNLOADURL, appbean.NAME + ".apk", appbean, null);
                Log.d("CardFragment", response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);

    }

    /**
     * Converts dp to pixels using the screen density, e.g. 25dp at density 2.0 gives 25 * 2.0 +
     * 0.5 = 50.5, cast to 50.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 15dp at density 1.5
        // gives 22.5 + 0.5 = 23, where truncation alone would give 22.
        return (int) (dpValue * scale + 0.5f);
    }

}
