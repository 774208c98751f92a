/*
 * Empty class with no fields or methods, so it does nothing.
 */
package droid.app.hp.caldanor.mobile.platform.cn.wxapi;

public class WXEntryActivity {
}
