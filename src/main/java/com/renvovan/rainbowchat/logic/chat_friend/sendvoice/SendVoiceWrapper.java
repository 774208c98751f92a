/*
 * Drives the record-then-send flow of a voice recording panel whose views a subclass supplies
 * through findViewById and which the subclass closes through closeUI. start() stops any earlier
 * recording, shows the panel, arms a 60-second limit and opens the recorder on a background
 * thread; the recorder's callbacks refresh the volume image and the mm:ss timer. The send button
 * stops recording, keeps the file and hands its path to SendVoiceProcessor; the cancel button
 * stops recording and deletes the file. When the limit fires, recording stops and a dialog asks
 * whether to send. Each construction also clears old temp-prefixed files in the background.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendvoice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.DelayedHandler;
import com.selsatec.android.VoiceRecorder;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.alert.AlertDialog;
import com.selsatec.epc.common.file.FileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class SendVoiceWrapper
{
	private static final String TAG = SendVoiceWrapper.class.getSimpleName();

	// >>>>>>>>>>>>>>> 公开的静态成员
	/**
	 * 用于语音回放时格式化展示播放进度，格式为：“02:33”（即分：秒）。
	 */
	public static final SimpleDateFormat duraionFormatter = new SimpleDateFormat("mm:ss");
	static
	{
		// A millisecond count is formatted as a time after the epoch, so UTC is needed; a device
		// zone whose offset is not a whole number of hours would otherwise shift the minutes. In
		// UTC, 153000 ms becomes "02:33".
		duraionFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	// >>>>>>>>>>>>>>> 私有的成员
	/** {@link Activity} */
	private Activity parentActivity = null;
	/** 本次录到的声音将要发送给哪个用户：对朋友聊天时是个uid，对陌生人聊天是是个guid，对群聊天时是个gid（群id） */
	private String friendUid = null;
	/** 本次录到的声音是要用作什么目的：chat要发送语音的用途：“0”给好友发送，“2”给群发送，“1”给陌生人发送 */
	private String usedFor = "";
	/**
	 * Frame shown only while recording; showRecordingUI switches it between VISIBLE and GONE.
	 */
	private ViewGroup layoutOfRecording = null;
	/** 声音录制进行时，话筒周边的动画 */
	private Animation animLightEfect = null;
	/** 语音录制时间轴显示 */
	private ImageView viewVolumn;
	/**语音录制光环显示*/
	private ImageView viewLightEfect;
	/**
	 * Elapsed-time label; it is reset to 00:00 when recording starts and when it stops.
	 */
	private TextView viewDuration;
	private View layoutSend;
	private Button btnCancel;

	/** 录音器包裹对象 */
	private VoiceRecorder voiceRecorderWrapper = null;
	/** 用于本次录音的最大录制时间的Handler校验 */
	private DelayedHandler delayedHandler = null;

	/**
	 * 构造方法。
	 *
	 * @param _parentActivity
	 * @param _friendUid 本次录到的声音将要发送给哪个用户：对朋友聊天时是个uid，对陌生人聊天是是个guid，对群聊天时是个gid（群id）
	 * @param _usedFor 本次录到的声音是要用作什么目的：chat要发送语音的用途：“0”给好友发送，“2”给群发送，“1”给陌生人发送
	 */
	public SendVoiceWrapper(Activity _parentActivity, String _friendUid, String _usedFor)
	{
		this.parentActivity = _parentActivity;
		this.friendUid = _friendUid;
		this.usedFor = _usedFor;

		// 初始化录音器包裹对象
		initVoiceRecorderWrapper();

		// This runs inside the constructor, so the subclass's findViewById is called before the
		// subclass's own field initializers have run, and it must not depend on them.
		initViews();

		// Must come after initViews, because it attaches click listeners to layoutSend and
		// btnCancel, which initViews looks up.
		initListeners();

		// 尝试清理聊天中语音文件的缓存（超过1小时的临时文件）
		tryClearOldFilesAsync(parentActivity, 3600000L, "temp_");
	}

	/**
	 * 异步模式执行删除过期的临时语音文件。
	 *
	 * @param parentActivity
	 * @param MAX_TIME_FOR_OLD_VOICE_FILE
	 * @param prefix
	 */
	public static void tryClearOldFilesAsync(final Context parentActivity
			, final long MAX_TIME_FOR_OLD_VOICE_FILE, final String prefix)
	{
		// The cleanup runs on an AsyncTask worker thread; nothing is reported back, and errors are
		// only logged inside tryClearOldFiles.
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params)
			{
				SendVoiceWrapper.tryClearOldFiles(parentActivity, MAX_TIME_FOR_OLD_VOICE_FILE, prefix);
				return null;
			}}.execute();
	}

	/**
	 * 执行删除过期的临时语音文件。
	 *
	 * @param parentActivity
	 * @param MAX_TIME_FOR_OLD_VOICE_FILE
	 * @param prefix
	 */
	public static void tryClearOldFiles(final Context parentActivity
			, final long MAX_TIME_FOR_OLD_VOICE_FILE, final String prefix)
	{
		try
		{
			// Only files in the voice directory whose names begin with prefix are candidates. Age
			// is measured from lastModified.
			File voiceSavedDir = new File(SendVoiceHelper.getSendVoiceSavedDir(parentActivity));
			if(voiceSavedDir.exists())
			{
				File[] files = voiceSavedDir.listFiles(new TempVoiceFilter(prefix));
				// listFiles returns null when the directory cannot be listed, hence the null
				// check.
				if(files != null && files.length > 0)
				{
					for(File f : files)
					{
						if(f.isFile() && f.exists())
						{
							{
								long delta = System.currentTimeMillis() - f.lastModified();
								// With the constructor's 3600000 ms, a matching file last written
								// 61 minutes ago is deleted and one written 59 minutes ago is
								// kept; a file exactly at the limit is also deleted.
								if(delta >= MAX_TIME_FOR_OLD_VOICE_FILE)
								{
									Log.d(TAG, "文件"+f.getAbsolutePath()+"距今已"+delta+"毫秒(超过了最大生存期"+MAX_TIME_FOR_OLD_VOICE_FILE+")了，即将被删除！");
									f.delete();
								}
								else
								{
									Log.d(TAG, "文件"+f.getAbsolutePath()+"距今只有"+delta+"毫秒(没有超过最大生存期"
											+MAX_TIME_FOR_OLD_VOICE_FILE+")，无需被删除.");
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "清理目录"+SendVoiceHelper.getSendVoiceSavedDir(parentActivity)+"下的临时语音文件时出错了，"+e.getMessage(), e);
		}
	}
	/**
	 * 初始化录音器包裹对象
	 */
	protected void initVoiceRecorderWrapper()
	{
		// The callbacks read viewVolumn and viewDuration only when they fire, so it does not
		// matter that initViews runs after this method.
		this.voiceRecorderWrapper = new VoiceRecorder(parentActivity)
		{
			@Override
			protected void volumnCaptured(double volumn)
			{
				refreshVolumnAnimationToUI(viewVolumn, volumn);
			}

			@Override
			protected void durationChanged(long duration)
			{
				refreshDurationToUI(duraionFormatter, viewDuration, duration);
			}
		};
	}

	/**
	 * 各类View初始化。
	 */
	protected void initViews()
	{
		this.layoutOfRecording = (ViewGroup) findViewById(R.id.chatting_list_view_record_frame_llRecording);
		// The rotation animation is loaded once and reused each time showRecordingUI starts it.
		this.animLightEfect = AnimationUtils.loadAnimation(parentActivity, R.anim.chatting_list_view_voice_recording_light_rotate);
		this.layoutSend = findViewById(R.id.chatting_list_view_record_frame_llSend);
		this.viewVolumn = (ImageView) findViewById(R.id.chatting_list_view_record_frame_viewVolumn);
		this.viewLightEfect = (ImageView) findViewById(R.id.chatting_list_view_record_frame_viewLightEfect);
		this.viewDuration = (TextView) findViewById(R.id.chatting_list_view_record_frame_viewDuration);
		this.btnCancel = (Button) findViewById(R.id.chatting_list_view_record_frame_btnCalcel);
	}

	/**
	 * 初始化各种监听器。
	 */
	protected void initListeners()
	{
		layoutSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendVoice();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancelRecording(true);
			}
		});
	}

	/**
	 * 发送也就意味着声音录制工作的结束.
	 */
	public void sendVoice()
	{
		// stop(false) keeps the recorded file so it can be sent. It returns null if nothing was
		// recording, which sendVoiceImpl reports with a toast.
		String tempVoicePath = stop(false);
		// 界面要第一时间关闭
		closeUI();
		sendVoiceImpl(tempVoicePath);
	}
	private void sendVoiceImpl(String tempVoicePath)
	{
		// The duration is read from the recorder after it has stopped; the shown code resets it
		// only in start().
		if(tempVoicePath != null)
		{
			(new SendVoiceProcessor(parentActivity, usedFor, friendUid, tempVoicePath, voiceRecorderWrapper.getDuration()))
					.doSend();
		}
		else
		{
			WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.chat_sendvoice_voice_file_invalid), WidgetUtils.ToastType.WARN);
		}
	}

	/**
	 *  取消本次语音录制。
	 *  @param needStop true表示需要手动调用录音的stop()结束录音，否则无需调用（因为在stop()方法已经调用过了一次）
	 */
	private void cancelRecording(boolean needStop)
	{
		if(needStop)
			// 停止录音
			stop(true);
		// closeUI runs whether or not a stop was needed.
		closeUI();
	}

	/**	 * 开始语音录制。	 */
	public void start()
	{
		(new AsyncTask<Object, Boolean, Boolean>(){

			@Override
			protected void onPreExecute()
			{
				// Runs on the UI thread before the background step. stopImpl(false) ends any
				// recording that is still running and leaves its file in place, then the timer is
				// reset.
				stopImpl(false);
				voiceRecorderWrapper.resetDuration();
				refreshDurationToUI(duraionFormatter, viewDuration, voiceRecorderWrapper.getDuration());
				showRecordingUI(true);
				PromtHelper.voiceRecordingPromt(parentActivity);

				// 启动最大录制时间检查（启动后60秒就会自动调用stop()方法，真正
				// 单次录制最多就只能60秒，而无法达到更大的值）
				startupMaxTimeDelayer();
			}

			@Override
			protected Boolean doInBackground(Object... urls)
			{
				try
				{
					// The file name is built from "temp_" and the current time in milliseconds, so
					// it differs for each start time.
					String tempSavedPath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(parentActivity)+SendVoiceHelper.constructVoiceFileName("temp_"+ String.valueOf(System.currentTimeMillis()));
					voiceRecorderWrapper.start(tempSavedPath);

					return true;
				}
				catch (Exception e)
				{
					Log.e(TAG, "开启录音时出错了："+e.getMessage(), e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// Only an explicit false from doInBackground counts as a failure; the limit timer
				// is cancelled and the panel hidden before the dialog appears.
				if(result != null && !result)
				{
					stopMaxTimeDelayer();
					showRecordingUI(false);
					new AlertDialog.Builder(parentActivity)
						.setTitle(R.string.general_prompt)
						.setMessage(parentActivity.getString(R.string.chat_sendvoice_startup_recorder_faild))
							.setPositiveButton(R.string.general_yes
								, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// stop(true) deletes any file the recorder reports as
										// saved and resets the label, then the panel closes.
										stop(true);
										closeUI();
									}
								}).show();
				}
			}
		}).execute();
	}

	/**
	 * 停止录音并返回录音注保存后的临时文件路径。
	 * @return
	 */
	public String stop(boolean deleteFile)
	{
		// Unlike stopImpl, this also hides the recording frame and resets the timer to 00:00. With
		// deleteFile true, the returned path names a file that has already been deleted.
		String savedPath = stopImpl(deleteFile);

		showRecordingUI(false);
		refreshDurationToUI(duraionFormatter, viewDuration, 0);

		return savedPath;
	}
	private String stopImpl(boolean deleteFile)
	{
		// The 60-second timer is cancelled first, so it cannot fire after a manual stop.
		stopMaxTimeDelayer();

		// Returns null when the recorder is not recording or its stop throws; a failed delete is
		// only logged, and the path is still returned.
		if(voiceRecorderWrapper.isRecording())
		{
			try
			{
				String savedPath = voiceRecorderWrapper.stop();

				if(deleteFile)
				{
					try
					{
						FileHelper.deleteFile(savedPath);
					}
					// 删除失败只记录日志
					catch (Exception e)
					{
						Log.e(TAG, e.getMessage(), e);
					}
				}

				return savedPath;
			}
			catch (Exception e)
			{
				Log.e(TAG, "停止录音时出错了："+e.getMessage(), e);
			}
		}

		return null;
	}

	private void showRecordingUI(boolean visible)
	{
		if(visible)
		{
			// 开始语音声光动画
			viewLightEfect.startAnimation(animLightEfect);
			// A LinearInterpolator gives the rotation a constant speed; it is cleared again when
			// the frame is hidden.
			animLightEfect.setInterpolator(new LinearInterpolator());
			layoutOfRecording.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutOfRecording.setVisibility(View.GONE);
			viewLightEfect.clearAnimation();
			animLightEfect.setInterpolator(null);
		}
	}

	/**
	 * 语音录制时时间轴动画效果刷新。
	 *  @param viewVolumn
	 * @param voiceValue 分贝值
	 */
	public static void refreshVolumnAnimationToUI(ImageView viewVolumn, double voiceValue)
	{
		// Maps the level to one of 14 images in rising bands. For example, 500 falls in the
		// 400–800 band and shows record_animate_03, and anything above 28000 shows
		// record_animate_14.
		if(voiceValue < 200.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			viewVolumn.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			viewVolumn.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			viewVolumn.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			viewVolumn.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			viewVolumn.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			viewVolumn.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 28000.0) {
			viewVolumn.setImageResource(R.drawable.record_animate_14);
		}
	}

	/**
	 * 界面上（语音录制进行时录音时长随时间刷新）。
	 *  @param duraionFormatter
	 * @param viewDuration
	 * @param millisecond
	 */
	public static void refreshDurationToUI(SimpleDateFormat duraionFormatter, TextView viewDuration, long millisecond)
	{
		// With the UTC formatter, 65000 ms becomes "01:05". An hour or more wraps around, because
		// only minutes and seconds are shown.
		String mm_ss = duraionFormatter.format(millisecond);
		viewDuration.setText(mm_ss);
	}

	private void startupMaxTimeDelayer()
	{
		// Any earlier timer is cancelled first, so at most one limit is pending.
		stopMaxTimeDelayer();

		// 最长录制60秒
		delayedHandler = new DelayedHandler(60000)
		{
			@Override
			protected void fireRun()
			{
				// 调用stop()会将录音相关的UI复原（它们相关的UI是视语音录制状态而自动切换的）
				final String tempVoicePath = SendVoiceWrapper.this.stop(false);

				// 提示用户已到了最长的60秒了
				new AlertDialog.Builder(parentActivity)
						.setTitle(R.string.general_prompt)
						.setMessage(parentActivity.getString(R.string.chat_playvoice_send_for_at_max_hint))
						.setPositiveButton(R.string.chat_playvoice_send_for_at_max
								, new DialogInterface.OnClickListener()
								{
									// Sends the path captured when the limit fired; if that path
									// is null, sendVoiceImpl shows the invalid-file toast.
									public void onClick(DialogInterface dialog, int which)
									{
										// 关闭录音界面
										closeUI();
										//执行发送
										sendVoiceImpl(tempVoicePath);
									}
								})
						.setNegativeButton(R.string.general_cancel
								, new DialogInterface.OnClickListener()
								{
									// The recorder has already stopped, so cancelRecording(false)
									// does not stop it again; the kept file is not deleted on this
									// path.
									public void onClick(DialogInterface dialog, int which)
									{
										closeUI();
										//取消发送
										cancelRecording(false);
									}
								}).show();
			}
		};
	}
	/**
	 * Stops the pending limit and drops the reference, so a later call finds nothing to cancel.
	 */
	private void stopMaxTimeDelayer()
	{
		if(delayedHandler != null)
		{
			delayedHandler.stop();
			delayedHandler = null;
		}
	}

	// >>>>>>>>>>>>>> 子类要实现的方法
	/**
	 * 关闭语音录制UI。
	 */
	public abstract void closeUI();

	/**
	 * 获取语音录制UI中的组件，由子类实现以便在此类中可以拿到里面的组件的引用以便能更新相关显示.
	 *
	 * @param id
	 * @return
	 */
	protected abstract View findViewById(int id);

	/**
	 * 临时语音文件过滤器。
	 *
	 */
	public static class TempVoiceFilter implements FilenameFilter
	{
		private String prefix = null;

		public TempVoiceFilter(String _prefix)
		{
			prefix = _prefix;
		}

		public boolean isTemp(String file)
		{
			// A null name is rejected. Matching is a case-sensitive prefix test, so with "temp_"
			// the name "temp_123" passes and "Temp_123" does not.
			return file != null && file.startsWith(prefix);
		}

		@Override
		public boolean accept(File dir, String fname)
		{
			return isTemp(fname);
		}
	}
}
