/*
 * Previews a picture picked for sending and, when the send action fires, recompresses it, renames
 * it after the MD5 of its bytes and adds an image message item to a chat. fireOpr drives the flow:
 * decreaseAndRenameSize writes the preview bitmap at fixed quality into the file named by the
 * source data, then renameUseMD5 reads it back, hashes it through getTempFileMD5, renames it and
 * passes the new name to an Observer that stores it in processedFileName. mExData2 selects the
 * friend, temporary or group chat helper. The activity finishes whether processing succeeds or
 * not.
 */
package com.renvovan.rainbowchat.logic.chat_friend.sendimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.selsatec.android.BitmapHelper;
import com.selsatec.android.UriToFileHelper;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.android.widget.WidgetUtils.ToastType;
import com.selsatec.epc.common.file.FileHelper;
import com.renvovan.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_group.utils.GChatDataHelper;
import com.renvovan.rainbowchat.logic.chat_guest.utils.TChatDataHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 发送图片的预览并发送的预先实现类。
 */
public class PreviewAndSendActivity extends ImageViewActivity
{
	/**
	 * Static so the static helper methods below can log with it as well.
	 */
	private static final String TAG = PreviewAndSendActivity.class.getSimpleName();

	/**
	 * 使用场景定义：临时会话.
	 */
	public static final String USED_FOR_TEMP$CHAT = "1";

	/**
	 * 使用场景定义：群聊.
	 */
	public static final String USED_FOR_BBS$CHAT = "2";

	/**
	 * 使用场景定义：好友聊天.
	 */
	public static final String USED_FOR_LOVER$CHAT = "0";

	/** 降低图片质量功能的压缩质量参数（取值只能在1-100之间，此值越低图片质量就越低） */
	private final int COMPRESS_QUALITY = 75;

	/** 处理后的文件名，由压缩和重命名成功后的回调赋值 */
	private String processedFileName = null;

	/**
	 * Reuses the base image viewer, showing the function bar with its first button labelled for
	 * sending and hiding the save-to-gallery button.
	 */
	@Override
	protected void initViews()
	{
		super.initViews();

		this.setTitle($$(R.string.chat_sendpic_preview_and_send_title));

		// 显示功能条按钮
		this.getFunctionBarLayout().setVisibility(View.VISIBLE);
		this.getFunctionButton1().setVisibility(View.VISIBLE);
		this.getFunctionButton1().setText(getString(R.string.chat_sendpic_image_view_sendpic));

		// 隐藏保存按钮
		mBtnSavePicToGalery.setVisibility(View.GONE);
	}

	@Override
	protected void fireOpr()
	{
		// The observer is called synchronously inside renameUseMD5, before decreaseAndRenameSize
		// returns, so processedFileName is already set when decreaseSizeOK is tested.
		Observer notifyObserverAfterSucess = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// 处理后的文件名赋值给本类中
				processedFileName = (String)data;
			}
		};

		// 先执行降低图片质量并重命名
		boolean decreaseSizeOK = decreaseAndRenameSize(this, mImageDataType, mImageDataSrc, mBmOriginalForView, COMPRESS_QUALITY
				, notifyObserverAfterSucess);
		// processedFileName is only assigned on this path, so the chat helpers never see the null
		// it starts with.
		if(decreaseSizeOK)
		{
			// 将发送的图片以“消息项”方式加入到对应场景的聊天信息列表中
			String friendUid = mExData1;
			// A value other than "0", "1" or "2" matches no branch: nothing is added to any chat,
			// and the activity still finishes.
			String usedFor = mExData2;

			// One fingerprint is generated here and handed to whichever chat helper is chosen.
			String _fp = Protocal.genFingerPrint();
			if(USED_FOR_LOVER$CHAT.equals(usedFor))
				ChatDataHelper.addMsgItemToChat_TO_IMAGE(this, friendUid, processedFileName, _fp);
			else if(USED_FOR_TEMP$CHAT.equals(usedFor))
				TChatDataHelper.addMsgItemToChat_TO_IMAGE(this, friendUid, processedFileName, _fp);
			else if(USED_FOR_BBS$CHAT.equals(usedFor))
				GChatDataHelper.addMsgItemToChat_TO_IMAGE(this, friendUid, processedFileName, _fp);
		}
		else
		{
			WidgetUtils.showToast(this, $$(R.string.chat_sendpic_preview_and_send_compressfailed), ToastType.WARN);
		}

		// 不管压缩处理成功与否，均结束本界面
		this.finish();
	}

	/**
	 * 降低用于发送图片的质量并以md5码重命名，这是为了上传服务器和转发的效率的考虑。
	 *
	 * @param context 当前activity
	 * @param imageDataType 要发送的图片的数据类型，0表示文件路径，1表示Uri
	 * @param imageDataSrc 要发送的图片的原始数据，注意此参数的含义需要imageDataType
	 * 结合着确定（即处理此参数时要考虑类型问题），如：要发送的数据是什么、或是指向
	 * 的什么地址等
	 * @param bmOriginalForView 显示给用户看的原始图片
	 * @param COMPRESS_QUALITY 图片质量压缩时的目标质量，取值范围在(0,100]之间，
	 * 数值越大图片输出质量越好
	 * @param notifyObserverAfterSucess 重命名成功后将新文件名回调给此观察者
	 * @return true表示图片降质量并重命名成功，false表示失败
	 */
	public static boolean decreaseAndRenameSize(Context context, int imageDataType,
			String imageDataSrc,Bitmap bmOriginalForView, int COMPRESS_QUALITY
			, Observer notifyObserverAfterSucess)
	{	
		// 处理结果
		boolean sucess = false;

		// 预览图不存在，则无法保存
		if(bmOriginalForView == null)
			return sucess;

		// 目前总是直接使用原始图片进行质量压缩
		boolean useOriginal = true;
		// With useOriginal true, the ternary below always selects bmOriginalForView.
		Bitmap newBitmap = null;

		File savedPath = null;
		// For type 0 the source is a file path used directly; for type 1 it is a Uri string,
		// parsed and resolved to a File. Any other type leaves savedPath null, so only the error
		// log below runs and false is returned.
		try
		{
			// 根据类型创建File（0：文件路径，1：Uri）
			if(imageDataType == 0)
				savedPath = new File(imageDataSrc);
			else if(imageDataType == 1)
				savedPath = UriToFileHelper.uri2File(context, Uri.parse(imageDataSrc));
			else
				Log.w(TAG, "无效的imageDataType="+imageDataType);

			// File是有效的话，就继续
			if(savedPath != null)
			{
				// 把图片按压缩质量保存到指定的文件中
				boolean savePic = BitmapHelper.saveBitmapToFile(useOriginal?bmOriginalForView:newBitmap, COMPRESS_QUALITY, savedPath);

				// 保存成功则以md5码重命名
				if(savePic)
				{
					LogUtils.d(TAG, "【SendPic】质量压缩完成，压缩质量为："+COMPRESS_QUALITY+", 临时文件保存路径是："+savedPath);
					
					// Renaming only follows a successful save, and its result alone decides the
					// overall success value.
					boolean rename = renameUseMD5(context, savedPath, notifyObserverAfterSucess);
					if(rename)
					{
						Log.d(TAG, "【SendPic】要发送的图片重命名完成.");
						sucess = true;
					}
					else
					{
						Log.e(TAG, "【SendPic】要发送的图片重命名失败！");
					}
				}
				else
				{
					Log.w(TAG, "【SendPic】质量压缩失败！！！压缩质量为："+COMPRESS_QUALITY+", 将要保存路径是："+savedPath);
				}
			}
			else
				Log.e(TAG, "【SendPic】质量压缩时，压缩完成后将要保存的路径居然是null ？！savedPath="+savedPath);
		}
		catch (Exception e)
		{
			// Exceptions from the Uri conversion, the save or the rename end up here and leave the
			// result false.
			Log.e(TAG, "【SendPic】降低图片质量的过程中出错了！", e);
		}

		return sucess;
	}

	/**
	 * 将降低质量后的图片以md5码为文件名进行重命名操作。
	 *
	 * @param tempFileSavedPath 降低图片质量后的文件保存的路径
	 * @param notifyObserverAfterSucess 重命名成功后将新文件名回调给此观察者
	 * @return true表示重命名成功，否则失败
	 */
	private static boolean renameUseMD5(Context context, File tempFileSavedPath, Observer notifyObserverAfterSucess)
	{
		boolean sucess = false;

		File fileAfterRename = null;
		byte[] fileData = null;
		try
		{
			// The whole compressed file is read into memory, which is why an OutOfMemoryError is
			// caught separately below.
			fileData = FileHelper.readFileWithBytes(tempFileSavedPath);

			if(fileData == null)
				return false;

			// A null hash means getTempFileMD5 hit an exception; that ends the rename with false.
			String fileMd5 = getTempFileMD5(fileData);
			if(fileMd5 == null)
				return sucess;

			// The name is derived only from the content hash, so two images that compress to
			// identical bytes get the same file name.
			String fileNameUsedMd5 = SendImageHelper.constructImageFileName(fileMd5);

			try
			{
				// 用MD5码来生成本文件的新路径
				fileAfterRename = new File(tempFileSavedPath.getParent()+"/"+fileNameUsedMd5);
				// 开始重命名
				tempFileSavedPath.renameTo(fileAfterRename);

				// 回调新文件名给观察者
				if(notifyObserverAfterSucess != null)
					notifyObserverAfterSucess.update(null, fileAfterRename.getName());

				// Reached once the rename call and the observer callback have run without
				// throwing.
				sucess = true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "【SendPic】将临时文件"+tempFileSavedPath+"重命名失败了，上传将不能继续！", e);

				// 重命名失败时删除目标文件
				try{fileAfterRename.delete();}catch(Exception ee){}
			}
		}
		catch(OutOfMemoryError e)
		{
			// Only this failure is reported to the user with a toast; the other failures here are
			// only logged.
			WidgetUtils.showToast(context, context.getString(R.string.chat_sendpic_preview_and_send_oom), ToastType.WARN);
			Log.e(TAG, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", e);
		}
		catch (Exception e)
		{
			Log.e(TAG, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
		}

		return sucess;
	}

	/**
	 * 取使用本例发送时的临时文件的md5码。
	 *
	 * @param tempFileByte 临时文件的数据
	 * @return 目标文件的MD5码，null表示计算失败
	 */
	private static String getTempFileMD5(byte[] tempFileByte)
	{
		// Any exception becomes a null return, which the caller treats as a failed rename rather
		// than rethrowing.
		try
		{
			// 计算md5
			return FileHelper.getFileMD5(tempFileByte);
		}
		catch (Exception e)
		{
			Log.w(TAG, "【SendPic】计算MD5码时出错了，"+e.getMessage(), e);
		}
		return null;
	}
}
