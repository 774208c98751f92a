/* Stand-in for the real-time audio/video SDK (net.x52im.rainbowav.sdk): this device's account in it. */
package net.x52im.rainbowav.sdk;

public class AccountManager {
    /** 登录成功后的本机帐号，未登录时为0 */
    public static long myAccount = 0;
}
