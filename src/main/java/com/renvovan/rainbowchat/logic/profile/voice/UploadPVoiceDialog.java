/*
 * Full-screen translucent dialog that records a personal voice clip through an UploadPVoiceWrapper
 * and hands the final file name to the subclass's processUploadVoice. The wrapper is created in
 * onCreate and finds its views inside this dialog; show starts recording, while hide, dismiss and
 * the wrapper's closeUI (which calls hide) stop it with stop(false).
 */
package com.renvovan.rainbowchat.logic.profile.voice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import droid.app.hp.work.R;

/**
 * 个人语音上传（发送）界面组件（dialog），外部取得其实体后，只需要调用{@link #show()}方法则可开始录制.
 */ 
public abstract class UploadPVoiceDialog extends Dialog
{
	private static final String TAG = UploadPVoiceDialog.class.getSimpleName();
	
	private Activity parentActivity = null;
	/**
	 * 语音发送功能统一实现包装类.
	 */
	protected UploadPVoiceWrapper sendVoiceWrapper = null;
	
	public UploadPVoiceDialog(Activity parentActivity)
	{
		super(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		this.parentActivity = parentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init()
	{
		initViews();
		initListeners();
	}

	/**
	 * 初始化UI.
	 */
	protected void initViews()
	{
		setContentView(R.layout.main_more_profile_pvoice_recording_popup);
		setCanceledOnTouchOutside(false); //设置：点击外部区域不关闭
		
		// The wrapper exists only after onCreate, so dismiss checks for null before stopping it.
		this.sendVoiceWrapper = new UploadPVoiceWrapper(this.parentActivity)
		{
			@Override
			protected View findViewById(int resId) {
				return UploadPVoiceDialog.this.findViewById(resId);
			}
			
			@Override
			public void closeUI()
			{
				// Hiding also calls stop(false) on the wrapper through the overridden hide.
				UploadPVoiceDialog.this.hide();
			}
			
			/**
			 * 这里才是真正的语音录制完成时的回调.
			 * 
			 * @param voiceFileNameAfterPreprocess 已经最终确定后的语音名字（可直接在界面、网络中根据此语音名作为唯一标记）
			 * 
			 * @see UploadPVoiceWrapper#stop(boolean)
			 */
			@Override
			protected void processUploadImpl(String voiceFileNameAfterPreprocess)
			{
				// Passes the recorded file name on to the subclass's processUploadVoice.
				UploadPVoiceDialog.this.processUploadVoice(voiceFileNameAfterPreprocess);
			}
		};
	}
	
	/**
	 * 初始化相关监听器.
	 */
	protected void initListeners()
	{
	}
	
	
	@Override
	public void show()
	{
		// super.show runs onCreate on the first call, which creates the wrapper before start is
		// called on it.
		super.show();
		
		this.sendVoiceWrapper.start();
	}
	
	@Override
	public void hide()
	{
		super.hide();
		
		this.sendVoiceWrapper.stop(false);
	}
	
	@Override
	public void dismiss()
	{
		// The recorder (if it was ever created) is stopped before the dialog is torn down.
		if(this.sendVoiceWrapper != null)
			this.sendVoiceWrapper.stop(false);
		
		super.dismiss();
	}
	
	/**
	 * 本类UI上创建语音录制完成，并完成{@link UploadPVoiceWrapper#stop(boolean)}后由此方法来通知使用者进行进一步业务处理.
	 * 
	 * @param voiceFileNameAfterPreprocess 已经最终确定后的语音名字（可直接在界面、网络中根据此语音名作为唯一标记）
	 */
	protected abstract void processUploadVoice(String voiceFileNameAfterPreprocess);

}
