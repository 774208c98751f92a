/*
 * Checks whether the separate core networking app is installed and, if not, offers ways to install
 * it. Otherwise it starts that app's splash activity by explicit component, passing the caller's
 * host, auth, person and network data as intent extras. Subclasses call ensureCoreAppExisted first
 * and launch only when it returns true. The three launchCoreApp overloads differ in which extras
 * they set and whether they ask for a result.
 */
package com.zenritor.network.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.List;

abstract class BaseCoreLauncher {

    /**
     * The install check and every launch both target this package, and the activity name must
     * match one the core app exports, or startActivity throws ActivityNotFoundException.
     */
    private static final String CORE_APP_PACKAGE = "com.zenritor.network.core";
    private static final String CORE_APP_ACTVITY = "com.zenritor.network.core.activity.SplashActivity";

    private static final String EXTRA_ACTION_ID = "actionId";
    private static final String EXTRA_HTTP_HOST = "httpHost";
    private static final String EXTRA_APP_AUTH_INFO = "app_auth_info";
    private static final String EXTRA_APP_PERSON = "app_person";
    private static final String EXTRA_APP_NETWORK_INFO = "app_network_info";
    private static final String EXTRA_REPORT_ID = "reportId";

    /**
     * Returns true only when the core app is already present. Otherwise it shows a non-blocking
     * dialog and returns false at once, so any install the user picks runs after the caller has
     * already dropped this launch.
     */
    protected boolean ensureCoreAppExisted(final Context context) {
        if (isCoreAppInstalled(context)) return true;
        // The all-in-one host package gets a single online-download prompt; any other host package
        // chooses between online and offline install.
        if (TextUtils.equals(context.getPackageName(), "com.zenritor.allinone")) {
            new AlertDialog.Builder(context).setPositiveButton("在线下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new CoreInstall4Net().installCoreApp(context);
                }
            }).setNegativeButton("取消", null).show();
        } else {
            final String items[] = {"在线安装", "离线安装"};
            new AlertDialog.Builder(context).setTitle("选择组网功能库安装方式").setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CoreInstallListener coreInstaller;
                    // Item 0 is online install and item 1 offline, following the order of items.
                    if (which == 0) {
                        coreInstaller = new CoreInstall4Net();
                    } else {
                        coreInstaller = new CoreInstall4Local();
                    }
                    coreInstaller.installCoreApp(context);
                }
            }).show();
        }
        return false;
    }

    private boolean isCoreAppInstalled(Context context) {
        // Scans the whole installed package list and compares names case-insensitively; a null or
        // empty list counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null && !pinfo.isEmpty()) {
            for (PackageInfo packageInfo : pinfo) {
                if (CORE_APP_PACKAGE.equalsIgnoreCase(packageInfo.packageName)) return true;
            }
        }
        return false;
    }

    protected final void launchCoreApp(Activity activity, int actionId, String httpHost, String jsonAuthInfo,
                                       String jsonPerson, String jsonNetworkInfo) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CORE_APP_PACKAGE, CORE_APP_ACTVITY));
        intent.putExtra(EXTRA_ACTION_ID, actionId);
        intent.putExtra(EXTRA_HTTP_HOST, httpHost);
        intent.putExtra(EXTRA_APP_AUTH_INFO, jsonAuthInfo);
        intent.putExtra(EXTRA_APP_PERSON, jsonPerson);
        intent.putExtra(EXTRA_APP_NETWORK_INFO, jsonNetworkInfo);

        // Only the design action (id 1) is started for a result, under
        // NetworkSdk.REQUEST_NETWORK_DESIGN, so the calling activity receives it in
        // onActivityResult.
        if (actionId == 1) {
            activity.startActivityForResult(intent, NetworkSdk.REQUEST_NETWORK_DESIGN);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Like the overload above but without network info, and never started for a result.
     */
    protected final void launchCoreApp(Activity activity, int actionId, String httpHost, String jsonAuthInfo,
                                       String jsonPerson) {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CORE_APP_PACKAGE, CORE_APP_ACTVITY));
        intent.putExtra(EXTRA_ACTION_ID, actionId);
        intent.putExtra(EXTRA_HTTP_HOST, httpHost);
        intent.putExtra(EXTRA_APP_AUTH_INFO, jsonAuthInfo);
        intent.putExtra(EXTRA_APP_PERSON, jsonPerson);

        activity.startActivity(intent);
    }

    /**
     * Opens a single report: it sets the reportId extra and no actionId extra.
     */
    protected final void launchCoreApp(Activity activity, String httpHost, String jsonAuthInfo,
                                       String jsonPerson, long reportId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CORE_APP_PACKAGE, CORE_APP_ACTVITY));
        intent.putExtra(EXTRA_REPORT_ID, reportId);
        intent.putExtra(EXTRA_HTTP_HOST, httpHost);
        intent.putExtra(EXTRA_APP_AUTH_INFO, jsonAuthInfo);
        intent.putExtra(EXTRA_APP_PERSON, jsonPerson);
        activity.startActivity(intent);
    }
}
