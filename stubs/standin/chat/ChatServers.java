/*
 * Starts and stops the stand-ins for the chat module's servers (which can't be had) on 127.0.0.1: the chat REST
 * server (RestServer, HTTP) and the IM server (IMServer, UDP), sharing one ChatStore seeded from seed.json.
 *
 * The app reaches them when, before the chat module logs in:
 *   MyApplication.HTTP_SERVER_ROOT_URL = "127.0.0.1:" + ChatServers.httpPort;   (REST: http://<that>/rainbowchat/)
 *   MyApplication.IM_SERVER_IP = "127.0.0.1"; MyApplication.IM_SERVER_PORT = ChatServers.imPort;
 *   (or, once IMClientManager is made: ConfigEntity.serverIP / ConfigEntity.serverUDPPort, read at each login).
 * Command line: java standin.chat.ChatServers [httpPort imPort [seed.json]].
 */
package standin.chat;

import java.io.File;
import java.nio.file.Files;

public class ChatServers
{
	/** 种子数据文件：系统属性standin.chat.seed，默认为项目目录下的本文件夹中的seed.json */
	public static final String DEFAULT_SEED = "stubs/standin/chat/seed.json";

	public static int httpPort = 0;
	public static int imPort = 0;
	private static ChatStore store = null;
	private static IMServer im = null;
	private static RestServer rest = null;

	/** 在空闲端口上启动，返回{HTTP端口, IM端口} */
	public static int[] start() throws Exception
	{
		return start(0, 0, new File(System.getProperty("standin.chat.seed", DEFAULT_SEED)));
	}

	public static synchronized int[] start(int http, int udp, File seed) throws Exception
	{
		stop();
		store = new ChatStore(seed, Files.createTempDirectory("standin-chat-files").toFile());
		im = new IMServer(store);
		imPort = im.start(udp);
		rest = new RestServer(store, im);
		httpPort = rest.start(http);
		return new int[]{httpPort, imPort};
	}

	public static synchronized void stop()
	{
		if(rest != null)
			rest.stop();
		if(im != null)
			im.stop();
		rest = null;
		im = null;
		store = null;
	}

	public static void main(String[] args) throws Exception
	{
		int[] p = args.length >= 2 ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1])
				, new File(args.length > 2 ? args[2] : System.getProperty("standin.chat.seed", DEFAULT_SEED))) : start();
		System.out.println("chat REST http://127.0.0.1:" + p[0] + "/rainbowchat/  IM udp 127.0.0.1:" + p[1]);
		Thread.sleep(Long.MAX_VALUE);
	}
}
