package com.renvovan.rainbowchat.logic.profile.photo;

import android.view.View;

import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.PreviewAndSendActivity;
import com.renvovan.rainbowchat.logic.chat_friend.sendimg.SendImageHelper;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.android.widget.WidgetUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 预览并上传一张照片到自己的相册：压缩并以MD5重命名（同发送聊天图片），上传成功后以RESULT_OK关闭.
 * <p>
 * 图片须已在相册照片的本地目录中（见{@link UploadPhotoHelper#getSendPhotoSavedDirHasSlash}）.
 */
public class PreviewAndUploadActivity extends ImageViewActivity
{
	/** 压缩质量 */
	private final static int COMPRESS_QUALITY = 75;

	private String processedFileName = null;

	@Override
	protected void initViews()
	{
		super.initViews();
		setTitle("上传照片");
		getFunctionBarLayout().setVisibility(View.VISIBLE);
		getFunctionButton1().setVisibility(View.VISIBLE);
		getFunctionButton1().setText("上传");
		// Saving to the gallery is hidden because this screen only uploads.
		mBtnSavePicToGalery.setVisibility(View.GONE);
	}

	@Override
	protected void fireOpr()
	{
		// Compresses at quality 75 and renames the file by MD5; the observer hands over the new
		// name, which is the one uploaded.
		boolean ok = PreviewAndSendActivity.decreaseAndRenameSize(this, mImageDataType, mImageDataSrc, mBmOriginalForView, COMPRESS_QUALITY
				, new Observer()
				{
					@Override
					public void update(Observable observable, Object data)
					{
						processedFileName = (String)data;
					}
				});
		if(!ok)
		{
			WidgetUtils.showToast(this, "图片处理失败，请换一张试试！", WidgetUtils.ToastType.WARN);
			return;
		}

		// Disabled during the upload so it cannot be started twice; it is enabled again only on
		// failure.
		getFunctionButton1().setEnabled(false);
		SendImageHelper.processImageUpload(this, processedFileName, new ChatMsgEntity.SendStatusSecondaryResult()
		{
			@Override
			public void processing()
			{
			}

			@Override
			public void processFaild()
			{
				getFunctionButton1().setEnabled(true);
				WidgetUtils.showToast(PreviewAndUploadActivity.this, "上传失败，请稍后再试！", WidgetUtils.ToastType.WARN);
			}

			@Override
			public void processOk()
			{
				WidgetUtils.showToast(PreviewAndUploadActivity.this, "上传成功！", WidgetUtils.ToastType.OK);
				setResult(RESULT_OK);
				finish();
			}
		}, true);
	}
}
