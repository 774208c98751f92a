/*
 * Launches activities of the com.caldanor.kqa package from the host app, with one public method
 * per feature. Each feature method fills a string map with an "action" entry and any extra
 * parameters, then passes it to startPltAppWithAttr with the fixed package name. That method
 * checks that the package is installed and finds a launchable activity in it. It then copies the
 * map into intent extras and starts the activity, showing a toast and returning early when either
 * check fails. Every launch uses the context stored by getInstance, so getInstance must be called
 * first.
 */
package com.caldanor.kqa.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import droid.app.hp.api.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvokeTool {


    private final static String PKG_NAME = "com.caldanor.kqa";
    /**
     * Extra key under which each feature method puts its action value; the launched app reads the
     * feature from it.
     */
    private final static String ACTION_NAME = "action";

    private final static String KEY_QUESTION_CONTENT = "questionContent";
    private final static String ACTION_ASK = "ask";
    private final static String ACTION_MYQUESTION = "myQuestion";
    private final static String ACTION_KNOWLEDGE_DETAIL = "knowledgeDetail";
    private final static String ACTION_IDENTIFY = "identify";

    private Context mContext;
    /**
     * Holds the last instance returned by getInstance.
     */
    private static InvokeTool platform;

    private InvokeTool() {
    }

    private void setContext(Context context) {
        mContext = context;
    }

    public static InvokeTool getInstance(Context mContext) {
        // Each call builds a new instance bound to the given context, so the context passed here
        // is the one every later launch on the returned object uses.
        platform = null;
        if (platform == null) {
            platform = new InvokeTool();
            platform.setContext(mContext);
        }
        return platform;
    }


    /**
     * 识别
     */
    public void identify() {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_NAME, ACTION_IDENTIFY);
        startPltAppWithAttr(PKG_NAME, map);
    }


    /**
     * 问答
     */
    public void ask() {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_NAME, ACTION_ASK);
        startPltAppWithAttr(PKG_NAME, map);
    }

    /**
     * 知识问答
     *
     * @param questionContent 问题
     */
    public void ask(String questionContent) {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_NAME, ACTION_ASK);
        // A null questionContent is still stored and ends up as a null string extra.
        map.put(KEY_QUESTION_CONTENT, questionContent);
        startPltAppWithAttr(PKG_NAME, map);
    }

    /**
     * 智能客服
     */
    public void kqa() {
        Map<String, String> map = new HashMap<>();
        // The empty action value still goes into the extras, because only empty keys are skipped
        // when the bundle is built.
        map.put(ACTION_NAME, "");
        startPltAppWithAttr(PKG_NAME, map);
    }


    /**
     * 查看我的问题
     */
    public void myQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_NAME, ACTION_MYQUESTION);
        startPltAppWithAttr(PKG_NAME, map);
    }

    /**
     * 知识点详情
     *
     * @param type 类型
     * @param id   id
     */
    public void knowledgeDetail(String type, String id) {
        Map<String, String> map = new HashMap<>();
        map.put(ACTION_NAME, ACTION_KNOWLEDGE_DETAIL);
        // The "type" and "id" keys are literal here rather than constants, so the receiving app
        // must read exactly these names.
        map.put("type", type);
        map.put("id", id);
        startPltAppWithAttr(PKG_NAME, map);
    }

    /**
     * 通用方法 带参数
     *
     * @param pkgName 包名
     * @param data    参数值（键-值对）
     */
    public void startPltAppWithAttr(String pkgName, Map<String, String> data) {
        // The first resolve step must succeed for this to be a launchable target, so the intent is
        // only built after the package lookup.
        Intent intent;
        PackageInfo pkgInfo = null;
        try {
            // An empty package name skips the lookup and leaves pkgInfo null, so it gets the same
            // "not installed" toast as a missing package.
            if (StringUtils.isEmpty(pkgName)) {
            } else {
                pkgInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
            e.printStackTrace();
        }
        // The toast tells the user the target app is not installed, and nothing is launched.
        if (pkgInfo == null) {
            Toast.makeText(mContext, "您还未安装[家客响应]应用,请至应用仓库下载安装！", Toast.LENGTH_SHORT).show();
            return;
        }
        List<ResolveInfo> resolutionsInfo = null;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricting the query to the installed package keeps activities of other apps out of the
        // results.
        intent.setPackage(pkgInfo.packageName);
        resolutionsInfo = mContext.getPackageManager().queryIntentActivities(
                intent, 0);
        // Falls back to the custom "com.caldanor.zsyw.APP" action when the package has no
        // ACTION_MAIN activity in the default category.
        if (resolutionsInfo.size() <= 0) {
            intent = new Intent("com.caldanor.zsyw.APP");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pkgInfo.packageName);
            resolutionsInfo = mContext.getPackageManager().queryIntentActivities(
                    intent, 0);

            // If neither the default ACTION_MAIN nor the custom action resolves inside the
            // package, the user gets a toast saying the app does not meet the platform's rules,
            // and nothing starts.
            if (resolutionsInfo.size() <= 0) {
                Toast.makeText(mContext, "您的应用不符合平台规范,请先至应用仓库获取平台应用！", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        // Only the first matching activity is used, even when the package declares several.
        ResolveInfo info = resolutionsInfo.iterator().next();
        if (info != null) {
            String packName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packName, className);
            // Setting an explicit component makes the intent start exactly the resolved activity,
            // whichever of the two actions found it.
            intent.setComponent(cn);
            Bundle bundle = new Bundle();
            // Entries with a null or empty key are dropped; values are copied as they are, so a
            // null value becomes a null string extra.
            for (String key : data.keySet()) {
                if (!StringUtils.isEmpty(key))
                    bundle.putString(key, data.get(key));

            }

            intent.putExtras(bundle);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, for example when the tool was built with an application
            // context.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

}
