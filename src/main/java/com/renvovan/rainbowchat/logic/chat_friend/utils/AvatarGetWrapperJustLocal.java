/*
 * Loads the signed-in user's own avatar through ShowUserAvatar and keeps it for the page that owns
 * this object. refreshAvatar looks up the local user's uid from the IM client manager and starts a
 * ShowUserAvatar load. When that load calls avatarUpdate, the bitmap is stored in
 * localAvatarBitmap and passed to the overridable localAvatarGot hook. getLocalAvatarBitmap
 * returns null until that callback has run, and releaseAvatarBitmap recycles the stored bitmap, so
 * it belongs last.
 */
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
 * 本类提供头像动态获取和显示功能（仅限于自己头像）。<br>
 * 
 * 使用方法（请务必按顺序调用）：<br>
 * 1）本类生命周期开始：调用{@link #refreshAvatar(boolean)}显示头像和{@link #getLocalAvatarBitmap()}；<br> 
 * 2）本类声明周期结束：调用{@link #releaseAvatarBitmap()};<br>
 */
public class AvatarGetWrapperJustLocal
{
	/** context，强烈建议本类与Activity的生命周期保持一致 */
	private Context context = null;
	
	/** 本地用户头像bitmap对象，本类的方法{@link #refreshAvatar(boolean)}使用它 */
	protected Bitmap localAvatarBitmap = null;
	
	/**
	 * 请传入context的context。
	 * 
	 * @param context context，强烈建议本类与Activity的生命周期保持一致
	 */
	public AvatarGetWrapperJustLocal(Context context)
	{
		// The context must be an Activity, because tryToGetAvatar casts it; any other Context
		// throws ClassCastException on the first refreshAvatar call.
		this.context = context;
	}
	
	/**
	 * 本类具有时效功能，即：你可以在业务场景需要的时刻去调用本方法，只有本方法被调用
	 * 后，页面上缓存的头像才会被刷新。<br><br>
	 * 
	 * 请将本方法放在业务代码中合适的地方，保证在这里的时刻后能拿到正确的头像bitmap对象。<br>
	 * 
	 * @param needTryGerAvatarFromServer 是否尝试从头像服务器更新<code>true</code>
	 * 表示尝试，否则不尝试，即：如果该头像本地已缓存则不会再次从服务器获取，以节省流量消耗
	 * ，根据实际需要决定即可
	 */
	public void refreshAvatar(boolean needTryGerAvatarFromServer)
	{
		// try to local avatar
		RosterElementEntity localRee = MyApplication.getInstance(context).getIMClientManager().getLocalUserInfo();
		// With no local user info nothing is requested, and any bitmap stored earlier stays in
		// place.
		if(localRee != null)
			this.tryToGetAvatar(localRee.getUser_uid(), needTryGerAvatarFromServer);
	}
	
	/**
	 * 尝试获取bitmap
	 * @param uid 本地uid
	 * @param needTryGerAvatarFromServer 是否尝试从头像服务器更新<code>true</code>
	 * 表示尝试，否则不尝试，即：如果该头像本地已缓存则不会再次从服务器获取，以节省流量消耗
	 * ，根据实际需要决定即可
	 */
	private void tryToGetAvatar(final String uid, final boolean needTryGerAvatarFromServer)
	{
		new ShowUserAvatar((Activity) context, uid, null, needTryGerAvatarFromServer, 139, 139)
		{
			@Override
			protected void avatarUpdate(Bitmap cachedAvatar)
			{
				// Each callback replaces the stored reference, so releaseAvatarBitmap only reaches
				// the most recent bitmap.
				localAvatarBitmap = cachedAvatar;
				localAvatarGot(localAvatarBitmap);
			}
		}.showCahedAvatar();
	}
	
	/** 本地头像bitmap加载完成回调
	 * @param localAvatarBitmap 本地头像bitmap对象 */
	protected void localAvatarGot(Bitmap localAvatarBitmap){}
	
	/**
	 * 页面收回时，请调用此方法以确保bitmap对象被回收。<br>
	 * 
	 * 本方法请放在页面回收时的destory方法中。<br>  
	 */
	public void releaseAvatarBitmap()
	{
		// The isRecycled check means a second call finds the bitmap already recycled and does
		// nothing.
		if(this.localAvatarBitmap != null && !this.localAvatarBitmap.isRecycled())
			this.localAvatarBitmap.recycle();
	}
	
	/**
	 * @return the localAvatarBitmap
	 */
	public Bitmap getLocalAvatarBitmap()
	{
		// Null before the first avatarUpdate callback, and a recycled bitmap after
		// releaseAvatarBitmap.
		return localAvatarBitmap;
	}
}
