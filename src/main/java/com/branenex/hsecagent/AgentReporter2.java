/*
 * Collects app and device details into a shared static map and serializes it to a JSON token. The
 * token is saved on a background thread and uploaded through NetworkUtil2. UploadCallback3 reacts
 * to the reply by handing off to AppReporter, clearing the token or reporting again. init must run
 * first, because it stores the context that populateParams, sendToServer and ReportThread5 read.
 * The token, map and context are static fields shared by every caller. Only reportIfReady, init
 * and sendToServer are synchronized.
 */
package com.branenex.hsecagent;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.branenex.hsecagent.network.NetworkUtil2;

import java.util.HashMap;
import java.util.Map;

public class AgentReporter2 {

    /**
     * Holds the latest JSON form of params. It is rebuilt by startReport and reportIfReady and
     * cleared to null by UploadCallback3 through setToken. It is sent as the request body and, in
     * debug mode, also as the endpoint.
     */
    private static String token;
    /**
     * Filled by populateParams and startReport. Entries under an existing key are overwritten, so
     * repeated init calls replace values rather than add them.
     */
    private static Map params;
    /**
     * Assigned only in init. Any read before init sees null.
     */
    private static Context appContext;

    public static final String sdkName;

    private static final String[] strings;
    private static final String signKey;

    static {
        // decode the string table
        String __str = "";
        String[] __strings = new String[24];
        String __signKey = null;
        String __sdkName = null;
        int __index = 0;
        int __state = 23;
        // State starts at 23, so the first two decoded strings become signKey and sdkName. State
        // -1 then reaches default, which fills index 0, and cases 0 to 22 fill indices 1 to 23.
        // That makes 26 decodes in all, exactly filling the 24-entry table before the break.
        decodeLoop:
        for (; ; ) {
            char[] __strChars = __str.toCharArray();
            int __n = __strChars.length;
            int __i = 0;
            for (; __n > __i; ++__i) {
                char __c = __strChars[__i];
                char __c2;
                // The same five-key XOR cycle by index mod 5 is used here, with this class's own
                // keys.
                switch (__i % 5) {
                    case 0: {
                        __c2 = (char) (__c ^ '2');
                        break;
                    }
                    case 1: {
                        __c2 = (char) (__c ^ '\f');
                        break;
                    }
                    case 2: {
                        __c2 = (char) (__c ^ 29);
                        break;
                    }
                    case 3: {
                        __c2 = (char) (__c ^ 'w');
                        break;
                    }
                    default: {
                        __c2 = (char) (__c ^ '#');
                    }
                }
                __strChars[__i] = __c2;
            }
            __str = new String(__strChars).intern();
            switch (__state) {
                case 0: {
                    __strings[__index] = __str;
                    __index = 2;
                    __str = "";
                    __state = 1;
                    break;
                }
                case 1: {
                    __strings[__index] = __str;
                    __index = 3;
                    __str = "";
                    __state = 2;
                    break;
                }
                case 2: {
                    __strings[__index] = __str;
                    __index = 4;
                    __str = "";
                    __state = 3;
                    break;
                }
                case 3: {
                    __strings[__index] = __str;
                    __index = 5;
                    __str = "";
                    __state = 4;
                    break;
                }
                case 4: {
                    __strings[__index] = __str;
                    __index = 6;
                    __str = "";
                    __state = 5;
                    break;
                }
                case 5: {
                    __strings[__index] = __str;
                    __index = 7;
                    __str = "";
                    __state = 6;
                    break;
                }
                case 6: {
                    __strings[__index] = __str;
                    __index = 8;
                    __str = "";
                    __state = 7;
                    break;
                }
                case 7: {
                    __strings[__index] = __str;
                    __index = 9;
                    __str = "";
                    __state = 8;
                    break;
                }
                case 8: {
                    __strings[__index] = __str;
                    __index = 10;
                    __str = "";
                    __state = 9;
                    break;
                }
                case 9: {
                    __strings[__index] = __str;
                    __index = 11;
                    __str = "";
                    __state = 10;
                    break;
                }
                case 10: {
                    __strings[__index] = __str;
                    __index = 12;
                    __str = "";
                    __state = 11;
                    break;
                }
                case 11: {
                    __strings[__index] = __str;
                    __index = 13;
                    __str = "";
                    __state = 12;
                    break;
                }
                case 12: {
                    __strings[__index] = __str;
                    __index = 14;
                    __str = "";
                    __state = 13;
                    break;
                }
                case 13: {
                    __strings[__index] = __str;
                    __index = 15;
                    __str = "";
                    __state = 14;
                    break;
                }
                case 14: {
                    __strings[__index] = __str;
                    __index = 16;
                    __str = "";
                    __state = 15;
                    break;
                }
                case 15: {
                    __strings[__index] = __str;
                    __index = 17;
                    __str = "";
                    __state = 16;
                    break;
                }
                case 16: {
                    __strings[__index] = __str;
                    __index = 18;
                    __str = "";
                    __state = 17;
                    break;
                }
                case 17: {
                    __strings[__index] = __str;
                    __index = 19;
                    __str = "";
                    __state = 18;
                    break;
                }
                case 18: {
                    __strings[__index] = __str;
                    __index = 20;
                    __str = "";
                    __state = 19;
                    break;
                }
                case 19: {
                    __strings[__index] = __str;
                    __index = 21;
                    __str = "";
                    __state = 20;
                    break;
                }
                case 20: {
                    __strings[__index] = __str;
                    __index = 22;
                    __str = "";
                    __state = 21;
                    break;
                }
                case 21: {
                    __strings[__index] = __str;
                    __index = 23;
                    __str = "";
                    __state = 22;
                    break;
                }
                case 22: {
                    __strings[__index] = __str;
                    break decodeLoop;
                }
                case 23: {
                    __signKey = __str;
                    __str = "";
                    __state = 24;
                    break;
                }
                case 24: {
                    __sdkName = __str;
                    __str = "";
                    __state = -1;
                    break;
                }
                default: {
                    __strings[__index] = __str;
                    __index = 1;
                    __str = "";
                    __state = 0;
                }
            }
        }
        signKey = __signKey;
        sdkName = __sdkName;
        strings = __strings;
        // The map is created at class load, so it already exists when the first static method
        // runs.
        params = new HashMap();
    }

    /**
     * Returns the value just assigned. UploadCallback3 passes null here to drop the token.
     */
    static String setToken(String token) {
        return AgentReporter2.token = token;
    }

    /**
     * Adds one fixed entry and then serializes the whole map, so the token carries every value
     * stored so far. Each call starts a new ReportThread5 that saves the token away from the
     * calling thread.
     */
    public static void startReport() {
        params.put(strings[20], strings[21]);
        token = MapJsonSerializer.toJson(params);
        new ReportThread5().start();
    }

    /**
     * Ignores its context argument and uses appContext instead. Outside debug mode it uploads only
     * when online, and otherwise falls back to startReport, which saves the token again. In debug
     * mode it uploads without checking connectivity and then saves as well.
     */
    private static synchronized void reportIfReady(Context context) {
        if (!AppReporter.debugMode) {
            if (ConnectivityChecker.isConnected(appContext)) {
                token = MapJsonSerializer.toJson(params);
                sendToServer(appContext);
            } else {
                startReport();
            }
        } else {
            sendToServer(appContext);
            startReport();
        }
    }

    /**
     * Order matters here. appContext must be stored before populateParams reads it, and
     * startReport must build the token before reportIfReady sends it. Arguments pass on by
     * position: appKey fills the parameter named appSecret, appSecret fills level, level fills
     * version, and version fills monId.
     */
    public static synchronized void init(Context context, String appKey, String appSecret, String level, String version, int applicationEnv, String applicationHash) {
        appContext = context;
        populateParams(appKey, appSecret, level, version, applicationEnv, applicationHash);
        startReport();
        reportIfReady(context);
    }

    public static void populateParams(String appSecret, String level, String version, String monId, int applicationEnv, String applicationHash) {
        // getExternalFreeBytes returns -1 when external storage is not mounted. The sum is then
        // the data free space minus one, e.g. 2,000,000,000 + (-1) = 1,999,999,999.
        long extFreeBytes = DeviceStats.getDataFreeBytes() + DeviceStats.getExternalFreeBytes();

        // Each value goes in under a key taken from the decoded table, so the JSON field names
        // come from strings. A null from any reader is kept as a null entry, which HashMap allows.
        params.put(strings[19], appSecret);
        params.put(strings[4], level);
        params.put(strings[12], monId);
        params.put(strings[18], String.valueOf(applicationEnv));
        params.put(strings[11], version);
        params.put(strings[10], applicationHash);
        params.put(strings[9], SettingsReader.read(AgentReporter2.appContext, strings[0]));
        params.put(strings[7], DeviceInfoReader.read(AgentReporter2.appContext));
        params.put(strings[13], DateStamp.getDate());
        params.put(strings[17], Build.VERSION.RELEASE);
        params.put(strings[8], RootDetector.getRootInfo());
        // Passing true selects plainFormat. The result is a scaled number with no unit text.
        params.put(strings[3], DeviceStats.formatBytes(DeviceStats.getAvailableMemory(AgentReporter2.appContext), true));
        params.put(strings[15], CpuUsageReader.readCpuUsage());
        params.put(strings[14], DeviceStats.formatBytes(extFreeBytes, true));
        params.put(strings[16], BatteryLevelReader.getBatteryLevel(AgentReporter2.appContext));
        params.put(strings[5], DeviceStateReader.getLocationProvider(AgentReporter2.appContext));
        params.put(strings[2], DeviceStateReader.getOrientation(AgentReporter2.appContext));
        params.put(strings[1], CarrierResolver.getCarrierName(appContext));
        params.put(strings[6], NetworkTypes.getNetworkType(appContext));

        // Each call in debug mode flips the flag, so two such calls leave it as it was.
        if (AppReporter.debugMode) {
            ObfuscatedStrings.debugEnabled = !ObfuscatedStrings.debugEnabled;
        }
    }

    static String getToken() {
        return token;
    }

    /**
     * Outside debug mode, a null or empty token stops the send, and the endpoint becomes the
     * stored URL plus a fixed suffix. In debug mode neither applies, and the token itself is
     * passed as the endpoint. The same endpoint goes to UploadCallback3, which forwards it to
     * AppReporter.init on success.
     */
    private static synchronized void sendToServer(Context context) {
        String endpoint = token;
        if (!AppReporter.debugMode) {
            if (TextUtils.isEmpty(endpoint)) return;
            endpoint = UrlHolder.getUrl() + strings[23];
        }

        NetworkUtil2.sendRequestWithBody(strings[22], endpoint, token, new UploadCallback3(context, endpoint));
    }

    /**
     * Read by ReportThread5 when it saves the token. It is null until init runs.
     */
    static Context getAppContext() {
        return AgentReporter2.appContext;
    }
}
