/*
 * Builds the personal "my" tab: it inflates the layout, registers this fragment as the click
 * listener for each row and icon, and fills in the user's name and round avatar. The name is first
 * read from cached preferences in onCreateView, then replaced in onResume by the IM client's local
 * user record. onResume also stores that record in localUserInfoProvider, and the header click
 * checks it. Most clicks just start another activity. Two do more: the QR icon posts to the server
 * for scan settings before opening the scanner, and logout asks for confirmation before logging
 * out and opening the OAuth login screen. A voice-dictation helper parses recognizer JSON into
 * plain text and shows it in a dialog.
 */
package com.brivetia.terminal20170418.component.main.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.OnResponseListener;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.qrcode.CaptureActivity;
import com.brivetia.hn_heyunwei.activity.LoginByOauthActivity;
import com.brivetia.terminal20170418.BaseFragment;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.beans.UniSearchConfigBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.component.main.main.WebActivity;
import com.brivetia.terminal20170418.component.main.my.material.MaterialListActivity;
import com.brivetia.terminal20170418.component.main.my.set.AboutActivity;
import com.brivetia.terminal20170418.component.main.my.set.ChangePasswordActivity;
import com.brivetia.terminal20170418.component.main.my.set.FeedBackActivity;
import com.brivetia.terminal20170418.component.main.my.set.SetActivity;
import com.brivetia.terminal20170418.component.search.SearchActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.launch.LoginActivity;
import com.renvovan.rainbowchat.logic.more.UserActivity;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;
import com.renvovan.rainbowchat.utils.ToolKits;

import droid.app.hp.work.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view of the layout itself, so onClick dispatches on the view id instead
 * of using per-view listeners.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout more_myhuida,more_about;


    public MyFragment() {
        // Required empty public constructor
    }

    private LinearLayout headLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.my_fragment, container, false);
        mMormalToolbar = (RelativeLayout) fragmentView.findViewById(R.id.mormalToolbar);
        dynamicAddView(mMormalToolbar, "background", R.color.colorPrimary);
        mMy_search = (ImageView) fragmentView.findViewById(R.id.my_search);
        mMy_search.setOnClickListener(this);
        mMy_qr_code = (ImageView) fragmentView.findViewById(R.id.my_qr_code);
        mMy_qr_code.setOnClickListener(this);
        mMy_tv_name = (TextView) fragmentView.findViewById(R.id.my_tv_name);
        mMy_tv_name.setOnClickListener(this);
        mMy_iv_head = (ImageView) fragmentView.findViewById(R.id.my_iv_head);
        mMy_data = (LinearLayout) fragmentView.findViewById(R.id.my_data);
        mMy_data.setOnClickListener(this);
        mMy_setting = (LinearLayout) fragmentView.findViewById(R.id.my_setting);
        mMy_setting.setOnClickListener(this);
        fragmentView.findViewById(R.id.changePass).setOnClickListener(this);
        headLayout = (LinearLayout) fragmentView.findViewById(R.id.headLayout);
        more_myhuida = (LinearLayout) fragmentView.findViewById(R.id.more_myhuida);
        more_about = (LinearLayout) fragmentView.findViewById(R.id.more_about);
        // Kept as a local because only its listener is needed after setup.
        LinearLayout button = (LinearLayout) fragmentView.findViewById(R.id.logout);
        button.setOnClickListener(this);

        // myfragment 界面的点击事件
        headLayout.setOnClickListener(this);
        more_myhuida.setOnClickListener(this);
        more_about.setOnClickListener(this);


        // Shows the cached name right away so the label is filled before onResume can replace it
        // with the IM nickname.
        setData();

        return fragmentView;
    }

    private void setData() {
        // The empty-string default keeps setText from ever receiving null when nothing has been
        // cached.
        String userName = PreferencesUtils.getString(context, "userAllInfoCacheKey", "");
        mMy_tv_name.setText(userName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 获得用户数据容器
        RosterElementEntity localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        // Saved for onClick, where a null value makes the header click do nothing.
        localUserInfoProvider = localUserInfo;

        if (localUserInfo != null) {
            // Overwrites the preference name from setData only when the IM client has a local
            // user.
            mMy_tv_name.setText(localUserInfo.getNickname());
        }

        // 用户头像加载
        RosterElementEntity u = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        if (u != null) {
            //显示用户自已的头像
            new ShowUserAvatar(getActivity(), u.getUser_uid(), mMy_iv_head, true, 120, 120) {
                @Override
                protected void avatarUpdate(Bitmap cachedAvatar) {
                    // The cached bitmap is passed through ToolKits.toRound before display, and
                    // nothing is drawn when the helper holds no image view.
                    if (viewAvatar != null)
                        viewAvatar.setImageBitmap(ToolKits.toRound(getActivity(), cachedAvatar));
                }
            }.showCahedAvatar();
        }
    }

    /**
     * Click method.
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        // Ids not listed fall to default and are ignored.
        switch (v.getId()) {
            case R.id.my_search:
                Intent intent2 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.my_qr_code:
                loadUniQrcodeConfigData();
                break;
            case R.id.headLayout:
                // Stays null when onResume found no local user, so the user page never opens
                // without user data.
                if (localUserInfoProvider != null) {
                    Intent userIntent = new Intent(getActivity(), UserActivity.class);
                    startActivity(userIntent);
                }
                break;

            //设置跳转
            case R.id.my_setting:
                Intent settingIntent = new Intent(getActivity(), SetActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.more_myhuida:
                Intent myFeedBack = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(myFeedBack);
                break;
            case R.id.more_about:
                Intent myAbout = new Intent(getActivity(), AboutActivity.class);
                startActivity(myAbout);
                break;
            case R.id.my_data:
                // Started through the host activity with the stored context field, unlike the
                // other branches, which call the fragment's startActivity.
                Intent dataIntent = new Intent(context, MaterialListActivity.class);
                getActivity().startActivity(dataIntent);
                break;
            case R.id.logout:
                exitLogout();
                break;
            case R.id.changePass:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * 判断是否退出登陆
     */
    private void exitLogout() {
        // The dialog can be cancelled with back. The confirm button dismisses it before starting
        // logout, and the cancel button only cancels it.
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(getContext());
        alterDialog.setTitle("提示");
        alterDialog.setMessage("确定要退出登录系统吗");
        alterDialog.setCancelable(true);

        alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The Observer's update runs once logout has finished, so the login screen opens
                // only after the session is torn down.
                LoginActivity.doLogoutNoConfirm(MyApplication.getInstance2(), false, new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        // Starts the activity from the application context, which is why the
                        // new-task flag below is required.
                        Context ctx = MyApplication.getInstance2();
                        // 启动登录页面
                        Log.d("debug---","MyFragment启动登陆页");
                        Intent iLogin = new Intent(getActivity(), LoginByOauthActivity.class);
                        iLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 否则无法启动（因我们传入的Context上下文是application类型而不是activity类型）
                        ctx.startActivity(iLogin);
                    }
                });
            }
        });
        alterDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alterDialog.show();
    }


    private void loadUniQrcodeConfigData() {
        // Stays null if no area JSON is cached or parsing fails. Gson returns null for a null
        // string, so reading NAME then throws and is swallowed by the generic catch.
        String area = null;
        String areaJson = PreferencesUtils.getString(getContext(), "areaBeanCacheKey", null);
        try {
            AreaBean mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        String token = PreferencesUtils.getString(getContext(), "tokenCacheKey", null);
        String url = "http://" + PreferencesUtils.getString(context, "ip") + ":" + PreferencesUtils.getString(context, "port") + UrlConfig2017.workplace;
        Request<String> req = NoHttp.createStringRequest(url + "/rest/client/Scan/query", RequestMethod.POST);
        // Area and token are sent only when non-empty, so the server gets neither parameter when
        // nothing is cached.
        if (!TextUtils.isEmpty(area)) {
            req.add("area", area);
        }
        if (!TextUtils.isEmpty(token)) {
            req.add("token", token);
        }

        // Shown before the request is queued. onFinish dismisses it, so it closes whether the call
        // succeeds or fails.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载二维码扫描配置...");
        pd.show();

        // Each QR click creates a new queue with six worker threads, and the request is tagged
        // with what value 0.
        RequestQueue mRequestQueue = NoHttp.newRequestQueue(6);
        mRequestQueue.add(0, req, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtils.d("扫描 = " + response.get());
                try {
                    // The body must be a JSON object with a "list" array. Each element is mapped
                    // to UniSearchConfigBean, and the list is handed to the scanner under the key
                    // "mUniSearchConfigBeanList".
                    JSONObject mJSONObject = new JSONObject(response.get());

                    JSONArray jarray = mJSONObject.getJSONArray("list");
                    List<UniSearchConfigBean> mUniSearchConfigBeanList = MyTools.getGson().fromJson(jarray.toString(), new TypeToken<List<UniSearchConfigBean>>() {
                    }.getType());
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    // The cast holds because Gson builds a java.util.ArrayList for a List target
                    // type, and ArrayList implements Serializable.
                    intent.putExtra("mUniSearchConfigBeanList", (Serializable) mUniSearchConfigBeanList);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onFinish(int what) {
                pd.dismiss();
            }
        });
    }

    private ImageView mMy_search;
    private ImageView mMy_qr_code;
    private TextView mMy_tv_name;
    private ImageView mMy_iv_head;
    private RelativeLayout mMormalToolbar;
    private LinearLayout mMy_data, mMy_setting;
    /**
     * Null until onResume runs, and null again after any resume where the IM client has no local
     * user.
     */
    private RosterElementEntity localUserInfoProvider;


    /**
     * 初始化语音识别对象
     *
     * @param context
     */
    public void initSpeech(Context context) {
        //1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        //2.设置accent、language等参数
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        //3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                if (!isLast) {
                    String voice = recognizerResult.getResultString();
                    // Overwritten by each partial result, so it holds only the most recent parsed
                    // text.
                    result = parseVoice(voice);
                    showLongMessageDialog(result);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Errors are only logged, and nothing is shown to the user.
                Log.e("111111111111", "11111111111111111");
            }
        });
        //4.显示dialog，接收语音输入
        mDialog.show();
        //5.获取默认窗口，然后取出里面的标题，然后去掉原有标题
        ((TextView) mDialog.getWindow().getDecorView().findViewWithTag("textlink")).setText("");
    }
    private String result;

    /**
     * 获取听写结果
     *
     * @param s
     * @return
     */
    public String parseVoice(String s) {
        // Joins the first candidate word of each segment. For ws of
        // [{cw:[{w:"hello"}]},{cw:[{w:"world"}]}], the result is "helloworld". A segment with an
        // empty cw list throws, and an input with no ws array throws on the loop.
        Gson gson = new Gson();
        WebActivity.Voice voiceBean = gson.fromJson(s, WebActivity.Voice.class);
        StringBuffer sb = new StringBuffer();
        ArrayList<WebActivity.Voice.WSBean> ws = voiceBean.ws;
        for (WebActivity.Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * 在对话框显示语音识别内容
     */
    private void showLongMessageDialog(String text) {
        // A message dialog titled with the recognition header. Its single cancel action only
        // dismisses it.
        QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("识别内容")
                .setMessage(text)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create();
        qmuiDialog.show();
    }

    /**
     * Models the dictation JSON shape: a ws array whose entries hold a cw array of candidates,
     * each with a word w. Its fields are typed with the nested classes of WebActivity.Voice.
     */
    public class Voice {
        public ArrayList<WebActivity.Voice.WSBean> ws;

        public class WSBean {
            public ArrayList<WebActivity.Voice.CWBean> cw;
        }

        public class CWBean {
            public String w;
        }
    }
}
