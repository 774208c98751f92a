/*
 * Shows one card of three tiles, each with a title and a server-hosted icon, and opens an app or a
 * web page when a tile is tapped. The card bean comes in through the constructor and is also saved
 * in the fragment arguments, so onCreate can restore it when the framework recreates the fragment.
 * onCreateView picks the left or right layout by card type, fills the three tiles and attaches
 * their click handlers. A tap on a tile with an app id posts that id to the server and parses the
 * reply into appbean. The reply then either launches the locally unpacked light app or starts a
 * zip download; a tile without an app id opens WebActivity with its URL instead.
 */
package com.brivetia.terminal20170418.component.main.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.UserInfo;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AppBean;
import com.brivetia.terminal20170418.beans.THpCardModule;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.download.ApkDownloader;
import com.brivetia.terminal20170418.component.main.main.WebActivity;

import droid.app.hp.work.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CardFragment extends BaseFragment {
    //用来记录url
    String url = "http://" + UrlConfig2017.ip + ":" + UrlConfig2017.port + UrlConfig2017.workplace;
    /**
     * Holds the app parsed from the latest info response. Each tap that resolves an app id
     * overwrites it.
     */
    private AppBean appbean = null;
    /**
     * The card shown by this fragment. onCreateView reads it without a null check, so it must be
     * set before the view is built.
     */
    THpCardModule cardBean;

    public CardFragment() {
        // Required empty public constructor
    }

    /**
     * Saves the bean under "tHpCardModule" in the arguments as well as in the field. A fragment
     * recreated through the empty constructor gets the bean back only from those arguments.
     */
    public CardFragment(THpCardModule cardBean) {
        this.cardBean = cardBean;
        Bundle args = new Bundle();
        args.putSerializable("tHpCardModule", cardBean);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is restored from the arguments even if the constructor already set the field,
        // so both creation paths end with the same object source.
        if (getArguments() != null) {
            cardBean = (THpCardModule) getArguments().getSerializable("tHpCardModule");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.card_fragment, null);
        View listLayout = null;
        // Card type "1" uses the card_left container and "2" uses card_right. Only the chosen one
        // is made visible, and the lookups below search inside it, so the shared ids resolve to
        // that side's tiles.
        if ("1".equals(cardBean.getCard_type())) {
            listLayout = view.findViewById(R.id.card_left);
            listLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(cardBean.getCard_type())) {
            listLayout = view.findViewById(R.id.card_right);
            listLayout.setVisibility(View.VISIBLE);
        }
        TextView text_title_1 = listLayout.findViewById(R.id.card_text_1);
        TextView text_title_2 = listLayout.findViewById(R.id.card_text_2);
        TextView text_title_3 = listLayout.findViewById(R.id.card_text_3);

        ImageView img_title_1 = listLayout.findViewById(R.id.card_img_1);
        ImageView img_title_2 = listLayout.findViewById(R.id.card_img_2);
        ImageView img_title_3 = listLayout.findViewById(R.id.card_img_3);

        LinearLayout ll_1 = listLayout.findViewById(R.id.card_ll1);
        LinearLayout ll_2 = listLayout.findViewById(R.id.card_ll2);
        LinearLayout ll_3 = listLayout.findViewById(R.id.card_ll3);

        text_title_1.setText(cardBean.getCard_1_title());
        text_title_2.setText(cardBean.getCard_2_title());
        text_title_3.setText(cardBean.getCard_3_title());

        Glide.with(context).load(url + cardBean.getCard_1_icon()).apply(
                new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(img_title_1);

        Glide.with(context).load(url + cardBean.getCard_2_icon()).apply(
                new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(img_title_2);

        Glide.with(context).load(url + cardBean.getCard_3_icon()).apply(
                new RequestOptions()
                        .placeholder(R.drawable.ic_launcher)
                        .error(R.drawable.ic_launcher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(img_title_3);

        // A non-empty app id takes precedence over the URL. A null or empty id falls through to
        // the URL, which opens WebActivity whenever it is non-null, even if it is empty. When both
        // are absent the tap does nothing.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardBean.getCard_1_actionAppId() != null && !cardBean.getCard_1_actionAppId().equals("")) {
                    SerchAppByiD(cardBean.getCard_1_actionAppId());
                } else {
                    if (cardBean.getCard_1_actionUrl() != null) {
                        Intent intent_web = new Intent(context, WebActivity.class);
                        intent_web.putExtra("url", cardBean.getCard_1_actionUrl());
                        startActivity(intent_web);
                    }
                }
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardBean.getCard_2_actionAppId() != null && !cardBean.getCard_2_actionAppId().equals("")) {
                    SerchAppByiD(cardBean.getCard_2_actionAppId());
                } else {
                    if (cardBean.getCard_2_actionUrl() != null) {
                        Intent intent_web = new Intent(context, WebActivity.class);
                        intent_web.putExtra("url", cardBean.getCard_2_actionUrl());
                        startActivity(intent_web);
                    }
                }
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cardBean.getCard_3_actionAppId() != null && !cardBean.getCard_3_actionAppId().equals("")) {
                    SerchAppByiD(cardBean.getCard_3_actionAppId());
                } else {
                    if (cardBean.getCard_3_actionUrl() != null) {
                        Intent intent_web = new Intent(context, WebActivity.class);
                        intent_web.putExtra("url", cardBean.getCard_3_actionUrl());
                        startActivity(intent_web);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Posts the stored token, a fixed area and the app id to /rest/client/app/info2. The base
     * address here is read from the "ip" and "port" preferences, not from the UrlConfig2017 values
     * used for the icons.
     */
    private void SerchAppByiD(String appId) {
        ProgressDialog proressDialog = new ProgressDialog(getContext());
        proressDialog.setMessage("正在加载...");
        Map<String, String> resParam = new HashMap<String, String>();
        resParam.put("token", PreferencesUtils.getString(getContext(), "tokenCacheKey", null));
        resParam.put("area", "湖南");
        resParam.put("appID", appId);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        NoHttpCallBack.getInstance().requestStringPost(getContext(), 0, null, resParam, url + "/rest/client/app/info2", new NoHttpListener<String>() {
            @Override
            public void onSucceed(int what, String result) {
                appbean = MyTools.getGson().fromJson(result, AppBean.class);
                // The light app counts as installed when its start file exists under
                // APP_SDCARD_DIR/www/light. Whether that file exists decides between launching and
                // downloading.
                File tempFile = new File(BaseApplication.APP_SDCARD_DIR + "/www/light/" + appbean.STARTINFO);
                if (tempFile.exists()) {
                    Intent intent = new Intent(context, com.caldanor.zsyw.apps.WebActivity.class);
                    // HTML escaping is turned off so that characters such as '=' in the extra data
                    // are not written as unicode escapes in the JSON handed to the next activity.
                    Gson gsons = new GsonBuilder().disableHtmlEscaping().create();
                    UserInfo userInfo = gsons.fromJson(PreferencesUtils.getString(context, "userInfoCacheKey"), UserInfo.class);
                    // ACTIVITY is split at "?": the part before it goes out as name2 and the query
                    // part becomes the extra data. For example, "list.html?id=7" for the
                    // performance-optimisation order gives name2 "list.html" and extra data
                    // "id=7@listType=1". Complaint and fault orders get listType=3, and any other
                    // name leaves the extra data as loaded from preferences.
                    String[] data = appbean.ACTIVITY.split("\\?");
                    if (appbean.NAME.equals("性能优化工单")) {
                        userInfo.setExtraData(data[1] + "@listType=1");
                    } else if (appbean.NAME.equals("投诉工单")) {
                        userInfo.setExtraData(data[1] + "@listType=3");
                    } else if (appbean.NAME.equals("故障工单")) {
                        userInfo.setExtraData(data[1] + "@listType=3");
                    }
                    String huaweiJson = gsons.toJson(userInfo);
                    intent.putExtra("name1", huaweiJson);
                    intent.putExtra("name2", data[0]);
                    context.startActivity(intent);
                } else {
                    // When the start file is missing, the package is fetched from DOWNLOADURL and
                    // saved as the app id plus ".zip".
                    ApkDownloader apkDownloader = new ApkDownloader(context, appbean);
                    apkDownloader.doDownload(appbean.DOWNLOADURL, appbean.APP_ID + ".zip", appbean, null);
                }
                // Logs the raw response after the launch or download has been started.
                Log.d("CardFragment", result);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }
}
