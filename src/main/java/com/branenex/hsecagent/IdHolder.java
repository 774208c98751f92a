/*
 * Holds a device id and a session id in static fields shared across the process. Each getter
 * returns null until its setter runs, and each setter overwrites the previous value.
 */
package com.branenex.hsecagent;

public class IdHolder {

    private static String deviceId;
    private static String sessionId;

    public static String getSessionId() {
        return IdHolder.sessionId;
    }

    public static void setSessionId(String sessionId) {
        IdHolder.sessionId = sessionId;
    }

    public static String getDeviceId() {
        return IdHolder.deviceId;
    }

    public static void setDeviceId(String devId) {
        IdHolder.deviceId = devId;
    }
}
