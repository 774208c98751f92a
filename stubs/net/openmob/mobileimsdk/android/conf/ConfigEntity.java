/*
 * Stand-in for the MobileIMSDK client settings (net.openmob.mobileimsdk, not served by any registry): the IM
 * server address the client library sends its UDP packets to. Runs and tests point it at 127.0.0.1.
 */
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity
{
	/** IM服务器地址 */
	public static String serverIP = "127.0.0.1";
	/** IM服务器UDP端口 */
	public static int serverUDPPort = 7901;
}
