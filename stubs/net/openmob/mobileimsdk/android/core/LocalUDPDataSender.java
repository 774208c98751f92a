/*
 * Stand-in for the MobileIMSDK packet sender (net.openmob.mobileimsdk, not served by any registry): login, logout
 * and data packets to the IM server over core.LocalUDPLink. Return codes: 0 sent, else an error code.
 * Not to be called on the main thread (SendLoginDataAsync sends from a worker thread).
 */
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.server.protocal.Protocal;

public class LocalUDPDataSender
{
	/** 错误码：尚未登录 */
	public final static int CODE_NOT_LOGIN = 4;
	/** 错误码：参数无效 */
	public final static int CODE_BAD_PARAMS = 5;

	private static LocalUDPDataSender instance = null;

	public static synchronized LocalUDPDataSender getInstance(Context context)
	{
		if(instance == null)
			instance = new LocalUDPDataSender();
		return instance;
	}

	/** 发出登录包（之后心跳和断线重登都用这组账号），登录结果由ChatBaseEvent.onLoginMessage通知 */
	public int sendLogin(String loginUserId, String loginToken)
	{
		if(loginUserId == null)
			return CODE_BAD_PARAMS;
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		core.setCurrentLoginUserId(loginUserId);
		core.setCurrentLoginToken(loginToken);
		core.setLoginHasInit(true);
		LocalUDPLink link = LocalUDPLink.getInstance();
		link.startDaemons();
		return link.sendLoginPacket();
	}

	/** 发出注销包并停止心跳 */
	public int sendLoginout()
	{
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		int code = 0;
		if(core.isLoginHasInit())
			code = LocalUDPLink.getInstance().send(new Protocal(Protocal.TYPE_LOGOUT, null, core.getCurrentLoginUserId(), "0", false, null, -1));
		core.setLoginHasInit(false);
		core.setConnectedToServer(false);
		LocalUDPLink.getInstance().close();
		return code;
	}

	/**
	 * 发出一条即时消息.
	 *
	 * @param toUserId 接收者，"0"为服务端
	 * @param QoS 为true时等待服务端应答，多次重传仍无应答则由MessageQoSEvent.messagesLost通知
	 * @param fingerPrint 数据包指纹，QoS为true且为null时自动生成
	 */
	public int sendCommonData(String dataContent, String toUserId, boolean QoS, String fingerPrint, int typeu)
	{
		ClientCoreSDK core = ClientCoreSDK.getInstance();
		if(!core.isLoginHasInit())
			return CODE_NOT_LOGIN;
		if(toUserId == null)
			return CODE_BAD_PARAMS;
		if(QoS && fingerPrint == null)
			fingerPrint = Protocal.genFingerPrint();
		Protocal p = new Protocal(Protocal.TYPE_COMMON_DATA, dataContent, core.getCurrentLoginUserId(), toUserId, QoS, fingerPrint, typeu);
		LocalUDPLink link = LocalUDPLink.getInstance();
		int code = link.send(p);
		if(code == 0 && p.isQoS())
			link.putQoS(p);
		return code;
	}

	static String loginData(String loginUserId, String loginToken)
	{
		JsonObject o = new JsonObject();
		o.addProperty("loginUserId", loginUserId);
		o.addProperty("loginToken", loginToken);
		return o.toString();
	}

	/**
	 * 异步发出登录包，发出后（不是登录成功后）在主线程回调fireAfterSendLogin.
	 */
	public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer>
	{
		protected Context context = null;
		protected String loginUserId = null;
		protected String loginToken = null;

		public SendLoginDataAsync(Context context, String loginUserId, String loginToken)
		{
			this.context = context;
			this.loginUserId = loginUserId;
			this.loginToken = loginToken;
		}

		@Override
		protected Integer doInBackground(Object... params)
		{
			return LocalUDPDataSender.getInstance(context).sendLogin(loginUserId, loginToken);
		}

		@Override
		protected void onPostExecute(Integer code)
		{
			fireAfterSendLogin(code);
		}

		/** @param code 0表示登录包已发出 */
		protected abstract void fireAfterSendLogin(int code);
	}
}
