/*
 * Drives a personal voice recording panel whose views come from a subclass-supplied findViewById.
 * start opens the panel and begins recording to a temporary file on a background thread, with
 * volume, elapsed time and a rotating light effect shown. A delayed timer caps the length. The
 * send button stops recording and passes the file to UploadPVoiceProcessor, whose upload goes to
 * processUploadImpl. Cancel stops recording and deletes the file. Every stop goes through
 * stopImpl, which also clears the timer, and the send, cancel and timer-dialog flows end by
 * calling closeUI.
 */
package com.renvovan.rainbowchat.logic.profile.voice;

import android.app.Activity;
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
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceHelper;
import com.renvovan.rainbowchat.logic.chat_friend.sendvoice.SendVoiceWrapper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.PromtHelper;

import droid.app.hp.work.R;

/**
 * 个人语音录制界面的封装类：负责录音、录音中的UI提示、最大时长限制及录制完成后的上传处理.
 */
public abstract class UploadPVoiceWrapper {
	private static final String TAG = UploadPVoiceWrapper.class
			.getSimpleName();

	private Activity parentActivity = null;

	private ViewGroup layoutOfRecording = null;

	private Animation animLightEfect = null;

	private ImageView viewVolumn = null;
	private ImageView viewLightEfect = null;

	private TextView viewDuration = null;
	private View layoutSend = null;
	private Button btnCancel = null;

	private VoiceRecorder voiceRecorderWrapper = null;

	//	========================================================================
	/** 延迟定时器（录音达到最大录音时长时触发，用于强制停止录音） */
	private DelayedHandler delayedHandler = null;
	//	========================================================================

	/**
	 *
	 * @param parentActivity 你的activity
	 */
	public UploadPVoiceWrapper(Activity parentActivity) {
		super();
		this.parentActivity = parentActivity;

		// The recorder must exist before start is used, and views must be found before
		// initListeners, which attaches click handlers to layoutSend and btnCancel.
		initVoiceRecorderWrapper();
		initViews();
		initListeners();

		// 删除上次因异常退出而可能残留的临时语音文件，释放SDCard空间
		SendVoiceWrapper.tryClearOldFilesAsync(this.parentActivity,
				UploadPVoiceHelper.MAX_TIME_FOR_OLD_VOICE_FILE,
				UploadPVoiceHelper.TEMP_VOICE_FILE_NAME_PREFIX);
	}

	/**
	 * 创建录音类并设置音量和时长的回调.
	 */
	protected void initVoiceRecorderWrapper() {
		// Recorder callbacks push each sampled volume into the volume image and each
		// elapsed-seconds change into the duration text.
		this.voiceRecorderWrapper = new VoiceRecorder(parentActivity) {
			@Override
			protected void volumnCaptured(double vol) {
				SendVoiceWrapper.refreshVolumnAnimationToUI(viewVolumn, vol);
			}

			@Override
			protected void durationChanged(long seconds) {
				SendVoiceWrapper.refreshDurationToUI(
						SendVoiceWrapper.duraionFormatter, viewDuration,
						seconds);
			}
		};
	}

	/**
	 * 初始化UI中的所有（View）控件.
	 */
	protected void initViews() {
		// 录音中时，声音强度提示UI的容器
		this.layoutOfRecording = (ViewGroup) findViewById(R.id.main_more_profile_pvoice_recording_popup_llRecording);
		// 录音中的旋转光效动画
		this.animLightEfect = AnimationUtils.loadAnimation(parentActivity,
				R.anim.chatting_list_view_voice_recording_light_rotate);

		this.layoutSend = findViewById(R.id.main_more_profile_pvoice_recording_popup_llSend);
		this.viewVolumn = (ImageView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewVolumn);
		this.viewLightEfect = (ImageView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewLightEfect);

		// 录音时长
		this.viewDuration = (TextView) findViewById(R.id.main_more_profile_pvoice_recording_popup_viewDuration);

		this.btnCancel = (Button) findViewById(R.id.main_more_profile_pvoice_recording_popup_btnCalcel);
	}

	/**
	 * 初始化UI的事件监听器注册.
	 */
	protected void initListeners() {
		// 发送按钮被按下时的事件处理
		layoutSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVoice();
			}
		});

		// 取消按钮被按下时的事件处理
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRecording(true);
			}
		});
	}

	/**
	 * 发送录音.
	 */
	public void sendVoice() {
		// 停止录音并拿到新生成的临时文件
		String tempVoicePath = this.stop(false);

		closeUI();

		// 执行语音文件处理及上传工作
		sendVoiceImpl(tempVoicePath);
	}

	/**
	 * 发送语音的核心过程.
	 *
	 * @param tempVoicePath 录音文件的临时路径
	 */
	private void sendVoiceImpl(String tempVoicePath) {
		// A null path comes from stopImpl when nothing was recording or the recorder's stop threw;
		// then only a warning toast is shown and nothing is uploaded.
		if (tempVoicePath != null) {
			// 自动开启预处理
			new UploadPVoiceProcessor(this.parentActivity, tempVoicePath,voiceRecorderWrapper.getDuration())
			{
				@Override
				protected void processUpload(String fileName) {
					// Forwards the checked file name from UploadPVoiceProcessor to the subclass's
					// upload.
					processUploadImpl(fileName);

				}
			}.doSend();
		} else {
			// 临时文件不存在（如录音未成功开启或停止录音时出错）
			WidgetUtils.showToast(parentActivity,
					this.parentActivity.getString(R.string.main_more_profile_pvoice_upload_validpath),
					WidgetUtils.ToastType.WARN);
		}
	}

	/**
	 * “取消”录音的方法处理.
	 *
	 * @param needStop 是否需要停止录音动作
	 *
	 * @see #stop(boolean)
	 */
	private void cancelRecording(boolean needStop) {
		// The timer dialog's cancel passes false because its stop(false) already ran when the
		// timer fired.
		if (needStop) {
			// 停止录音并将临时文件删除（因为这是取消录音，没必要留临时文件在硬盘上）
			this.stop(true);
		}

		closeUI();
	}

	/**
	 * 开始录音.
	 */
	public void start() {
		// onPreExecute runs on the UI thread, so the panel, duration reset and timer are in place
		// before recording begins. doInBackground opens the recorder off the UI thread.
		// onPostExecute rolls the UI back if opening failed.
		new AsyncTask<Object, Boolean, Boolean>() {
			// Ends any earlier recording first, keeping its file, and also cancels a pending timer
			// through stopImpl.
			protected void onPreExecute() {
				//  停止正在进行的录音动作
				stopImpl(false);
				// 重置录音时长
				voiceRecorderWrapper.resetDuration();
				// 重置录音UI上的时长提示
				SendVoiceWrapper.refreshDurationToUI(
						SendVoiceWrapper.duraionFormatter, viewDuration,
						voiceRecorderWrapper.getDuration());
				// 显示录音UI提示层
				showRecordingUI(true);
				// 录音开始的提示效果
				PromtHelper.voiceRecordingPromt(parentActivity);

				//				========================================================================
				/** 开启定时器，按预定的最大录音时长进行限制 */
				startupMaxTimeDelayer();
				//				========================================================================
			};

			@Override
			protected Boolean doInBackground(Object... arg0) {
				// The name is the temp_ prefix plus the current milliseconds, passed through
				// constructVoiceFileName. This is the same prefix the constructor hands to
				// tryClearOldFilesAsync.
				try {
					// 在后台线程中开启录音，保证页面的流畅性
					String tempSavedPath = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(parentActivity)
							+ SendVoiceHelper.constructVoiceFileName(UploadPVoiceHelper.TEMP_VOICE_FILE_NAME_PREFIX
									+ System.currentTimeMillis());
					voiceRecorderWrapper.start(tempSavedPath);
				} catch (Exception e) {
					Log.e(TAG,
							"开启录音时出错了：" + e.getMessage(), e);
					// Any exception is turned into false, so onPostExecute can undo the UI shown
					// in onPreExecute.
					return false;
				}

				return true;
			}

			protected void onPostExecute(Boolean result) {
				// 录音不成功（可能手机SD卡没插入）
				if (result != null && !result) {
					// The timer started in onPreExecute must be cancelled here, or it would fire
					// 60 s later with a send dialog for a recording that never started.
					stopMaxTimeDelayer();
					showRecordingUI(false);
					new AlertDialog.Builder(parentActivity)
					.setTitle(R.string.general_prompt)
					.setMessage(UploadPVoiceWrapper.this.parentActivity.getString(R.string.main_more_profile_pvoice_upload_startfaild))
					.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// stop(true) also resets the duration text, and it deletes any file if
							// the recorder reports it is recording.
							stop(true);
							UploadPVoiceWrapper.this.closeUI();
						}
					})
					.show();
				}
			};

		}.execute();
	}

	/**
	 * Shared by send, cancel and the timer: delegates to stopImpl, hides the recording layer and
	 * resets the duration text to 0. Returns the saved path or null.
	 */
	public String stop(boolean isCanceRecord) {
		String stopResult = stopImpl(isCanceRecord);

		showRecordingUI(false);

		SendVoiceWrapper
				.refreshDurationToUI(SendVoiceWrapper.duraionFormatter,
						viewDuration, 0);

		return stopResult;
	}

	/**
	 * Cancels the timer even when not recording. Returns null when not recording or when the
	 * recorder's stop throws. With isCanceRecord true it deletes the file but still returns its
	 * path.
	 */
	private String stopImpl(boolean isCanceRecord) {
		//				========================================================================
		/** 停止最大录音时长定时器 */
		stopMaxTimeDelayer();
		//				========================================================================

		// 如果录音尚未开始时就返回
		if (!this.voiceRecorderWrapper.isRecording()) {
			return null;
		}

		try {
			String savedPath = this.voiceRecorderWrapper.stop();

			// 用户想取消本次的录音的话，将临时录音文件删除，不保留
			if (isCanceRecord) {
				// A failed delete is only logged, so the path is still returned.
				try
				{
					FileHelper.deleteFile(savedPath);
				}
				catch (Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}

			return savedPath;
		} catch (Exception e) {
			Log.e(TAG, "停止录音时出错了：" + e.getMessage(), e);
			return null;
		}
	}

	private void showRecordingUI(boolean show) {
		if (show) {
			this.viewLightEfect.startAnimation(this.animLightEfect);
			// A linear interpolator keeps the rotation speed constant; hiding clears it again
			// along with the animation.
			this.animLightEfect.setInterpolator(new LinearInterpolator());

			this.layoutOfRecording.setVisibility(View.VISIBLE);
		} else {
			this.layoutOfRecording.setVisibility(View.GONE);

			this.viewLightEfect.clearAnimation();
			this.animLightEfect.setInterpolator(null);
		}
	}

	//	========================================================================
	/** 启动最大录音时长定时器（达到该时长时“强制停止”录音并询问是否上传） */
	private void startupMaxTimeDelayer() {
		// 停止之前的定时器
		stopMaxTimeDelayer();

		// 启动在最大录音时长后执行的延迟定时器
		delayedHandler = new DelayedHandler(60000)
		{
			// 60000 ms equals MAX_DURATION_FOR_SEND (1000 * 60) but is written here as a literal,
			// so changing the constant does not change this delay.
			@Override
			protected void fireRun() {
				// 停止录音动作，但保留临时的录音文件
				final String tempVoicePath = UploadPVoiceWrapper.this.stop(false);

				new AlertDialog.Builder(parentActivity)
				.setTitle(R.string.general_prompt)
						.setMessage(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_hint))
						.setPositiveButton(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_send),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Takes the same upload route as the send button, using
										// the path captured when the timer fired.
										closeUI();

										// 执行语音文件处理及上传工作
										sendVoiceImpl(tempVoicePath);

									}
								})
						.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The recorder was already stopped when the timer fired, so
								// cancelRecording is told not to stop it again.
								closeUI();

								// 取消录音（录音已停止，无需再停止）
								cancelRecording(false);
							}
						}).show();
			}
		};
	}

	/**
	 * Nulls the field after stopping, so repeated calls do nothing and startupMaxTimeDelayer can
	 * create a fresh handler.
	 */
	private void stopMaxTimeDelayer() {
		// 定时器存在时才停止
		if (this.delayedHandler != null) {
			this.delayedHandler.stop();
			this.delayedHandler = null;
		}
	}
	//	========================================================================

	/**
	 * 由子类实现，用于在界面布局中找到本类需要的控件对象.
	 *
	 * @param resId 控件的资源id
	 * @return 找到的控件
	 */
	protected abstract View findViewById(int resId);

	/**
	 * 录音相关操作结束后要关闭View，调用本callback以便在子activity实现之.
	 */
	public abstract void closeUI();

	/**
	 * 外界执行实际的“处理并上传”的方法.
	 *
	 * @param fileName 要进行上传的文件名称（含后缀）
	 */
	abstract protected void processUploadImpl(String fileName);
}
