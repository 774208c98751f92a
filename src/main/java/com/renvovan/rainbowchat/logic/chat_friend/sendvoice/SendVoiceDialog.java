/*
 * Shows a translucent, untitled dialog as the floating layer for recording a voice message, and
 * hands the recording work to a SendVoiceWrapper. The wrapper finds its views inside this dialog
 * and closes through it. Showing the dialog starts the wrapper, and hiding or dismissing it stops
 * the wrapper.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendvoice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import droid.app.hp.work.R;

/**
 * 录制音留言的窗口实现。
 */
public class SendVoiceDialog extends Dialog
{
	private final static String TAG = SendVoiceDialog.class.getSimpleName();

	private Activity parentActivity = null;
	private String friendUid = null;
	private String usedFor = "";

	protected SendVoiceWrapper sendVoiceWrapper = null;
	
	public SendVoiceDialog(Activity parentActivity, String friendUid, String usedFor)
	{
		super(parentActivity, android.R.style.Theme_Translucent_NoTitleBar);
		this.parentActivity = parentActivity;
		this.friendUid = friendUid;
		this.usedFor = usedFor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		this.initViews();
		this.initListeners();
	}


	protected void initViews()
	{
		// 录制音留言时录制跟踪浮动层
		setContentView(R.layout.chatting_list_view_voice_recording_popup);  //调用基对象的show前必须先setContentView

		this.setCanceledOnTouchOutside(false);

		
		sendVoiceWrapper = new SendVoiceWrapper(parentActivity, friendUid, usedFor)
		{
			@Override
			protected View findViewById(int id) 
			{
				return SendVoiceDialog.this.findViewById(id);
			}
			
			@Override
			public void closeUI() 
			{
				// Closing from the wrapper goes through this dialog's hide(), which also calls
				// stop(false) on the wrapper.
				SendVoiceDialog.this.hide(); 
			}
		};
	}

	
	protected void initListeners()
	{
	}

	
	@Override
	public void show()
	{
		super.show();
		sendVoiceWrapper.start();
	}

	@Override
	public void hide() 
	{
		super.hide();
		sendVoiceWrapper.stop(false);
	}

	@Override
	public void dismiss()
	{
	    // The wrapper is stopped before the base dismiss tears the window down.
	    sendVoiceWrapper.stop(false);
		super.dismiss();
	}
}
