/*
 * Lets the user pick one of four skins, marks the current choice with a check image, and stores
 * that choice under the "appTheme" preference. On start, the stored string decides which of the
 * four ImageViews gets the aa_choose_skin drawable. Three rows ask SkinManager to load a named
 * .skin file; only its onSuccess callback posts a code (1, 2 or 4) to handler. The default row
 * restores the default theme and posts 3 straight away. handler then resets all marks, broadcasts
 * "updateTheme", marks the chosen row and saves its key, so a failed skin load leaves the stored
 * choice unchanged.
 */
package com.brivetia.terminal20170418.component.main.my.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.trinea.android.common.util.PreferencesUtils;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.widget.ActivityRoot;

import droid.app.hp.work.R;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.loader.SkinManager;

public class SetThemeActivity extends ActivityRoot {

    /**
     * Check-mark images for the four rows. They are assigned in initViews and repainted by
     * handler, which only receives messages from click listeners that initViews installs after
     * assigning them.
     */
    ImageView yidongImg;

    ImageView liantongImg;

    ImageView tianjinImg;

    ImageView defaultImg;

    private Context mContext ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext=this;
        initViews();

    }

    private void  initViews(){

        // The title-bar id is assigned ahead of setContentView and the getCustomeTitleBar call
        // below; keep that order when editing.
        this.customeTitleBarResId = R.id.main_more_titleBar;
        setContentView(R.layout.activity_set_theme);


        this.getCustomeTitleBar().getLeftBackButton().setVisibility(View.VISIBLE);
        setTitle("更换主题");

        LinearLayout yidong =  (LinearLayout) this.findViewById(R.id.yidong);
        LinearLayout liantong =(LinearLayout) this.findViewById(R.id.liantong);
        LinearLayout tianjinLayout = (LinearLayout)this.findViewById(R.id.tianjin);
        LinearLayout defaultLayout = (LinearLayout)this.findViewById(R.id.defaultLayout);


         yidongImg = (ImageView) this.findViewById(R.id.yidongImg);
         liantongImg = (ImageView) this.findViewById(R.id.liantongImg);
        tianjinImg = (ImageView) this.findViewById(R.id.tianjinImg);
         defaultImg = (ImageView) this.findViewById(R.id.defaultImg);


        // A missing key reads as the empty string and gets the default mark. So do "DEFAULT" and
        // any unrecognised value: a stored "FOO" marks defaultImg.
        String themeType = PreferencesUtils.getString(this,"appTheme","");
        if(TextUtils.isEmpty(themeType)){
            defaultImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
        }else{
            if(themeType.equals("YIDONG")){

                yidongImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
            }else if(themeType.equals("LIANTONG")){
                liantongImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
            }else if(themeType.equals("TIANJIN")){
                tianjinImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
            }else if(themeType.equals("DEFAULT")){
                defaultImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
            }else{
                defaultImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.aa_choose_skin));
            }
        }

        yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the file name is passed. onSuccess does not touch views itself; it posts
                // code 1 so the view and preference updates run in handleMessage on handler's
                // looper.
                SkinManager.getInstance().loadSkin("themeyidong.skin", new SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        LogUtils.i("正在切换中");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.i("切换成功");
                        handler.sendEmptyMessage(1);

                    }

                    @Override
                    public void onFailed(String errMsg) {
                        // Nothing is posted on failure, so the marks and the stored appTheme keep
                        // the previous choice.
                        LogUtils.i("切换失败:"+errMsg);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Download progress is only logged; the UI shows no progress.
                        LogUtils.i("皮肤文件下载中:"+progress);
                    }

                });
            }
        });

        liantong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first row, with themeliantong.skin; success posts code 2, which
                // handleMessage maps to LIANTONG.
                SkinManager.getInstance().loadSkin("themeliantong.skin", new SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        LogUtils.i("正在切换中");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.i("切换成功");

                        handler.sendEmptyMessage(2);

                    }

                    @Override
                    public void onFailed(String errMsg) {
                        LogUtils.i("切换失败:"+errMsg);
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.i("皮肤文件下载中:"+progress);
                    }

                });
            }
        });

        tianjinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinManager.getInstance().loadSkin("themetianjin.skin", new SkinLoaderListener() {
                    @Override
                    public void onStart() {
                        LogUtils.i("正在切换中");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.i("切换成功");
                        // Code 4, not 3, is used here because 3 belongs to the default row;
                        // handleMessage maps 4 to TIANJIN.
                        handler.sendEmptyMessage(4);

                    }

                    @Override
                    public void onFailed(String errMsg) {
                        LogUtils.i("切换失败:"+errMsg);
                    }

                    @Override
                    public void onProgress(int progress) {
                        LogUtils.i("皮肤文件下载中:"+progress);
                    }

                });
            }
        });

        defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener is involved here. Code 3 is posted right after the restore call, so
                // the default mark and the DEFAULT key are written without waiting for any
                // callback.
                SkinManager.getInstance().restoreDefaultTheme();
                handler.sendEmptyMessage(3);
            }
        });
    }
    /**
     * Codes: 1 YIDONG, 2 LIANTONG, 4 TIANJIN, 3 DEFAULT. Created in a field initialiser, so it
     * binds to the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // All four marks are cleared first, so exactly one is checked after a known code; a
            // code outside 1 to 4 would leave none checked.
            yidongImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_un));
            liantongImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_un));
            tianjinImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_un));
            defaultImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_un));

            // The "updateTheme" broadcast is sent for every message, before the new key is stored
            // below.
            Intent intent = new Intent();
            intent.setAction("updateTheme");
            sendBroadcast(intent);

            if(msg.what == 1){
                yidongImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_skin));
                // The literal written here must match the one initViews compares, or the next
                // launch falls back to the default mark.
                PreferencesUtils.putString(getBaseContext(),"appTheme","YIDONG");

            }
            if(msg.what ==2){
                liantongImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_skin));
                PreferencesUtils.putString(getBaseContext(),"appTheme","LIANTONG");
            }
            if(msg.what ==4){
                tianjinImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_skin));
                PreferencesUtils.putString(getBaseContext(),"appTheme","TIANJIN");

            }
            if(msg.what ==3){
                defaultImg.setImageDrawable(ContextCompat.getDrawable(SetThemeActivity.this,R.drawable.aa_choose_skin));
                PreferencesUtils.putString(getBaseContext(),"appTheme","DEFAULT");
            }

            // Returning false does not claim the message, so Handler.handleMessage also runs. This
            // Handler is not subclassed, so that call does nothing more.
            return false;
        }
    });
}
