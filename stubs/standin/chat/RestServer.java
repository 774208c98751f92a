/*
 * Stand-in for the chat module's HTTP server (http://host/rainbowchat/, which can't be had), on 127.0.0.1:
 * - POST rest_post: the JSON {processorId, jobDispatchId, actionId, newData} that HttpRestHelper (and the portal
 *   login's processor 1017) sends, answered {"success", "returnValue": text}, with the processor and action ids
 *   HttpRestHelper defines (1008 login, 1009 logout, 1017 login from the portal, 1016 + job/action for the rest);
 * - single-file multipart uploads (user_uid, file_name, part "file") and the downloaders for avatars, chat images
 *   (with "th_" thumbnails), voices, profile photos and voices, group avatars;
 * - chunked big-file upload (BigFileUploader, part "mFile") and resumable download (BigFileDownloader).
 * State is the shared ChatStore; group changes are pushed to members through the IM server.
 */
package standin.chat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class RestServer
{
	private final ChatStore store;
	private final IMServer im;
	private HttpServer server;
	private ExecutorService pool;

	RestServer(ChatStore store, IMServer im)
	{
		this.store = store;
		this.im = im;
	}

	/** @return 监听的HTTP端口 */
	int start(int port) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rainbowchat/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-chat-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
		return server.getAddress().getPort();
	}

	void stop()
	{
		if(server != null)
			server.stop(0);
		if(pool != null)
			pool.shutdownNow();
	}

	private void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getPath().substring("/rainbowchat/".length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch(path)
			{
				case "rest_post": restPost(ex); break;
				case "UserAvatarUploader": upload(ex, "avatar"); break;
				case "MsgImageUploader": upload(ex, "image"); break;
				case "MsgVoiceUploader": upload(ex, "voice"); break;
				case "MyPhotoUploder": upload(ex, "photo"); break;
				case "MyVoiceUploader": upload(ex, "pvoice"); break;
				case "UserAvatarDownloader": avatar(ex, q); break;
				case "BinaryDownloader": binary(ex, q); break;
				case "BigFileUploader": bigUpload(ex); break;
				case "BigFileDownloader": bigDownload(ex, q); break;
				default: reply(ex, 404, new byte[0], null);
			}
		}
		catch (Exception e)
		{
			try
			{
				reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
			}
			catch (Exception ignored)
			{
				// 连接已断
			}
		}
		finally
		{
			ex.close();
		}
	}

	//------------------------------------------------------------------------------ 工具

	private static void reply(HttpExchange ex, int code, byte[] body, String fileName) throws Exception
	{
		if(fileName != null)
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if(body.length > 0)
			try(OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
	}

	private static Map<String, String> query(String raw) throws Exception
	{
		Map<String, String> m = new HashMap<String, String>();
		if(raw != null)
			for(String kv : raw.split("&"))
			{
				int i = kv.indexOf('=');
				if(i > 0)
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}

	private static String str(JsonObject o, String key)
	{
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** 只取文件名部分，防止路径穿越 */
	private static String safe(String name)
	{
		return name == null ? null : new File(name).getName();
	}

	private static String md5(File f) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		StringBuilder sb = new StringBuilder();
		for(byte b : md.digest(Files.readAllBytes(f.toPath())))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** multipart/form-data：文本部分为String，文件部分为byte[] */
	private static Map<String, Object> multipart(HttpExchange ex) throws Exception
	{
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Object> parts = new HashMap<String, Object>();
		int pos = indexOf(body, delim, 0);
		while(pos >= 0)
		{
			int start = pos + delim.length;
			if(start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if(headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if(name != null)
				parts.put(name, attr(head, "filename") != null ? (Object)content : new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
		return parts;
	}

	private static String attr(String head, String key)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from)
	{
		outer:
		for(int i = Math.max(from, 0); i <= data.length - pat.length; i++)
		{
			for(int j = 0; j < pat.length; j++)
				if(data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	//------------------------------------------------------------------------------ REST

	private void restPost(HttpExchange ex) throws Exception
	{
		JsonObject dfc = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		int pid = dfc.has("processorId") ? dfc.get("processorId").getAsInt() : 0;
		int job = dfc.has("jobDispatchId") ? dfc.get("jobDispatchId").getAsInt() : 0;
		int act = dfc.has("actionId") ? dfc.get("actionId").getAsInt() : 0;
		JsonObject d = dfc.has("newData") && dfc.get("newData").isJsonObject() ? dfc.getAsJsonObject("newData") : new JsonObject();
		JsonObject r = new JsonObject();
		try
		{
			String rv = process(pid, job, act, d);
			r.addProperty("success", true);
			r.addProperty("returnValue", rv);
		}
		catch (Exception e)
		{
			r.addProperty("success", false);
			r.addProperty("returnValue", String.valueOf(e.getMessage()));
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		reply(ex, 200, r.toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private JsonObject authed(ChatStore.User u)
	{
		JsonObject o = store.ree(u);
		o.addProperty("token", u.token);
		return o;
	}

	private static JsonArray rows(List<List<String>> rows)
	{
		return new Gson().toJsonTree(rows).getAsJsonArray();
	}

	private ChatStore.User need(String uid) throws Exception
	{
		ChatStore.User u = store.user(uid);
		if(u == null)
			throw new Exception("用户不存在：" + uid);
		return u;
	}

	private String process(int pid, int job, int act, JsonObject d) throws Exception
	{
		switch(pid)
		{
			case 1008: // 登录 LoginInfo2
			{
				ChatStore.User u = store.login(str(d, "loginName"), str(d, "loginPsw"));
				JsonObject r = new JsonObject();
				r.add("update_info", updateInfo(str(d, "clientVersion")));
				r.add("authed_info", u == null ? null : authed(u));
				return r.toString();
			}
			case 1009: // 注销 LogoutInfo
			{
				ChatStore.User u = store.user(str(d, "uid"));
				if(u != null)
					synchronized(store)
					{
						u.token = null;
					}
				return null;
			}
			case 1017: // 工作台登录后登录聊天服务器：工作台已验证账号，按uid取（没有时建立）聊天账号
			{
				String uid = str(d, "uid");
				if(uid == null || uid.length() == 0)
					throw new Exception("缺少uid");
				ChatStore.User u;
				synchronized(store)
				{
					u = store.user(uid);
					if(u == null)
					{
						u = new ChatStore.User();
						u.user_uid = uid;
						u.nickname = str(d, "loginName");
						u.user_sex = "1";
						u.register_time = ChatStore.now();
						store.users.put(uid, u);
					}
				}
				return authed(store.issueToken(u)).toString();
			}
			case 1016:
				return logic(job * 100 + act, d);
			default:
				throw new Exception("未知的processorId：" + pid);
		}
	}

	private JsonObject updateInfo(String versionCode)
	{
		int v;
		try
		{
			v = Integer.parseInt(versionCode);
		}
		catch (Exception e)
		{
			v = Integer.MAX_VALUE;
		}
		JsonObject o = new JsonObject();
		o.addProperty("needUpdate", v < store.update.latestClientAPKVercionCode);
		o.addProperty("latestClientAPKVercionCode", store.update.latestClientAPKVercionCode);
		o.addProperty("latestClientAPKFileSize", store.update.latestClientAPKFileSize);
		o.addProperty("latestClientAPKURL", store.update.latestClientAPKURL);
		return o;
	}

	private String logic(int jobAction, JsonObject d) throws Exception
	{
		String uid = str(d, "user_uid");
		synchronized(store)
		{
			switch(jobAction)
			{
				case 101: // 版本检查
					return updateInfo(str(d, "versionCode")).toString();
				case 102: // 注册 UserRegisterDTO
				{
					if(store.userByMail(str(d, "user_mail")) != null)
						return "0";
					ChatStore.User u = new ChatStore.User();
					u.user_uid = store.nextNumericId(store.users.keySet(), 400000);
					u.user_mail = str(d, "user_mail");
					u.user_psw = str(d, "user_psw");
					u.nickname = str(d, "nickname");
					u.user_sex = str(d, "user_sex");
					u.register_time = ChatStore.now();
					store.users.put(u.user_uid, u);
					return u.user_uid;
				}
				case 103: // 找回密码
					return store.userByMail(str(d, "user_mail")) != null ? "1" : "0";
				case 201: // 好友列表
				{
					JsonArray a = new JsonArray();
					for(String f : store.friendsOf(uid))
						if(store.user(f) != null)
							a.add(store.ree(store.user(f)));
					return a.toString();
				}
				case 202: // 查询用户资料
				{
					ChatStore.User u = "1".equals(str(d, "use_mail")) ? store.userByMail(str(d, "user_mail")) : store.user(uid);
					return u == null ? null : store.ree(u).toString();
				}
				case 203: // 邮件邀请好友（不发邮件）
					return "1";
				case 204: // 修改昵称和性别
				{
					ChatStore.User u = need(uid);
					u.nickname = str(d, "nickname");
					u.user_sex = str(d, "user_sex");
					return "1";
				}
				case 301: // 随机查找用户
				{
					String online = str(d, "online"), sex = str(d, "user_sex");
					List<ChatStore.User> l = new ArrayList<ChatStore.User>();
					for(ChatStore.User u : store.users.values())
					{
						boolean on = store.online.contains(u.user_uid);
						if(!u.user_uid.equals(uid) && ("1".equals(online) ? on : "0".equals(online) ? !on : true)
								&& ("-1".equals(sex) || sex == null || sex.equals(u.user_sex)))
							l.add(u);
					}
					Collections.shuffle(l);
					JsonArray a = new JsonArray();
					for(ChatStore.User u : l.subList(0, Math.min(20, l.size())))
						a.add(store.ree(u));
					return a.toString();
				}
				case 401: // 未处理的加好友请求
				{
					JsonArray a = new JsonArray();
					for(ChatStore.FriendReq r : store.friendRequests)
						if(r.to.equals(uid) && store.user(r.from) != null)
						{
							JsonObject o = store.ree(store.user(r.from));
							o.addProperty("ex1", r.desc);
							a.add(o);
						}
					return a.toString();
				}
				case 501: // 删除好友
					store.friendPairs.remove(ChatStore.pairKey(uid, str(d, "friend_user_uid")));
					return "1";
				case 1001: // 修改密码
				{
					ChatStore.User u = need(uid);
					if(u.user_psw != null && !u.user_psw.equals(str(d, "old_psw")))
						return "2";
					u.user_psw = str(d, "new_psw");
					return "1";
				}
				case 1002:
					need(uid).whatsUp = str(d, "whats_up");
					return "1";
				case 1003:
					need(uid).userDesc = str(d, "user_desc");
					return "1";
				case 1004: // 照片预览（最新的4张）
				{
					List<List<String>> r = new ArrayList<List<String>>();
					for(ChatStore.Resource res : resources(uid, 0))
						if(r.size() < 4)
							r.add(Collections.singletonList(res.res_file_name));
					return rows(r).toString();
				}
				case 1005:
				{
					JsonObject o = new JsonObject();
					o.addProperty("photoCount", String.valueOf(resources(uid, 0).size()));
					o.addProperty("pvoiceCount", String.valueOf(resources(uid, 1).size()));
					return o.toString();
				}
				case 1006: // 个人资源列表
				{
					List<List<String>> r = new ArrayList<List<String>>();
					for(ChatStore.Resource res : resources(uid, Integer.parseInt(str(d, "res_type"))))
						r.add(java.util.Arrays.asList(res.resource_id, res.res_file_name, String.valueOf(res.view_count), String.valueOf(res.res_size)));
					return rows(r).toString();
				}
				case 1007: // 删除个人资源
				{
					for(Iterator<ChatStore.Resource> it = store.resources.iterator(); it.hasNext(); )
					{
						ChatStore.Resource res = it.next();
						if(res.resource_id.equals(str(d, "resource_id")))
						{
							it.remove();
							new File(store.dir(res.res_type == 0 ? "photo" : "pvoice"), safe(res.res_file_name)).delete();
						}
					}
					return "1";
				}
				case 2101: // 积分
					return String.valueOf(need(uid).score);
				case 2102: // 购买并赠送礼品
				{
					ChatStore.User src = need(str(d, "src_user_uid"));
					ChatStore.User dest = store.user(str(d, "dest_user_uid"));
					ChatStore.Gift g = store.gifts.get(str(d, "gift_ident"));
					int price = g == null ? 0 : Integer.parseInt(g.price);
					int code = dest == null || g == null ? 3 : src.score < price ? 2 : 0;
					if(code == 0)
					{
						src.score -= price;
						store.pack(dest.user_uid).merge(g.gift_ident, 1, Integer::sum);
						ChatStore.GiftRecord rec = new ChatStore.GiftRecord();
						rec.rec_id = store.newId();
						rec.user_uid = dest.user_uid;
						rec.from_user_uid = src.user_uid;
						rec.get_time = ChatStore.now();
						rec.src_consume_id = store.newId();
						rec.gift_ident = g.gift_ident;
						rec.price = g.price;
						store.giftRecords.add(rec);
					}
					return giftResult(code, src.score);
				}
				case 2103: // 包中礼品全部兑换为积分
				{
					ChatStore.User u = need(uid);
					Map<String, Integer> p = store.pack(uid);
					for(Map.Entry<String, Integer> e : p.entrySet())
						if(store.gifts.containsKey(e.getKey()))
							u.score += Integer.parseInt(store.gifts.get(e.getKey()).price) * e.getValue();
					p.clear();
					return giftResult(0, u.score);
				}
				case 2104: // 全部礼品
				{
					List<List<String>> r = new ArrayList<List<String>>();
					for(ChatStore.Gift g : store.gifts.values())
						r.add(java.util.Arrays.asList(g.gift_ident, g.gift_name, g.price, g.res_drawable_id, g.res_dialogue));
					return rows(r).toString();
				}
				case 2105: // 包中礼品
				{
					List<List<String>> r = new ArrayList<List<String>>();
					for(Map.Entry<String, Integer> e : store.pack(uid).entrySet())
					{
						ChatStore.Gift g = store.gifts.get(e.getKey());
						if(g != null && e.getValue() > 0)
							r.add(java.util.Arrays.asList(g.gift_ident, g.gift_name, g.price, g.res_drawable_id, String.valueOf(e.getValue())));
					}
					return rows(r).toString();
				}
				case 2106: // 收到某礼品的历史
				{
					List<List<String>> r = new ArrayList<List<String>>();
					for(ChatStore.GiftRecord rec : store.giftRecords)
						if(rec.user_uid.equals(uid) && rec.gift_ident.equals(str(d, "gift_ident")))
						{
							ChatStore.User from = store.user(rec.from_user_uid);
							ChatStore.Gift g = store.gifts.get(rec.gift_ident);
							r.add(java.util.Arrays.asList(rec.rec_id, rec.user_uid, rec.from_user_uid, rec.get_time.substring(0, 10), rec.get_time
									, rec.src_consume_id, rec.gift_ident, from == null ? null : from.nickname, rec.price, g == null ? null : g.res_drawable_id));
						}
					return rows(r).toString();
				}
				case 2201: // 离线消息（交出后删除）
					return new Gson().toJson(store.takeOffline(uid, str(d, "from_user_uid")));
				case 2301: // 大文件在服务端的情况
				{
					String md5 = safe(str(d, "file_md5"));
					JsonObject o = new JsonObject();
					int have = 0;
					File parts = new File(store.dir("bigfile"), md5 + ".parts");
					while(new File(parts, String.valueOf(have + 1)).exists())
						have++;
					boolean whole = new File(store.dir("bigfile"), md5).exists();
					o.addProperty("retCode", whole ? "1" : have > 0 ? "2" : "0");
					o.addProperty("chunkCount", String.valueOf(have));
					return o.toString();
				}
				default:
					return group(jobAction, d);
			}
		}
	}

	private static String giftResult(int code, int score)
	{
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("resultValue", String.valueOf(score));
		return o.toString();
	}

	/** uid的某类个人资源（0照片，1语音介绍），新的在前 */
	private List<ChatStore.Resource> resources(String uid, int type)
	{
		List<ChatStore.Resource> r = new ArrayList<ChatStore.Resource>();
		for(ChatStore.Resource res : store.resources)
			if(res.user_uid.equals(uid) && res.res_type == type)
				r.add(0, res);
		return r;
	}

	//------------------------------------------------------------------------------ 群组（"1"成功，"2"无权限，"3"目标不在群中）

	/** 群系统通知 MsgBody4Group {ty:90, f:"0", t:gid, m} */
	private static String sysMsg(String gid, String text)
	{
		JsonObject o = new JsonObject();
		o.addProperty("ty", 90);
		o.addProperty("f", IMServer.SERVER_UID);
		o.addProperty("t", gid);
		o.addProperty("m", text);
		return o.toString();
	}

	private void notifyMembers(ChatStore.Group g, String exceptUid, int typeu, String content)
	{
		for(String m : new ArrayList<String>(g.memberNicks.keySet()))
			if(!m.equals(exceptUid))
				im.pushFromServer(m, typeu, content);
	}

	private void invited(ChatStore.Group g, String uid, String inviterNick)
	{
		JsonObject o = store.groupJson(g, uid);
		o.addProperty("initveBeNickName", inviterNick);
		im.pushFromServer(uid, 46, o.toString());
	}

	/** 行[[g_id, user_uid, nickname]]中的uid */
	private static List<String> rowUids(JsonObject d)
	{
		List<String> r = new ArrayList<String>();
		if(d.has("members") && d.get("members").isJsonArray())
			for(JsonElement e : d.getAsJsonArray("members"))
				r.add(e.isJsonArray() ? e.getAsJsonArray().get(1).getAsString() : str(e.getAsJsonObject(), "user_uid"));
		return r;
	}

	private String names(List<String> uids)
	{
		StringBuilder sb = new StringBuilder();
		for(String u : uids)
			sb.append(sb.length() > 0 ? "、" : "").append(store.user(u) == null ? u : store.user(u).nickname);
		return sb.toString();
	}

	private String group(int jobAction, JsonObject d) throws Exception
	{
		ChatStore.Group g = store.groups.get(str(d, "g_id"));
		switch(jobAction)
		{
			case 2401: // 建群（members含群主）
			{
				String owner = str(d, "owner_uid");
				List<String> members = rowUids(d);
				if(store.user(owner) == null || members.size() < 2)
					return null;
				g = new ChatStore.Group();
				g.g_id = store.nextNumericId(store.groups.keySet(), 1000000);
				g.g_owner_user_uid = owner;
				g.create_time = ChatStore.now();
				g.g_notice = "";
				g.memberNicks.put(owner, "");
				for(String m : members)
					if(store.user(m) != null)
						g.memberNicks.put(m, "");
				List<String> all = new ArrayList<String>(g.memberNicks.keySet());
				g.g_name = names(all.subList(0, Math.min(3, all.size())));
				store.groups.put(g.g_id, g);
				for(String m : all)
					if(!m.equals(owner))
						invited(g, m, str(d, "owner_nickname"));
				return store.groupJson(g, owner).toString();
			}
			case 2402: // 改群名（群成员均可）
			{
				String by = str(d, "modify_by_uid");
				if(g == null || !g.memberNicks.containsKey(by))
					return "3";
				g.g_name = str(d, "group_name");
				JsonObject o = new JsonObject();
				o.addProperty("gid", g.g_id);
				o.addProperty("nnewGroupName", g.g_name);
				o.addProperty("notificationContent", "\"" + str(d, "modify_by_nickname") + "\"将群名修改为\"" + g.g_name + "\"");
				notifyMembers(g, by, 51, o.toString());
				return "1";
			}
			case 2403: // 我在群里的昵称
			{
				if(g == null || !g.memberNicks.containsKey(str(d, "user_uid")))
					return "3";
				g.memberNicks.put(str(d, "user_uid"), str(d, "nickname_ingroup"));
				return "1";
			}
			case 2404: // 群公告（群主）
			{
				if(g == null || !g.g_owner_user_uid.equals(str(d, "modify_by_uid")))
					return "2";
				g.g_notice = str(d, "g_notice");
				g.g_notice_updateuid = str(d, "modify_by_uid");
				g.g_notice_updatetime = ChatStore.now().substring(0, 16);
				return "1";
			}
			case 2405: // 解散群（群主）
			{
				String owner = str(d, "owner_uid");
				if(g == null || !g.g_owner_user_uid.equals(owner))
					return "2";
				notifyMembers(g, owner, 48, sysMsg(g.g_id, "群主\"" + str(d, "owner_nickname") + "\"已解散本群"));
				store.groups.remove(g.g_id);
				return "1";
			}
			case 2406: // 删除群成员（群主）或退群（只有自己）
			{
				String opr = str(d, "del_opr_uid");
				List<String> del = rowUids(d);
				if(g == null)
					return "3";
				boolean quit = del.size() == 1 && del.get(0).equals(opr);
				if(quit ? opr.equals(g.g_owner_user_uid) : !opr.equals(g.g_owner_user_uid) || del.contains(opr))
					return "2";
				for(String m : del)
				{
					if(g.memberNicks.remove(m) == null)
						continue;
					if(!quit)
						im.pushFromServer(m, 49, sysMsg(g.g_id, "你已被\"" + str(d, "del_opr_nickname") + "\"移出本群"));
				}
				notifyMembers(g, opr, 50, sysMsg(g.g_id, quit ? "\"" + str(d, "del_opr_nickname") + "\"已退出本群"
						: "\"" + names(del) + "\"已被移出本群"));
				return "1";
			}
			case 2407: // 邀请入群（群成员）
			{
				String inviter = str(d, "invite_uid");
				if(g == null || !g.memberNicks.containsKey(inviter))
					return "3";
				List<String> added = new ArrayList<String>();
				for(String m : rowUids(d))
					if(store.user(m) != null && !g.memberNicks.containsKey(m))
						added.add(m);
				notifyMembers(g, inviter, 47, sysMsg(g.g_id, "\"" + str(d, "invite_nickname") + "\"邀请\"" + names(added) + "\"加入了群聊"));
				for(String m : added)
				{
					g.memberNicks.put(m, "");
					invited(g, m, str(d, "invite_nickname"));
				}
				return "1";
			}
			case 2408: // 转让群主
			{
				String oldOwner = str(d, "old_owner_uid"), newOwner = str(d, "new_owner_uid");
				if(g == null || !g.g_owner_user_uid.equals(oldOwner))
					return "2";
				if(!g.memberNicks.containsKey(newOwner))
					return "3";
				g.g_owner_user_uid = newOwner;
				notifyMembers(g, oldOwner, 47, sysMsg(g.g_id, "\"" + str(d, "old_owner_nickname") + "\"已将群主转让给\"" + str(d, "new_owner_nickname") + "\""));
				return "1";
			}
			case 2501: // 我的群
			{
				JsonArray a = new JsonArray();
				for(ChatStore.Group x : store.groups.values())
					if(x.memberNicks.containsKey(str(d, "user_uid")))
						a.add(store.groupJson(x, str(d, "user_uid")));
				return a.toString();
			}
			case 2502: // 群成员
				return g == null ? new JsonArray().toString() : store.membersJson(g).toString();
			case 2503: // 群资料
				return g == null ? null : store.groupJson(g, str(d, "user_uid")).toString();
			default:
				throw new Exception("未知的业务：jobDispatchId*100+actionId=" + jobAction);
		}
	}

	//------------------------------------------------------------------------------ 文件

	private void upload(HttpExchange ex, String kind) throws Exception
	{
		Map<String, Object> parts = multipart(ex);
		String uid = (String)parts.get("user_uid");
		String name = safe((String)parts.get("file_name"));
		byte[] data = (byte[])parts.get("file");
		if(uid == null || name == null || data == null || store.user(uid) == null)
		{
			reply(ex, 400, new byte[0], null);
			return;
		}
		File f = new File(store.dir(kind), name);
		Files.write(f.toPath(), data);
		synchronized(store)
		{
			ChatStore.User u = store.user(uid);
			if("avatar".equals(kind))
			{
				if(u.userAvatarFileName != null && !u.userAvatarFileName.equals(name))
					new File(store.dir(kind), u.userAvatarFileName).delete();
				u.userAvatarFileName = name;
			}
			else if("photo".equals(kind) || "pvoice".equals(kind))
			{
				ChatStore.Resource r = new ChatStore.Resource();
				r.resource_id = store.newId();
				r.user_uid = uid;
				r.res_file_name = name;
				r.res_type = "photo".equals(kind) ? 0 : 1;
				r.res_size = data.length;
				store.resources.add(r);
			}
		}
		if("image".equals(kind))
			Files.write(new File(store.dir(kind), "th_" + name).toPath(), thumbnail(data));
		reply(ex, 200, "1".getBytes(StandardCharsets.UTF_8), null);
	}

	/** 聊天图片的缩略图（最长边200像素的JPEG），无法解码时为原图 */
	private static byte[] thumbnail(byte[] data)
	{
		try
		{
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if(src == null)
				return data;
			double r = Math.min(1.0, 200.0 / Math.max(src.getWidth(), src.getHeight()));
			int w = Math.max(1, (int)(src.getWidth() * r)), h = Math.max(1, (int)(src.getHeight() * r));
			BufferedImage th = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = th.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(th, "jpg", out);
			return out.toByteArray();
		}
		catch (Exception e)
		{
			return data;
		}
	}

	/** 用户头像：没有头像，或未要求强制下载且客户端缓存的md5与当前头像相同时，应答体为空 */
	private void avatar(HttpExchange ex, Map<String, String> q) throws Exception
	{
		ChatStore.User u = store.user(q.get("user_uid"));
		String name = u == null ? null : u.userAvatarFileName;
		File f = name == null ? null : new File(store.dir("avatar"), name);
		String cached = q.get("user_local_cached_avatar");
		boolean same = name != null && cached != null && name.equals(u.user_uid + "_" + cached + ".jpg");
		if(f == null || !f.exists() || (same && !"1".equals(q.get("enforceDawnload"))))
			reply(ex, 200, new byte[0], null);
		else
			reply(ex, 200, Files.readAllBytes(f.toPath()), name);
	}

	private void binary(HttpExchange ex, Map<String, String> q) throws Exception
	{
		String action = String.valueOf(q.get("action"));
		String name = safe(q.get("file_name"));
		File f;
		if("gavartar_d".equals(action))
		{
			// 群头像：群主的头像
			ChatStore.Group g = name == null ? null : store.groups.get(name.replaceAll("\\.jpg$", ""));
			ChatStore.User owner = g == null ? null : store.user(g.g_owner_user_uid);
			f = owner == null || owner.userAvatarFileName == null ? null : new File(store.dir("avatar"), owner.userAvatarFileName);
		}
		else
		{
			String kind = "image_d".equals(action) ? "image" : "voice_d".equals(action) ? "voice"
					: "photo_d".equals(action) ? "photo" : "pvoice_d".equals(action) ? "pvoice" : null;
			f = kind == null || name == null ? null : new File(store.dir(kind), name);
			if("photo".equals(kind) || "pvoice".equals(kind))
				synchronized(store)
				{
					for(ChatStore.Resource r : store.resources)
						if(r.res_file_name.equals(name))
							r.view_count++;
				}
		}
		if(f == null || !f.exists())
		{
			reply(ex, 404, new byte[0], null);
			return;
		}
		reply(ex, 200, Files.readAllBytes(f.toPath()), name);
		if("1".equals(q.get("need_dump")))
			f.delete();
	}

	private void bigUpload(HttpExchange ex) throws Exception
	{
		Map<String, Object> p = multipart(ex);
		String uid = (String)p.get("user_uid");
		if(uid != null && !store.checkToken(uid, (String)p.get("token")))
		{
			reply(ex, 403, new byte[0], null);
			return;
		}
		String md5 = safe((String)p.get("totalFileMd5"));
		int chunks = Integer.parseInt((String)p.get("chunks")), chunk = Integer.parseInt((String)p.get("chunk"));
		byte[] data = (byte[])p.get("mFile");
		if(md5 == null || data == null || chunk < 1 || chunk > chunks)
		{
			reply(ex, 400, new byte[0], null);
			return;
		}
		File dir = new File(store.dir("bigfile"), md5 + ".parts");
		dir.mkdirs();
		Files.write(new File(dir, String.valueOf(chunk)).toPath(), data);
		synchronized(store)
		{
			int have = 0;
			while(have < chunks && new File(dir, String.valueOf(have + 1)).exists())
				have++;
			if(have == chunks)
			{
				File whole = new File(store.dir("bigfile"), md5);
				try(FileOutputStream out = new FileOutputStream(whole))
				{
					for(int i = 1; i <= chunks; i++)
						out.write(Files.readAllBytes(new File(dir, String.valueOf(i)).toPath()));
				}
				if(!md5.equalsIgnoreCase(md5(whole)))
					whole.delete(); // 内容与md5不符：作废，客户端重传
				for(int i = 1; i <= chunks; i++)
					new File(dir, String.valueOf(i)).delete();
				dir.delete();
			}
		}
		reply(ex, 200, "1".getBytes(StandardCharsets.UTF_8), null);
	}

	private void bigDownload(HttpExchange ex, Map<String, String> q) throws Exception
	{
		File f = new File(store.dir("bigfile"), String.valueOf(safe(q.get("file_md5"))));
		long skip = q.get("skip_length") == null ? 0 : Long.parseLong(q.get("skip_length"));
		if(!f.isFile() || skip < 0 || skip > f.length())
		{
			reply(ex, 404, new byte[0], null);
			return;
		}
		try(RandomAccessFile raf = new RandomAccessFile(f, "r"))
		{
			byte[] b = new byte[(int)(f.length() - skip)];
			raf.seek(skip);
			raf.readFully(b);
			reply(ex, 200, b, null);
		}
	}
}
