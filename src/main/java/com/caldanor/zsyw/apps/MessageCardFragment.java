/*
 * Shows a message card with an image and up to three message titles, and opens a local web page
 * listing notices when "more" is tapped. Each resume or refresh first draws the JSON cached under
 * "msg", then posts the user's company id as cityCode and redraws from the reply. The reply is
 * parsed on the UI thread and cached as the new "msg" value.
 */
package com.caldanor.zsyw.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.trinea.android.common.util.PreferencesUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;
import com.brivetia.terminal20170418.component.main.home.HomeFragment;

import droid.app.hp.work.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with HomeFragment, which lets a home-screen refresh rerun the load through refresh().
 */
public class MessageCardFragment extends Fragment implements HomeFragment.RefreshCallBask {
    private View view;
    private TextView tv1, tv2, tv3;
    private ImageView img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messagecard, container, false);
        HomeFragment.SetCallBack(this);
        initview();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The more link opens a fixed notice-list route, so it does not depend on any loaded message.
     */
    private void initview() {
        tv1 = view.findViewById(R.id.tv_msg1);
        tv2 = view.findViewById(R.id.tv_msg2);
        tv3 = view.findViewById(R.id.tv_msg3);
        img = view.findViewById(R.id.img_msg);
        view.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The web content lives in this folder on external storage; if it is absent a
                // toast is shown and nothing opens.
                File f = new File("/mnt/sdcard/www/hnqyy");
                if (!f.exists()) {
                    Util.ToastUtil.showToast(getContext(),"您没有安装此应用，请到应用仓库下载");
                    return;
                }

                Intent intent=new Intent(getActivity(),WebActivity.class);
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                UserInfo userInfo = gson.fromJson(PreferencesUtils.getString(getActivity(),
                        "userInfoCacheKey"), UserInfo.class);
                // A fixed route string is put into the user's extra data, and the whole user
                // record is passed to WebActivity as JSON.
                String name="typeCn=1@routeName=tzlb";
                userInfo.setExtraData(name);
                String user= gson.toJson(userInfo);
                intent.putExtra("name1",user);
                Log.e("------------------",user+"--");
                intent.putExtra("name2","hnqyy/index.html");
                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * Called from onResume and refresh(), so the cached card is drawn before every network reload.
     */
    private void initData() {
        String message = PreferencesUtils.getString(getContext(), "msg", "");
        try {
            // An empty cached string yields null, which skips drawing; parse errors are swallowed
            // and the network load still runs.
            Message message1 = MyTools.getGson().fromJson(message, Message.class);

            if (message1 != null) {

                // The card and first title appear only when at least one result exists; the second
                // and third titles are filled only if those entries exist.
                if (message1.getResultList().size() > 0) {
                    view.findViewById(R.id.fragment_message).setVisibility(View.VISIBLE);
                    // The cached path shows the banner placeholder while loading and also when the
                    // image fails.
                    Glide.with(getActivity())
                            .load(message1.getImagUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.banner_b)
                                    .error(R.drawable.banner_b)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)).
                            into(img);
                    tv1.setText(message1.getResultList().get(0).getItemTitle());
                    if (message1.getResultList().size() > 1) {

                        tv2.setText(message1.getResultList().get(1).getItemTitle());
                        view.findViewById(R.id.line_msg1).setVisibility(View.VISIBLE);
                    }
                    if (message1.getResultList().size() > 2) {
                        tv3.setText(message1.getResultList().get(2).getItemTitle());
                        view.findViewById(R.id.line_msg2).setVisibility(View.VISIBLE);
                    }


                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (Exception e){}

        // The city code comes from the "companyid" field of the raw cached user JSON; if that JSON
        // cannot be read, an empty code is sent.
        String user = PreferencesUtils.getString(getActivity(), "userInfoCacheKey");
        String cityCode = "";
        try {
            cityCode = new JSONObject(user).getString("companyid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cityCode", cityCode);
        final String json = new Gson().toJson(map);

        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        String ip = PreferencesUtils.getString(getContext(), "ip");
        String por = PreferencesUtils.getString(getContext(), "port");
        String url = "http://" + ip + ":" + por;
        // The request is asynchronous, and its reply is handled on an OkHttp worker thread.
        Request request = new Request.Builder().post(body).url(UrlConfig2017.MESSAGE).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String js =  response.body().string();
                final Activity activity = getActivity();
                // A null activity means the fragment has been detached, so the reply is ignored.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("信息通知", js + "--" + json);
                        Gson gson = new Gson();
                        try {
                            Message message = gson.fromJson(js, Message.class);
                            // The reply is cached before it is drawn, so the next initData shows
                            // it immediately.
                            PreferencesUtils.putString(getContext(), "msg", js);

                            if (message.getResultList().size() > 0) {
                                view.findViewById(R.id.fragment_message).setVisibility(View.VISIBLE);
                                Glide.with(getActivity())
                                        .load(message.getImagUrl())
                                        .into(img);
                                tv1.setText(message.getResultList().get(0).getItemTitle());
                                if (message.getResultList().size() > 1) {

                                    tv2.setText(message.getResultList().get(1).getItemTitle());
                                    view.findViewById(R.id.line_msg1).setVisibility(View.VISIBLE);
                                } else {
                                    tv2.setText("");
                                    view.findViewById(R.id.line_msg1).setVisibility(View.GONE);
                                }
                                if (message.getResultList().size() > 2) {
                                    tv3.setText(message.getResultList().get(2).getItemTitle());
                                    view.findViewById(R.id.line_msg2).setVisibility(View.VISIBLE);
                                } else {
                                    tv3.setText("");
                                    view.findViewById(R.id.line_msg2).setVisibility(View.GONE);
                                }


                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }

            // A failed request leaves the card showing whatever the cache drew.
            @Override
            public void onFailure(Call arg0, IOException arg1) {

            }

        });
    }

    @Override
    public void refresh() {
        initData();
    }
}
