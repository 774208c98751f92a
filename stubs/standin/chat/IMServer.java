/*
 * Stand-in for the chat module's IM server (a MobileIMSDK UDP server, which can't be had): speaks the JSON-over-UDP
 * packets of net.openmob.mobileimsdk.server.protocal.Protocal on 127.0.0.1. Logs users in by the token the chat
 * REST server issued, keeps who is online (keep-alive, time-out), pushes online/offline notices (typeu 1/2) to
 * friends, relays a packet to its target user unchanged, ACKs every QoS packet, resends its own QoS packets and
 * stores a message for a user who is offline (handed over by the REST server's offline-message query after the
 * next login). Packets to the server itself ("0") are the commands the chat code sends: add-friend request 5,
 * agree 8, reject 9, temporary chat 42 (→ 43) and group message 44 (→ 45 to the members, gid "-1" to everyone).
 */
package standin.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IMServer
{
	/** 服务端自身的uid */
	public final static String SERVER_UID = "0";
	/** 登录结果码：token无效 */
	public final static int LOGIN_BAD_TOKEN = 1;
	/** 超过此时长没有收到某用户的任何数据即认为其已离线 */
	public static long SESSION_TIMEOUT = 20000;
	public static long RESEND_INTERVAL = 3000;
	public static int MAX_RESEND = 2;

	private static class Session { SocketAddress addr; volatile long lastSeen; }
	private static class Pending { Protocal p; String to; long sentAt; int resent; }

	private final ChatStore store;
	private DatagramSocket socket;
	private ScheduledExecutorService timer;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, Pending> pending = new ConcurrentHashMap<String, Pending>();

	IMServer(ChatStore store)
	{
		this.store = store;
	}

	/** @return 监听的UDP端口 */
	int start(int port) throws Exception
	{
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread(this::loop, "standin-im-server");
		t.setDaemon(true);
		t.start();
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread d = new Thread(r, "standin-im-timer");
			d.setDaemon(true);
			return d;
		});
		timer.scheduleWithFixedDelay(this::tick, 500, 500, TimeUnit.MILLISECONDS);
		return socket.getLocalPort();
	}

	void stop()
	{
		if(timer != null)
			timer.shutdownNow();
		if(socket != null)
			socket.close();
	}

	private void loop()
	{
		byte[] buf = new byte[65536];
		while(!socket.isClosed())
		{
			try
			{
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				socket.receive(dp);
				Protocal p = Protocal.parse(dp.getData(), dp.getLength());
				if(p != null)
					handle(p, dp.getSocketAddress());
			}
			catch (Exception e)
			{
				if(socket.isClosed())
					break;
			}
		}
	}

	private void send(SocketAddress to, Protocal p)
	{
		try
		{
			byte[] b = p.toBytes();
			socket.send(new DatagramPacket(b, b.length, to));
		}
		catch (Exception e)
		{
			// 对方不可达：QoS包会重传，其它包丢弃
		}
	}

	/** 发出数据包的地址所登录的uid，未登录时为null */
	private String uidOf(SocketAddress addr)
	{
		for(Map.Entry<String, Session> e : sessions.entrySet())
			if(e.getValue().addr.equals(addr))
				return e.getKey();
		return null;
	}

	private void handle(Protocal p, SocketAddress from)
	{
		if(p.getType() == Protocal.TYPE_LOGIN)
		{
			login(p, from);
			return;
		}
		String uid = uidOf(from);
		if(uid == null)
		{
			if(p.getType() != Protocal.TYPE_LOGOUT)
				error(from, Protocal.ERROR_NOT_LOGIN, "未登录或登录已失效");
			return;
		}
		sessions.get(uid).lastSeen = System.currentTimeMillis();
		switch(p.getType())
		{
			case Protocal.TYPE_KEEP_ALIVE:
				send(from, new Protocal(Protocal.TYPE_KEEP_ALIVE_RESPONSE, null, SERVER_UID, uid, false, null, -1));
				break;
			case Protocal.TYPE_LOGOUT:
				offline(uid);
				break;
			case Protocal.TYPE_RECEIVED:
				pending.remove(p.getDataContent() + "@" + uid);
				break;
			case Protocal.TYPE_COMMON_DATA:
				if(SERVER_UID.equals(p.getTo()))
					command(uid, p);
				else
					push(p.getTo(), uid, p.getDataContent(), p.getTypeu(), p.isQoS() ? p.getFp() : null);
				if(p.isQoS())
					send(from, new Protocal(Protocal.TYPE_RECEIVED, p.getFp(), SERVER_UID, uid, false, null, -1));
				break;
			default:
				break;
		}
	}

	private void error(SocketAddress to, int code, String msg)
	{
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", code);
		o.addProperty("errorMsg", msg);
		send(to, new Protocal(Protocal.TYPE_ERROR, o.toString(), SERVER_UID, null, false, null, -1));
	}

	private void login(Protocal p, SocketAddress from)
	{
		JsonObject d = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
		String uid = d.has("loginUserId") && !d.get("loginUserId").isJsonNull() ? d.get("loginUserId").getAsString() : null;
		String token = d.has("loginToken") && !d.get("loginToken").isJsonNull() ? d.get("loginToken").getAsString() : null;
		boolean ok = uid != null && store.checkToken(uid, token);
		JsonObject r = new JsonObject();
		r.addProperty("code", ok ? 0 : LOGIN_BAD_TOKEN);
		send(from, new Protocal(Protocal.TYPE_LOGIN_RESPONSE, r.toString(), SERVER_UID, uid, false, null, -1));
		if(!ok)
			return;
		// 同一地址上原先登录的其他用户（同一客户端换了账号）先下线
		String old = uidOf(from);
		if(old != null && !old.equals(uid))
			offline(old);
		Session s = new Session();
		s.addr = from;
		s.lastSeen = System.currentTimeMillis();
		boolean wasOnline = sessions.put(uid, s) != null;
		store.online.add(uid);
		if(!wasOnline)
			for(String f : store.friendsOf(uid))
				push(f, SERVER_UID, uid, 1, null);
	}

	private void offline(String uid)
	{
		if(sessions.remove(uid) == null)
			return;
		store.online.remove(uid);
		for(String f : store.friendsOf(uid))
			push(f, SERVER_UID, uid, 2, null);
	}

	/** 实时信令（上下线、音视频呼叫）：对方不在线时不保存 */
	private static boolean isRealTimeOnly(int typeu)
	{
		return typeu == 1 || typeu == 2 || (typeu >= 14 && typeu <= 20) || (typeu >= 31 && typeu <= 35);
	}

	/**
	 * 把一条消息推给toUid：在线时发出（fp不为null时带QoS，未应答则重传，最终仍无应答转为离线消息），
	 * 不在线时存为离线消息（实时信令除外）.
	 */
	void push(String toUid, String fromUid, String content, int typeu, String fp)
	{
		Session s = sessions.get(toUid);
		if(s == null)
		{
			if(!isRealTimeOnly(typeu) && store.user(toUid) != null)
				store.addOffline(toUid, fromUid, typeu, content);
			return;
		}
		Protocal p = new Protocal(Protocal.TYPE_COMMON_DATA, content, fromUid, toUid, fp != null, fp, typeu);
		if(fp != null)
		{
			Pending pd = new Pending();
			pd.p = p;
			pd.to = toUid;
			pd.sentAt = System.currentTimeMillis();
			pending.put(fp + "@" + toUid, pd);
		}
		send(s.addr, p);
	}

	/** 服务端发起的消息（群通知、好友结果等）：带QoS */
	void pushFromServer(String toUid, int typeu, String content)
	{
		push(toUid, SERVER_UID, content, typeu, Protocal.genFingerPrint());
	}

	private void tick()
	{
		long now = System.currentTimeMillis();
		for(Map.Entry<String, Session> e : sessions.entrySet())
			if(now - e.getValue().lastSeen > SESSION_TIMEOUT)
				offline(e.getKey());
		for(Map.Entry<String, Pending> e : pending.entrySet())
		{
			Pending pd = e.getValue();
			if(now - pd.sentAt < RESEND_INTERVAL)
				continue;
			Session s = sessions.get(pd.to);
			if(s == null || pd.resent >= MAX_RESEND)
			{
				pending.remove(e.getKey());
				if(!isRealTimeOnly(pd.p.getTypeu()))
					store.addOffline(pd.to, pd.p.getFrom(), pd.p.getTypeu(), pd.p.getDataContent());
			}
			else
			{
				pd.sentAt = now;
				pd.resent++;
				send(s.addr, pd.p);
			}
		}
	}

	private static String str(JsonObject o, String key)
	{
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** 发给服务端（"0"）的指令 */
	private void command(String uid, Protocal p)
	{
		JsonObject body;
		try
		{
			body = JsonParser.parseString(p.getDataContent()).getAsJsonObject();
		}
		catch (RuntimeException e)
		{
			return;
		}
		String fp = p.isQoS() ? p.getFp() : null;
		switch(p.getTypeu())
		{
			case 5: // 加好友请求 {localUserUid, friendUserUid, desc}
			{
				String friend = str(body, "friendUserUid");
				ChatStore.User f = store.user(friend);
				String err = f == null ? "该用户不存在！" : friend.equals(uid) ? "不能加自己为好友！"
						: store.isFriend(uid, friend) ? "对方已经是你的好友了！" : null;
				if(err != null)
				{
					pushFromServer(uid, 6, err);
					break;
				}
				synchronized(store)
				{
					store.friendRequests.removeIf(r -> r.from.equals(uid) && r.to.equals(friend));
					ChatStore.FriendReq r = new ChatStore.FriendReq();
					r.from = uid;
					r.to = friend;
					r.desc = str(body, "desc");
					store.friendRequests.add(r);
				}
				// 对方不在线时由其登录后的“离线加好友请求”查询取得
				if(sessions.containsKey(friend))
				{
					JsonObject ree = store.ree(store.user(uid));
					ree.addProperty("ex1", str(body, "desc"));
					push(friend, SERVER_UID, ree.toString(), 7, Protocal.genFingerPrint());
				}
				break;
			}
			case 8: // 同意 CMDBody4ProcessFriendRequest：srcUserUid为请求人，localUserUid为同意者
			case 9: // 拒绝
			{
				String a = str(body, "srcUserUid");
				if(store.user(a) == null)
					break;
				synchronized(store)
				{
					store.friendRequests.removeIf(r -> r.from.equals(a) && r.to.equals(uid));
				}
				if(p.getTypeu() == 8)
				{
					store.friendPairs.add(ChatStore.pairKey(a, uid));
					pushFromServer(a, 10, store.ree(store.user(uid)).toString());
					pushFromServer(uid, 10, store.ree(store.user(a)).toString());
				}
				else
					pushFromServer(a, 12, store.ree(store.user(uid)).toString());
				break;
			}
			case 42: // 临时聊天 MsgBody4Guest {ty, f, nickName, t, m} → 43（带上发送者头像文件名）
			{
				ChatStore.User me = store.user(uid);
				body.addProperty("userAvatarFileName", me == null ? null : me.userAvatarFileName);
				push(str(body, "t"), uid, body.toString(), 43, fp);
				break;
			}
			case 44: // 群聊 MsgBody4Group {ty, f, nickName, t:gid, m} → 45
			{
				String gid = str(body, "t");
				for(String to : groupTargets(gid, uid))
					push(to, uid, p.getDataContent(), 45, fp);
				break;
			}
			default:
				break;
		}
	}

	/** 群消息的接收者：世界频道（"-1"）为全部在线用户，否则为群成员；都不含发送者 */
	private List<String> groupTargets(String gid, String senderUid)
	{
		List<String> r = new ArrayList<String>();
		if("-1".equals(gid))
			r.addAll(sessions.keySet());
		else
		{
			synchronized(store)
			{
				ChatStore.Group g = store.groups.get(gid);
				if(g != null && g.memberNicks.containsKey(senderUid))
					r.addAll(g.memberNicks.keySet());
			}
		}
		r.remove(senderUid);
		return r;
	}
}
