package com.branenex.hsecagent;

/**
 * 调试开关，调试模式下由 AgentReporter2 每次采集时翻转
 */
public class ObfuscatedStrings {
    /**
     * Defaults to false. Any class in the app can change it.
     */
    public static boolean debugEnabled;
}
