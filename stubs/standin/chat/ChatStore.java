/*
 * Stand-in for the chat server's database (the IM and chat REST servers the chat module talks to, which can't be
 * had): users, friendships, friend requests, groups, offline messages, gifts and scores, profile resources and the
 * folder holding uploaded files. Seeded from a small JSON data file (seed.json beside this file); state lives in
 * memory for the life of the servers. Shared by RestServer and IMServer; every method is synchronized on the store.
 */
package standin.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatStore
{
	static class User
	{
		String user_uid, user_mail, user_psw, nickname, user_sex, register_time, latest_login_time, token;
		String userAvatarFileName, whatsUp, userDesc, userType, maxFriend;
		int score;
	}

	static class Group
	{
		String g_id, g_name, g_owner_user_uid, g_notice, g_notice_updatetime, g_notice_updateuid, create_time;
		String g_status = "1", max_member_count = "500";
		/** 种子文件中的成员uid */
		List<String> members;
		/** 成员uid → 群内昵称（可为null），按入群顺序 */
		transient LinkedHashMap<String, String> memberNicks = new LinkedHashMap<String, String>();
	}

	static class FriendReq { String from, to, desc; }
	static class Gift { String gift_ident, gift_name, price, res_drawable_id, res_dialogue; }
	static class GiftPackage { String user_uid, gift_ident; int quantity; }
	static class GiftRecord { String rec_id, user_uid, from_user_uid, get_time, src_consume_id, gift_ident, price; }
	static class Resource { String resource_id, user_uid, res_file_name; int res_type, view_count; long res_size; }
	static class Offline { String user_uid; int typeu; String msg_content, history_time; }
	static class UpdateInfo { int latestClientAPKVercionCode; long latestClientAPKFileSize; String latestClientAPKURL; }

	/** 种子文件的结构 */
	static class Seed
	{
		List<User> users = new ArrayList<User>();
		List<List<String>> friends = new ArrayList<List<String>>();
		List<FriendReq> friendRequests = new ArrayList<FriendReq>();
		List<Group> groups = new ArrayList<Group>();
		List<Gift> gifts = new ArrayList<Gift>();
		List<GiftPackage> giftPackages = new ArrayList<GiftPackage>();
		UpdateInfo update = new UpdateInfo();
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Set<String> friendPairs = ConcurrentHashMap.newKeySet();
	final List<FriendReq> friendRequests = new ArrayList<FriendReq>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
	/** uid → (gift_ident → 数量) */
	final Map<String, Map<String, Integer>> packages = new LinkedHashMap<String, Map<String, Integer>>();
	final List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();
	final List<Resource> resources = new ArrayList<Resource>();
	final Map<String, List<Offline>> offline = new LinkedHashMap<String, List<Offline>>();
	/** 在IM服务器上在线的uid */
	final Set<String> online = ConcurrentHashMap.newKeySet();
	final UpdateInfo update;
	/** 上传文件的存放目录 */
	final File filesDir;
	private int nextId = 1;

	ChatStore(File seedFile, File filesDir) throws Exception
	{
		Seed seed;
		try(Reader r = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8))
		{
			seed = new Gson().fromJson(r, Seed.class);
		}
		for(User u : seed.users)
			users.put(u.user_uid, u);
		for(List<String> pair : seed.friends)
			friendPairs.add(pairKey(pair.get(0), pair.get(1)));
		friendRequests.addAll(seed.friendRequests);
		for(Group g : seed.groups)
		{
			g.memberNicks = new LinkedHashMap<String, String>();
			for(String uid : g.members)
				g.memberNicks.put(uid, "");
			g.members = null;
			groups.put(g.g_id, g);
		}
		for(Gift g : seed.gifts)
			gifts.put(g.gift_ident, g);
		for(GiftPackage p : seed.giftPackages)
			pack(p.user_uid).merge(p.gift_ident, p.quantity, Integer::sum);
		update = seed.update;
		this.filesDir = filesDir;
	}

	static String pairKey(String a, String b)
	{
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	/** 当前GMT时间（"yyyy-MM-dd HH:mm:ss"） */
	static String now()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	synchronized String newId()
	{
		return System.currentTimeMillis() + "" + (nextId++);
	}

	/** 新的数字uid或gid：当前最大值加1 */
	synchronized String nextNumericId(Iterable<String> existing, long min)
	{
		long max = min;
		for(String id : existing)
		{
			try
			{
				max = Math.max(max, Long.parseLong(id));
			}
			catch (NumberFormatException e)
			{
				// 非数字的id不参与
			}
		}
		return String.valueOf(max + 1);
	}

	synchronized User user(String uid)
	{
		return uid == null ? null : users.get(uid);
	}

	synchronized User userByMail(String mail)
	{
		for(User u : users.values())
			if(mail != null && mail.equalsIgnoreCase(u.user_mail))
				return u;
		return null;
	}

	/** 登录：按uid或邮箱和密码，成功时发一个新token */
	synchronized User login(String uidOrMail, String psw)
	{
		User u = users.containsKey(uidOrMail) ? users.get(uidOrMail) : userByMail(uidOrMail);
		if(u == null || u.user_psw == null || !u.user_psw.equals(psw))
			return null;
		return issueToken(u);
	}

	synchronized User issueToken(User u)
	{
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.latest_login_time = now();
		return u;
	}

	synchronized boolean checkToken(String uid, String token)
	{
		User u = users.get(uid);
		return u != null && u.token != null && u.token.equals(token);
	}

	synchronized boolean isFriend(String a, String b)
	{
		return friendPairs.contains(pairKey(a, b));
	}

	synchronized List<String> friendsOf(String uid)
	{
		List<String> r = new ArrayList<String>();
		for(String k : friendPairs)
		{
			String[] p = k.split("\\|");
			if(p[0].equals(uid))
				r.add(p[1]);
			else if(p[1].equals(uid))
				r.add(p[0]);
		}
		return r;
	}

	synchronized Map<String, Integer> pack(String uid)
	{
		Map<String, Integer> m = packages.get(uid);
		if(m == null)
			packages.put(uid, m = new LinkedHashMap<String, Integer>());
		return m;
	}

	/** RosterElementEntity的JSON（不含密码和token） */
	synchronized JsonObject ree(User u)
	{
		JsonObject o = new JsonObject();
		o.addProperty("user_uid", u.user_uid);
		o.addProperty("nickname", u.nickname);
		o.addProperty("user_mail", u.user_mail);
		o.addProperty("user_sex", u.user_sex);
		o.addProperty("register_time", u.register_time);
		o.addProperty("latest_login_time", u.latest_login_time);
		o.addProperty("liveStatus", online.contains(u.user_uid) ? 1 : 0);
		o.addProperty("userAvatarFileName", u.userAvatarFileName);
		o.addProperty("whatsUp", u.whatsUp);
		o.addProperty("userDesc", u.userDesc);
		o.addProperty("userType", u.userType);
		o.addProperty("maxFriend", u.maxFriend);
		return o;
	}

	synchronized String nickInGroup(Group g, String uid)
	{
		String n = g.memberNicks.get(uid);
		User u = users.get(uid);
		return n != null && n.trim().length() > 0 ? n : (u != null ? u.nickname : uid);
	}

	/** GroupEntity的JSON（imIsInGroup和nickname_ingroup为forUid的） */
	synchronized JsonObject groupJson(Group g, String forUid)
	{
		JsonObject o = new JsonObject();
		o.addProperty("g_id", g.g_id);
		o.addProperty("g_status", g.g_status);
		o.addProperty("g_name", g.g_name);
		o.addProperty("g_owner_user_uid", g.g_owner_user_uid);
		o.addProperty("g_owner_name", nickInGroup(g, g.g_owner_user_uid));
		o.addProperty("g_member_count", String.valueOf(g.memberNicks.size()));
		o.addProperty("max_member_count", g.max_member_count);
		o.addProperty("g_notice", g.g_notice);
		o.addProperty("g_notice_updatetime", g.g_notice_updatetime);
		o.addProperty("g_notice_updateuid", g.g_notice_updateuid);
		User nu = users.get(g.g_notice_updateuid);
		o.addProperty("g_notice_updatenick", nu == null ? null : nu.nickname);
		o.addProperty("create_time", g.create_time);
		o.addProperty("imIsInGroup", g.memberNicks.containsKey(forUid) ? "1" : "0");
		o.addProperty("nickname_ingroup", g.memberNicks.get(forUid));
		return o;
	}

	/** GroupMemberEntity列表的JSON */
	synchronized JsonArray membersJson(Group g)
	{
		JsonArray a = new JsonArray();
		for(Map.Entry<String, String> e : g.memberNicks.entrySet())
		{
			User u = users.get(e.getKey());
			JsonObject o = new JsonObject();
			o.addProperty("g_id", g.g_id);
			o.addProperty("user_uid", e.getKey());
			o.addProperty("nickname", u == null ? e.getKey() : u.nickname);
			o.addProperty("nickname_ingroup", e.getValue());
			o.addProperty("userAvatarFileName", u == null ? null : u.userAvatarFileName);
			a.add(o);
		}
		return a;
	}

	synchronized void addOffline(String toUid, String fromUid, int typeu, String content)
	{
		Offline m = new Offline();
		m.user_uid = fromUid;
		m.typeu = typeu;
		m.msg_content = content;
		m.history_time = now();
		List<Offline> l = offline.get(toUid);
		if(l == null)
			offline.put(toUid, l = new ArrayList<Offline>());
		l.add(m);
	}

	/** 取出（并删除）toUid的离线消息，fromUid不为null时只取该用户发来的 */
	synchronized List<Offline> takeOffline(String toUid, String fromUid)
	{
		List<Offline> r = new ArrayList<Offline>();
		List<Offline> l = offline.get(toUid);
		if(l != null)
		{
			for(Iterator<Offline> it = l.iterator(); it.hasNext(); )
			{
				Offline m = it.next();
				if(fromUid == null || fromUid.equals(m.user_uid))
				{
					r.add(m);
					it.remove();
				}
			}
		}
		return r;
	}

	/** 存放某类上传文件的目录（avatar、image、voice、photo、pvoice、bigfile） */
	File dir(String kind)
	{
		File d = new File(filesDir, kind);
		d.mkdirs();
		return d;
	}
}
