/*
 * Feedback screen: a tap on the submit button rejects blank input with a toast, otherwise posts
 * the text as advice type "1" to the server's advice endpoint. The request also carries the cached
 * area name and login token from preferences when present, plus fixed appid, version and type
 * fields, and a toast reports success while failures show nothing.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.JsonSyntaxException;
import com.caldanor.component.nohttp.rest.Response;
import com.brivetia.hn_heyunwei.activity.BaseActivity;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.UrlConfig2017;
import com.brivetia.terminal20170418.beans.AreaBean;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  用户反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback2);
        setTitleBarVisible(true);
        setTitle("反馈");
        ed=(EditText) findViewById(R.id.feedback_ed);
        findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the emptiness check trims; the text is sent untrimmed, so "  hi " goes as
                // typed.
                if(ed.getText().toString().trim().equals("")){
                    Util.ToastUtil.showToast(FeedBackActivity.this,"内容不能为空");
                }else {
                    submitAdvice("1", ed.getText().toString());
                }
            }
        });
    }

    @Override
    public boolean translucentStatusBar() {
        return true;
    }

    //保存反馈
    private void submitAdvice(String advType, String comment){
        AreaBean mAreaBean;
        String area = null;
        String areaJson = PreferencesUtils.getString(this, "areaBeanCacheKey", null);
        // If no area is cached, Gson returns null for a null string and reading NAME throws, which
        // the second catch swallows; malformed JSON lands in the first catch. Either way area
        // stays null and is left out of the request.
        try {
            mAreaBean = MyTools.getGson().fromJson(areaJson, AreaBean.class);
            area = mAreaBean.NAME;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }catch (Exception e){
        }

        String token = PreferencesUtils.getString(this, "tokenCacheKey", null);

        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(area)){
            map.put("area", area);
        }
        if (!TextUtils.isEmpty(token)){
            map.put("token", token);
        }
        map.put("appid", "-2");
        map.put("version", "2");
        map.put("type", "LIGHT");
        map.put("advtype", advType);
        map.put("content", comment);

        String iplink = "http://" + PreferencesUtils.getString(this, "ip") + ":" + PreferencesUtils.getString(this, "port") + UrlConfig2017.workplace;

        // The listener shows a toast on success and ignores failures; the input is not cleared
        // after sending.
        NoHttpCallBack.getInstance().requestStringPost(
                context,
                0,
                null,
                map,
                iplink+"/rest/client/advice/add",
                new NoHttpListener<String>() {
                    @Override
                    public void onSucceed(int what, String response) {
                        Util.ToastUtil.showToast(context, "提交成功");
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                }, false, false
        );

    }
}
