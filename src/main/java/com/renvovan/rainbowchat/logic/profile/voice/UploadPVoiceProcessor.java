/*
 * Checks a finished personal voice recording and hands the resulting file name to a subclass for
 * uploading. doSend passes the temporary path, the duration and the minimum length to
 * SendVoiceProcessor.beforeSend. That call's observer callback stores the processed file name in a
 * field. Only when the check returns true does doSend play the send prompt and call processUpload
 * with that stored name.
 */
package com.renvovan.rainbowchat.logic.profile.voice;

import android.content.Context;

import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceProcessor;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * 用于个人语音(PVoice)录制完成后，自动上传的处理类.
 * <p>
 * 调用示例代码：<br>
 * 
 * <code>
 * → new UploadPVoiceProcessor(context, saveNewAudioPath, duration) {<br>
 * 			protected void processUpload(String path) {<br>
 * 				...<br>
 * 			}<br>
 * 		}.doSend();<br>
 * </code>
 */
public abstract class UploadPVoiceProcessor
{
	private static final String TAG = UploadPVoiceProcessor.class.getSimpleName();

	private Context context = null;
	/** 临时文件的绝对完整路径 */
	private String tempVoicePath = null;
	/** 录音时长（单位：毫秒） */
	private long duration = 0;
	/** 预处理后的文件名（含后缀名） */
	private String processedFileName = null;

	public UploadPVoiceProcessor(Context context, String tempVoicePath, long duration)
	{
		this.context = context;
		this.tempVoicePath = tempVoicePath;
		this.duration = duration;
	}

	public void doSend()
	{
		/** 开始过程前处理 */
		boolean checkOK = SendVoiceProcessor.beforeSend(this.context, this.tempVoicePath, this.duration, UploadPVoiceHelper.MIN_DURATION_FOR_SEND, new Observer() {
			@Override
			public void update(Observable obser, Object pathObj) {
				// The callback writes this field. processUpload reads it right after beforeSend
				// returns, so it is still null if the observer was not notified by then.
				processedFileName = (String) pathObj;
			}
		});

		/** 预处理成功，就开始正式处理了 */
		if(checkOK)
		{
			PromtHelper.voiceSendPromt(context);
			processUpload(this.processedFileName);
		}
	}

	/**
	 * 外界执行实际的“上传”请求的方法.
	 *
	 * @param fileName 要进行上传的文件名称（含后缀）
	 */
	abstract protected void processUpload(String fileName);
}
