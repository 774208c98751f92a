package com.renvovan.rainbowchat.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.more.avatar.ShowUserAvatar;

/**
 * 请将本类对象的生命周期与页面对象生命周期保持一致（
 * 在Activity的onCreate()中被创建，在onDestory()中被销毁），
 * 当然也与你的业务保持一致。<br>
 * 
 * 本类提供头像动态获取和显示功能（包括自己和好友的头像）。<br>
 * 
 * 使用方法（请务必按顺序调用）：<br>
 * 1）本类生命周期开始：调用{@link #refreshAvatar(boolean)}显示头像和{@link #getFriendAvatarBitmap()}；<br> 
 * 2）本类声明周期结束：调用{@link #releaseAvatarBitmap()};<br>
 * @see AvatarGetWrapperJustLocal
 */
public class AvatarGetWrapper
{
	/** context，强烈建议本类与Activity的生命周期保持一致 */
	private Context context = null;
	
	/** 本地用户头像bitmap对象，本类的方法{@link #refreshAvatar(boolean)}使用它 */
	protected Bitmap localAvatarBitmap = null;
	/** 好友头像bitmap对象，该对象的数据采用了异步获取方式，只有在{@link #refreshAvatar(boolean)}中执行了
	 * bitmap对象的缓存加载操作后，该对象才算有值 */
	protected Bitmap friendAvatarBitmap = null;
	
	/** 好友uid，本类的方法{@link #refreshAvatar(boolean)}使用它 */
	protected String friendUIDForInit = null;
	
	/**
	 * 请传入context的context和缺省的{@link #friendUIDForInit}。
	 * 
	 * @param context context，强烈建议本类与Activity的生命周期保持一致
	 * @param friendUIDForInit {@link #friendUIDForInit}
	 */
	public AvatarGetWrapper(Context context, String friendUIDForInit)
	{
		this.context = context;
		this.friendUIDForInit = friendUIDForInit;
	}
	
	/**
	 * 本类具有时效功能，即：你可以在业务场景需要的时刻去调用本方法，只有本方法被调用
	 * 后，页面上缓存的头像才会被刷新。<br><br>
	 * 
	 * 请将本方法放在业务代码中合适的地方，保证在这里的时刻后能拿到正确的头像bitmap对象。<br>
	 * 
	 * @param needTryGerAvatarFromServer 是否尝试从头像服务器更新<code>true</code>
	 * 表示尝试，否则不尝试，即：如果该头像本地已缓存则不会再次从服务器获取，以节省流量消耗，根据实际需要决定即可
	 */
	public void refreshAvatar(boolean needTryGerAvatarFromServer)
	{
		// try to local avatar
		RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// With no logged-in user info the local avatar is skipped entirely and localAvatarBitmap
		// keeps its previous value.
		if(localRee != null)
			this.tryToGetAvatar(true, localRee.getUser_uid(), needTryGerAvatarFromServer);
		// try to friend avatar
		if(this.friendUIDForInit != null)
			this.tryToGetAvatar(false, this.friendUIDForInit, needTryGerAvatarFromServer);
	}
	
	/**
	 * 尝试获取bitmap
	 * @param destToLocal true表示尝试获取【本地】头像，否则表示尝试获取【好友】头像
	 * @param uid 好友uid，也可以是本地uid
	 * @param needTryGerAvatarFromServer 是否尝试从头像服务器更新<code>true</code>
	 * 表示尝试，否则不尝试，即：如果该头像本地已缓存则不会再次从服务器获取，以节省流量消耗，根据实际需要决定即可
	 */
	private void tryToGetAvatar(final boolean destToLocal, final String uid, final boolean needTryGerAvatarFromServer)
	{
		// The context is cast to Activity here, so a wrapper built with any other Context fails
		// with ClassCastException on the first refresh; the two 139 values are the requested
		// avatar width and height.
		new ShowUserAvatar((Activity) context, uid, null, needTryGerAvatarFromServer, 139, 139)
		{
			@Override
			protected void avatarUpdate(Bitmap cachedAvatar)
			{
				// One anonymous subclass serves both avatars; the captured destToLocal flag
				// decides which field the result lands in, so the local and friend requests never
				// overwrite each other.
				if(destToLocal)
				{
					// The field is set before the hook runs, so an override of localAvatarGot
					// already sees the new bitmap through getLocalAvatarBitmap().
					localAvatarBitmap = cachedAvatar;
					localAvatarGot(localAvatarBitmap);
				}
				else 
				{
					// Until this callback fires the friend bitmap stays null, so
					// getFriendAvatarBitmap() right after refreshAvatar may still return null.
					friendAvatarBitmap = cachedAvatar;
					friendAvatarGot(friendAvatarBitmap);
				}
			}
		}.showCahedAvatar();
	}
	
	/** 本地头像bitmap加载完成回调
	 * @param localAvatarBitmap 本地头像bitmap对象 */
	protected void localAvatarGot(Bitmap localAvatarBitmap){}
	
	/** 好友头像bitmap加载完成回调
	 * @param friendAvatarBitmap 好友头像bitmap对象 */
	protected void friendAvatarGot(Bitmap friendAvatarBitmap){}
	
	/**
	 * 页面收回时，请调用此方法以确保bitmap对象被回收。<br>
	 * 
	 * 本方法请放在页面回收时的destory方法中。<br>  
	 */
	public void releaseAvatarBitmap()
	{
		// The isRecycled check lets this be called more than once; a recycled bitmap must not be
		// drawn again, so call this only after the page stops showing it.
		if(this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled())
			this.localAvatarBitmap.recycle();
		
		if(this.friendAvatarBitmap != null && !this.friendAvatarBitmap.isRecycled())
			this.friendAvatarBitmap.recycle();
	}

	/**
	 * @return the localAvatarBitmap
	 */
	public Bitmap getLocalAvatarBitmap()
	{
		return localAvatarBitmap;
	}

	/**
	 * @return the friendAvatarBitmap
	 */
	public Bitmap getFriendAvatarBitmap()
	{
		return friendAvatarBitmap;
	}
	
}
