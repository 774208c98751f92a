/*
 * Launches an external question-and-answer application, the package in PKG_NAME, on a chosen
 * action. Each public action method fills a fresh HashMap with an "action" entry, plus extra
 * entries for some actions, and hands it to startPltAppWithAttr. That method checks that the
 * package is installed and looks for a launchable activity, first by the MAIN action and then by a
 * second custom action. It starts the first match with the map copied into the Intent extras. The
 * Context given to getInstance is the only shared state, used for every lookup, toast and launch.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivetia.terminal20170418.common.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用平台上其他应用、平台应用及平台支撑工具类
 */
@SuppressWarnings("unused")
public class InvokeTool {
    /**
     * Holds the last instance built by getInstance.
     */
    private static InvokeTool platform = null;
    private Context mContext;

    private InvokeTool() {
    }

    private void setContext(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * The field is cleared before the null check, so each call builds a new instance bound to the
     * context passed in. A later call with another context does not change instances already
     * handed out.
     */
    public static InvokeTool getInstance(Context context) {
        platform = null;
        if (null == platform) {
            platform = new InvokeTool();
            platform.setContext(context);
        }
        return platform;
    }



    /***************************
     * 智能问答 action：identify
     **************************/
    public void identify() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_IDENTIFY);
        startPltAppWithAttr(PKG_NAME, data);
    }


    /****************************
     * 智能问答 action：ask
     ***************************/
    public void ask() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_ASK);
        startPltAppWithAttr(PKG_NAME, data);
    }

    /****************************
     * 智能问答 action：ask
     ***************************/
    public void ask(String questionContent) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_ASK);
        // The question text is passed under "questionContent" next to the action; a null argument
        // is stored as a null string extra.
        data.put(KEY_QUESTION_CONTENT, questionContent);
        startPltAppWithAttr(PKG_NAME, data);
    }


    /****************************
     * 智能问答 action：kqa
     ***************************/
    public void kqa() {
        Map<String, String> data = new HashMap<String, String>();
        // The key is non-empty, so the empty action value is still copied into the extras.
        data.put(ACTION_NAME, "");
        startPltAppWithAttr(PKG_NAME, data);
    }

    /****************************
     * 智能问答 action：myQuestion
     ***************************/
    public void myQuestion() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_MYQUESTION);
        startPltAppWithAttr(PKG_NAME, data);
    }

    /****************************
     * 智能问答 action：myAnswer
     ***************************/
    public void myAnswer() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_MYANSWER);
        startPltAppWithAttr(PKG_NAME, data);
    }

    /****************************
     * 智能问答 action：knowledgeDetail
     ***************************/
    public void knowledgeDetail(String type, String id) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(ACTION_NAME, ACTION_KNOWLEDGE_DETAIL);
        // The "type" and "id" keys go to the target app as plain string extras, next to the
        // knowledgeDetail action.
        data.put("type", type);
        data.put("id", id);
        startPltAppWithAttr(PKG_NAME, data);
    }


    /**
     * 启动视图启动应用并带有参数
     */
    public void startPltAppWithAttr(String pkgName, Map<String, String> data) {
        PackageInfo info = null;
        try {
            // An empty package name is handled as not installed, which leads to the same toast as
            // a missing package.
            if (TextUtils.isEmpty(pkgName)) {
                info = null;
            } else {
                info = mContext.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
            e.printStackTrace();
        }
        // Both failure paths end here: the user gets a toast and nothing is launched.
        if (info == null) {
            Util.ToastUtil.showToast(mContext, "您还未安装[家客响应]应用,请至应用仓库下载安装！");
            return;
        }
        // First attempt: a MAIN-action activity in the DEFAULT category, limited to the target
        // package by setPackage.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage(info.packageName);
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager()
                .queryIntentActivities(intent, 0);
        // If no MAIN activity resolves, a second intent with the custom action is tried. When that
        // also finds nothing, a toast explains and the method returns.
        if (resolveInfoList.size() <= 0) {
            intent = new Intent("com.caldanor.zsyw.APP");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(info.packageName);
            resolveInfoList = mContext.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (resolveInfoList.size() <= 0) {
                Util.ToastUtil.showToast(mContext, "您的应用不符合平台规范,请先至应用仓库获取平台应用！");
                return;
            }
        }
        // Only the first resolved activity is used. When several match, the order returned by
        // queryIntentActivities decides which one starts.
        ResolveInfo resolveinfo = resolveInfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            ComponentName cn = new ComponentName(packageName, className);
            // Setting an explicit component makes the launch go straight to the resolved activity
            // instead of resolving the intent again.
            intent.setComponent(cn);
            Bundle bundle = new Bundle();
            // Empty or null keys are skipped. Every other entry becomes a string extra, so the
            // target app reads values such as "action" with getString.
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    bundle.putString(key, data.get(key));
                }
            }

            intent.putExtras(bundle);
            // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws when startActivity is called.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Extra keys and action values shared with the target app; both sides must use the same
     * strings.
     */
    private static final String KEY_QUESTION_CONTENT = "questionContent";
    private static final String PKG_NAME = "com.caldanor.kqa";
    private static final String ACTION_NAME = "action";
    private static final String ACTION_MYQUESTION = "myQuestion";
    private static final String ACTION_MYANSWER = "myAnswer";
    private static final String ACTION_KNOWLEDGE_DETAIL = "knowledgeDetail";
    private static final String ACTION_IDENTIFY = "identify";
    private static final String ACTION_ASK = "ask";







}
