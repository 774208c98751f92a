/*
 * Stand-in for the MobileIMSDK UDP link (net.openmob.mobileimsdk, not served by any registry): the client's UDP
 * socket to ConfigEntity.serverIP:serverUDPPort, the receiving thread, the keep-alive (link-loss detection and
 * automatic re-login) and QoS: each QoS packet is resent until the server's ACK for its fingerprint arrives, and
 * reported lost after MAX_RESEND resends. Incoming QoS packets are ACKed and de-duplicated by fingerprint.
 * Every event reaches the app's listeners on the main thread.
 */
package net.openmob.mobileimsdk.android.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocalUDPLink
{
	/** 心跳间隔；超过LINK_TIMEOUT没有收到服务端任何数据即认为连接已断开 */
	public static long KEEP_ALIVE_INTERVAL = 5000;
	public static long LINK_TIMEOUT = 16000;
	/** QoS：未应答的包每RESEND_INTERVAL重传一次，重传MAX_RESEND次后仍无应答即判为丢失 */
	public static long RESEND_INTERVAL = 3000;
	public static int MAX_RESEND = 2;
	/** 错误码：网络发送失败 */
	public final static int CODE_SEND_FAILED = 3;
	/** 连接断开的原因码：心跳超时 */
	public final static int CODE_LINK_TIMEOUT = -1;

	private static LocalUDPLink instance = null;

	private DatagramSocket socket = null;
	private InetSocketAddress server = null;
	private ScheduledExecutorService daemons = null;
	private volatile long lastHeard = 0;

	private final Map<String, Protocal> qosPackets = new ConcurrentHashMap<String, Protocal>();
	private final Map<String, long[]> qosState = new ConcurrentHashMap<String, long[]>(); // {最后发送时间, 已重传次数}
	private final Map<String, Boolean> receivedFps = new LinkedHashMap<String, Boolean>()
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest)
		{
			return size() > 2000;
		}
	};

	public static synchronized LocalUDPLink getInstance()
	{
		if(instance == null)
			instance = new LocalUDPLink();
		return instance;
	}

	/** 打开（或在服务器地址改变时重新打开）socket并启动接收线程 */
	private synchronized DatagramSocket socket() throws Exception
	{
		InetSocketAddress addr = new InetSocketAddress(ConfigEntity.serverIP, ConfigEntity.serverUDPPort);
		if(socket == null || socket.isClosed() || !addr.equals(server))
		{
			if(socket != null)
				socket.close();
			final DatagramSocket s = new DatagramSocket();
			s.connect(addr);
			socket = s;
			server = addr;
			Thread t = new Thread("MobileIMSDK-UDP-Reciever")
			{
				@Override
				public void run()
				{
					receiveLoop(s);
				}
			};
			t.setDaemon(true);
			t.start();
		}
		return socket;
	}

	public int send(Protocal p)
	{
		try
		{
			byte[] b = p.toBytes();
			DatagramSocket s = socket();
			s.send(new DatagramPacket(b, b.length));
			ClientCoreSDK.log("发出 " + p);
			return 0;
		}
		catch (Exception e)
		{
			ClientCoreSDK.log("数据包发送失败：" + e);
			return CODE_SEND_FAILED;
		}
	}

	int sendLoginPacket()
	{
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		return send(new Protocal(Protocal.TYPE_LOGIN, LocalUDPDataSender.loginData(core.getCurrentLoginUserId()
				, core.getCurrentLoginToken()), core.getCurrentLoginUserId(), "0", false, null, -1));
	}

	void putQoS(Protocal p)
	{
		qosPackets.put(p.getFp(), p);
		qosState.put(p.getFp(), new long[]{System.currentTimeMillis(), 0});
	}

	synchronized void startDaemons()
	{
		if(daemons != null)
			return;
		lastHeard = System.currentTimeMillis();
		daemons = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "MobileIMSDK-Daemons");
			t.setDaemon(true);
			return t;
		});
		daemons.scheduleWithFixedDelay(this::keepAlive, KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, TimeUnit.MILLISECONDS);
		daemons.scheduleWithFixedDelay(this::checkQoS, 500, 500, TimeUnit.MILLISECONDS);
	}

	/** 停止心跳和QoS，关闭socket，丢弃未应答的包 */
	public synchronized void close()
	{
		if(daemons != null)
			daemons.shutdownNow();
		daemons = null;
		if(socket != null)
			socket.close();
		socket = null;
		qosPackets.clear();
		qosState.clear();
	}

	private void keepAlive()
	{
		final ClientCoreSDK core = ClientCoreSDK.getInstance();
		if(!core.isLoginHasInit())
			return;
		if(core.isConnectedToServer())
		{
			if(System.currentTimeMillis() - lastHeard > LINK_TIMEOUT)
			{
				core.setConnectedToServer(false);
				ClientCoreSDK.runOnMain(() -> {
					ChatBaseEvent e = core.getChatBaseEvent();
					if(e != null)
						e.onLinkCloseMessage(CODE_LINK_TIMEOUT);
				});
			}
			else
				send(new Protocal(Protocal.TYPE_KEEP_ALIVE, null, core.getCurrentLoginUserId(), "0", false, null, -1));
		}
		else if(ClientCoreSDK.autoReLogin)
			sendLoginPacket();
	}

	private void checkQoS()
	{
		long now = System.currentTimeMillis();
		final ArrayList<Protocal> lost = new ArrayList<Protocal>();
		for(Map.Entry<String, Protocal> e : qosPackets.entrySet())
		{
			long[] st = qosState.get(e.getKey());
			if(st == null || now - st[0] < RESEND_INTERVAL)
				continue;
			if(st[1] >= MAX_RESEND)
			{
				qosPackets.remove(e.getKey());
				qosState.remove(e.getKey());
				lost.add(e.getValue());
			}
			else
			{
				st[0] = now;
				st[1]++;
				send(e.getValue());
			}
		}
		if(lost.size() > 0)
		{
			ClientCoreSDK.runOnMain(() -> {
				MessageQoSEvent ev = ClientCoreSDK.getInstance().getMessageQoSEvent();
				if(ev != null)
					ev.messagesLost(lost);
			});
		}
	}

	private void receiveLoop(DatagramSocket s)
	{
		byte[] buf = new byte[65536];
		while(!s.isClosed())
		{
			try
			{
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				s.receive(dp);
				Protocal p = Protocal.parse(dp.getData(), dp.getLength());
				if(p != null)
				{
					lastHeard = System.currentTimeMillis();
					handle(p);
				}
			}
			catch (Exception e)
			{
				// socket已关闭，或服务端端口不可达（连接的UDP socket会收到ICMP错误）
				if(s.isClosed())
					break;
			}
		}
	}

	private void handle(final Protocal p)
	{
		ClientCoreSDK.log("收到 " + p);
		final ClientCoreSDK core = ClientCoreSDK.getInstance();
		switch(p.getType())
		{
			case Protocal.TYPE_LOGIN_RESPONSE:
			{
				final int code = JsonParser.parseString(p.getDataContent()).getAsJsonObject().get("code").getAsInt();
				core.setConnectedToServer(code == 0);
				// 账号被拒绝时不再自动重登
				if(code != 0)
					core.setLoginHasInit(false);
				ClientCoreSDK.runOnMain(() -> {
					ChatBaseEvent e = core.getChatBaseEvent();
					if(e != null)
						e.onLoginMessage(code);
				});
				break;
			}
			case Protocal.TYPE_RECEIVED:
			{
				final String fp = p.getDataContent();
				if(qosPackets.remove(fp) != null)
				{
					qosState.remove(fp);
					ClientCoreSDK.runOnMain(() -> {
						MessageQoSEvent e = core.getMessageQoSEvent();
						if(e != null)
							e.messagesBeReceived(fp);
					});
				}
				break;
			}
			case Protocal.TYPE_COMMON_DATA:
			{
				if(p.isQoS())
				{
					send(new Protocal(Protocal.TYPE_RECEIVED, p.getFp(), core.getCurrentLoginUserId(), p.getFrom(), false, null, -1));
					synchronized(receivedFps)
					{
						if(receivedFps.put(p.getFp(), Boolean.TRUE) != null)
							break; // 重传的包，已处理过
					}
				}
				ClientCoreSDK.runOnMain(() -> {
					ChatTransDataEvent e = core.getChatTransDataEvent();
					if(e != null)
						e.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent(), p.getTypeu());
				});
				break;
			}
			case Protocal.TYPE_ERROR:
			{
				JsonObject o = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
				final int code = o.get("errorCode").getAsInt();
				final String msg = o.has("errorMsg") ? o.get("errorMsg").getAsString() : null;
				// 服务端已不认这个连接（如服务端重启）：通知断开，下次心跳时重新登录
				final boolean wasConnected = code == Protocal.ERROR_NOT_LOGIN && core.isConnectedToServer();
				if(code == Protocal.ERROR_NOT_LOGIN)
					core.setConnectedToServer(false);
				ClientCoreSDK.runOnMain(() -> {
					ChatTransDataEvent e = core.getChatTransDataEvent();
					if(e != null)
						e.onErrorResponse(code, msg);
					ChatBaseEvent b = core.getChatBaseEvent();
					if(wasConnected && b != null)
						b.onLinkCloseMessage(code);
				});
				break;
			}
			default:
				break; // 心跳应答：只更新lastHeard
		}
	}
}
