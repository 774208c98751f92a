/*
 * Installs itself as the process-wide uncaught exception handler and turns a crash into a JSON
 * report before ending the process. On a crash, uncaughtException calls handleException, which
 * fills the shared static params map with device readings and a capped stack trace, serializes it
 * into the static report field, and then either uploads it when connectivity is available or
 * passes it to a ReportThread4 via saveReport. install must run first so that context and the
 * previous handler are set. When AppReporter.debugMode is true, most of these steps are bypassed
 * and the process is killed directly.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.branenex.hsecagent.network.NetworkUtil2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashReporter2 implements Thread.UncaughtExceptionHandler {

    /**
     * Cap on stack trace length in characters (2^17 - 1); getStackTrace trims anything longer to
     * exactly this size.
     */
    private static final int MAX_LENGTH = 131071;
    private static final String[] strings;

    private static CrashReporter2 instance;
    private static String report;
    public static final String TAG;
    private static final String configKey;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * The pattern comes from strings, which is already decoded here because instance fields are
     * initialized only after the static block has run.
     */
    private DateFormat dateFormat = new SimpleDateFormat(strings[23]);

    /**
     * Static and shared by every crash. put replaces values by key, so a second report overwrites
     * the first one's entries instead of adding to them.
     */
    private static Map params = new HashMap();

    // Strings are kept XOR-encoded and decoded once when the class is loaded.
    static {
        TAG = decode("");
        configKey = decode("");
        String[] decoded = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                ""
        };
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(decoded[index]);
        }
        strings = decoded;
    }

    /**
     * XORs each char with a key that repeats every five positions (111, 99, 24, 70, 109); for
     * example, index 7 uses key 24 because 7 % 5 = 2. Interning makes equal results share one
     * String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private CrashReporter2() {

    }

    /**
     * In debug mode no instance is created here, so the call returns whatever instance already
     * holds, which may be null.
     */
    public static CrashReporter2 getInstance() {
        if (!AppReporter.debugMode && instance == null) {
            instance = new CrashReporter2();
        }
        return instance;
    }

    /**
     * Static entry point that lets same-package code persist the current report without calling
     * the private saveReport.
     */
    static void upload(CrashReporter2 instance, Context context) {
        instance.saveReport(context);
    }

    /**
     * Returns false only when not in debug mode and the exception has no localized message;
     * uncaughtException then hands the crash to the previous handler. In every other case it
     * returns true.
     */
    private boolean handleException(Throwable ex) {
        if (!AppReporter.debugMode && ex == null) {
            return true;
        }

        final String error = ex.getLocalizedMessage();
        if (!AppReporter.debugMode) {
            if (error == null) {
                return false;
            }

            collectDeviceInfo();

            printStackTraceTo(ex);

            submitReport(context);
        }
        return true;
    }

    /**
     * The JSON is rebuilt here so that report reflects the device info and stack trace just put
     * into params.
     */
    private void submitReport(Context context) {
        report = MapJsonSerializer.toJson(params);
        if (!AppReporter.debugMode && ConnectivityChecker.isConnected(context)) {
            sendReport(context);
        } else {
            saveReport(context);
        }
    }

    private void printStackTraceTo(Throwable e) {
        String stackTrace = getStackTrace(e).replaceAll(strings[21], "");
        params.put(strings[22], stackTrace);
    }

    static String getReport() {
        return report;
    }

    /**
     * Example: a 200,000-char trace keeps its first MAX_LENGTH minus marker-length chars, and the
     * marker is then appended, so the result is exactly 131071 chars.
     */
    private String getStackTrace(Throwable throwable) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String report = writer.toString();
        if (!AppReporter.debugMode && report.length() > MAX_LENGTH) {
            report = report.substring(0, MAX_LENGTH - strings[18].length()) + strings[18];
        }
        return report;
    }

    /**
     * Adds a marker entry and re-serializes, because report must include that entry before the
     * thread starts.
     */
    private void saveReport(Context context) {
        params.put(strings[20], strings[19]);
        report = MapJsonSerializer.toJson(params);
        new ReportThread4(this, context).start();
    }

    /**
     * Returns without a request when report is null or empty (unless in debug mode). The listener
     * receives this instance, the context and the url so it can act on the outcome.
     */
    private void sendReport(final Context context) {
        String url = UrlHolder.getUrl() + strings[25];
        if (!AppReporter.debugMode && TextUtils.isEmpty(report)) {
            return;
        }
        // Outside debug mode a fixed string is sent as the cookie argument; in debug mode the
        // report text itself is passed.
        String cookie = AppReporter.debugMode ? report : strings[24];
        NetworkUtil2.sendRequestWithBody(cookie, url, report, new ReportListener(this,
                context,
                url));
    }

    private static void restartApp(Context context) {
        Intent intent = new Intent(strings[2]);
        intent.addCategory(strings[1]);
        // NEW_TASK is required when startActivity is called from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * Must run before any crash: it stores the context that collectDeviceInfo and submitReport
     * use, and keeps the prior handler for delegation.
     */
    public void install(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void collectDeviceInfo() {
        String timeStamp = dateFormat.format(new Date());
        // Free space on internal data and external storage are summed and reported as one value.
        long externalDataFreeBytes = DeviceStats.getDataFreeBytes() + DeviceStats.getExternalFreeBytes();

        params.put(strings[4], AppIdentityStore.getStoredId(context,
                strings[7]));
        params.put(strings[8], PrefsStore.getStoredValue(context));
        params.put(strings[10], DateStamp.getDate());
        params.put(strings[15], Build.VERSION.RELEASE);
        params.put(strings[12], RootDetector.getRootInfo());
        params.put(strings[16], timeStamp);
        params.put(strings[13], DeviceStats.formatBytes(DeviceStats.getAvailableMemory(context), true));
        params.put(strings[17], CpuUsageReader.readCpuUsage());
        params.put(strings[9], DeviceStats.formatBytes(externalDataFreeBytes, true));
        params.put(strings[3], BatteryLevelReader.getBatteryLevel(context));
        params.put(strings[6], DeviceStateReader.getLocationProvider(context));
        params.put(strings[14], DeviceStateReader.getOrientation(context));
        params.put(strings[11], CarrierResolver.getCarrierName(context));
        params.put(strings[5], NetworkTypes.getNetworkType
                (context));
    }

    /**
     * When handleException returns true, the 2-second sleep gives the upload or save thread time
     * to run before the process is killed.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!AppReporter.debugMode) {
            if (!handleException(ex) && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
                return;
            } else {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Log.e(TAG, strings[0], e);
                }
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
