/*
 * Wraps the VV P2P SDK as a process-wide singleton. The first getInstance initialises the network,
 * registers the IM client's transport-data listener and creates a LoginWrapper, which becomes the
 * controller's login listener. login and release hand account reporting to LoginWrapper, and
 * release also unregisters the listener and uninitialises the controller. The static acceptRequest
 * and startAVChat launch VideoActivityNew with extras that mark it as answering or placing a call.
 */
package com.renvovan.rainbowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vc.core.P2PController;
import com.vc.core.VcController;
import com.renvovan.rainbowchat.MyApplication;

import net.x52im.rainbowav.sdk.AccountManager;
import net.x52im.rainbowav.sdk.iface.ILoginEventListener;
import net.x52im.rainbowav.sdk.util.DeviceUtil;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

/**
 * 包装VV音视频相关功能的提供者。
 *
 */
public class VVP2PProvider{

	private final static String TAG = "[V$V$P2P]"+VVP2PProvider.class.getSimpleName();
	
	/**
	 * Replaced on every getInstance call, so init and LoginWrapper use whatever context was passed
	 * most recently.
	 */
	private static Context parentContext = null;
	
	private static VVP2PProvider instance = null;
	
	private LoginWrapper loginWrapper = null;

	private VVP2PProvider()
	{
		init();
	}
	
	/**
	 * Only the first call constructs the instance and runs init; later calls just update
	 * parentContext.
	 */
	public static VVP2PProvider getInstance(Context parentContext)
	{
		VVP2PProvider.parentContext = parentContext;
		
		if(instance == null)
			instance = new VVP2PProvider();
		
		return instance;
	}
	
	/**
	 * 初始化音视频功能。
	 * <br>
	 * 说明：包括初始化网络、监听器注册等功能。
	 *
	 */
	public void init()
	{
		P2PController.getInstance().initNet(parentContext);
		P2PController
				.getInstance()
				.registryRequestEventListener(
						MyApplication.getInstance(parentContext)
								.getIMClientManager().getTransDataListener());

		if (loginWrapper == null)
			loginWrapper = new LoginWrapper();
	}
	
	/**
	 * The boolean from performLogin is discarded; a failure shows up only in the log.
	 */
	public void login(String acount)
	{
		loginWrapper.performLogin(acount);
	}
	
	/**
	 * 释放音视频功能。
	 * <br>
	 * 说明：包括监听器解注册、注销登陆等功能。
	 *
	 */
	public void release()
	{
		// Order matters: unregister the listener, log out while the account is still set, then
		// uninitialise the controller.
		P2PController
				.getInstance()
				.unRegistryRequestEventListener(
						MyApplication.getInstance(parentContext)
								.getIMClientManager().getTransDataListener());
		loginWrapper.performLogout();
		P2PController.getInstance().uinit();
	}
	
	/**
	 * 获取P2PController。
	 * <br>
	 * 说明：P2PController主要用来处理音视频连接、通讯等事务。
	 */
	public P2PController getP2PController()
	{
		// Always the SDK singleton, so every caller shares the controller that init set up.
		return P2PController.getInstance();
	}

	/**
	 * 获取VcController。
	 */
	public VcController getVcController()
	{
		return VcController.getInstance();
	}

	/**
	 * 接受VV1音视频聊天.
	 *
	 * <br>
	 *
	 * @param parentActivity Activity
	 * @param type 聊天类型
	 */
	public static void acceptRequest(Activity parentActivity, int type, long fromFriendUid, String nickName)
	{
		Intent intent = new Intent(parentActivity, VideoActivityNew.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// fromFriendUid goes in as a long extra with receive=true, the counterpart of
		// startAVChat's receive=false.
		intent.putExtra("toAccount", fromFriendUid);
		intent.putExtra("name", nickName);
		intent.putExtra("receive", true);
		intent.putExtra("type", type);
		parentActivity.startActivity(intent);
	}

	/**
	 * 发起VV1音视频聊天.
	 *
	 * <br>
	 *
	 * @param parentActivity Activity
	 * @param type 聊天类型
	 */
	public static void startAVChat(Activity parentActivity, int type, long friendUID, String friendNickName)
	{
		// Only a support value of 0 together with a usable network opens the call screen; every
		// other case just logs a warning and returns.
		int deviceSuportType = DeviceUtil.getDeviceVideoSupport();
		if(deviceSuportType == 0)
		{
			//网络是否可用：
			if(NetworkUtil.isNetSupport(parentActivity))
			{
				Intent intent = new Intent(parentActivity, VideoActivityNew.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Unlike acceptRequest, the outgoing path also adds FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("toAccount", friendUID);
				intent.putExtra("name", friendNickName);
				intent.putExtra("receive", false);
				intent.putExtra("type", type);
				parentActivity.startActivity(intent);
			}
			else
			{
				Log.w(TAG,"[V$V]网络错误");
			}
		}
		else if(deviceSuportType == 2)
		{
			Log.w(TAG,"[V$V]SDK版本不支持");
		}
		else if(deviceSuportType == 1)
		{
			Log.w(TAG,"[V$V]您的设备不支持视频通话");
		}
		else
		{
			Log.w(TAG,"[V$V]您的手机不支持视频通话");
		}
		
	}
	
	/**
	 * VV1上报服务器包装器　.
	 * <br>
	 * 说明：因上报由VV1的SDK技术实现，本类的代码就是本地包装器而已。
	 */
	private class LoginWrapper implements ILoginEventListener {
		
		public LoginWrapper()
		{
			// Constructed once from init, so the controller's login listener is this wrapper until
			// another listener is set.
			P2PController.getInstance().setLoginEventListener(this);
		}

		@Override
		public void onLoginSucc(long fromAccount, byte[] detail) 
		{
			android.util.Log.i(TAG, "【VV1】上报服务器成功.");
			// The account set here by the SDK callback is the value performLogout later passes to
			// userLogOut.
			AccountManager.myAccount = fromAccount;
		}

		@Override
		public void onLoginFail(long fromAccount, byte[] detail) 
		{
			android.util.Log.e(TAG, "【VV1】上报服务器失败!");
		}

		/**
		 * Returns true only when the network is usable, acount is non-null and userLogin returns
		 * 0; a non-numeric acount throws NumberFormatException from parseLong. True means the
		 * login was sent, and the outcome arrives later through onLoginSucc or onLoginFail.
		 */
		public boolean performLogin(String acount){

			boolean sendSucess = false;
			
			if (NetworkUtil.isNetSupport(parentContext)) {
	
	
				if (acount == null) {
					android.util.Log.w(TAG, "帐号输入不能为空, acount==null!");
				} else {
					long currAccount = Long.parseLong(acount);

					int res = P2PController.getInstance().userLogin(currAccount, "key");
					if (res != 0) {
						android.util.Log.w(TAG, "登陆信息发送失败!");
					} else {
						sendSucess = true;
					}
				}
			} else {
				android.util.Log.w(TAG, "网络不可用, 本次登陆失败!");
			}
			
			return sendSucess;
		}
		
		public void performLogout(){

			// The account is zeroed after the logout call, so userLogOut receives the account that
			// logged in.
	        P2PController.getInstance().userLogOut(AccountManager.myAccount);
			AccountManager.myAccount=0;
		}
	}
}
