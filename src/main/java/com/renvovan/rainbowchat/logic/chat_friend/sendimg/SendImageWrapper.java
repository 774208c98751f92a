package com.renvovan.rainbowchat.logic.chat_friend.sendimg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.widget.WidgetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天界面中“发送图片”：从相册选择（请求码991）或拍照（请求码996），图片先放到聊天图片目录，
 * 再打开预览并发送界面（由它压缩、以MD5重命名并加入聊天列表）.
 */
public class SendImageWrapper
{
	private final static String TAG = SendImageWrapper.class.getSimpleName();

	/** 从相册选择图片的请求码 */
	public final static int REQUEST_CODE_CHOOSE_PHOTO = 991;
	/** 拍照的请求码 */
	public final static int REQUEST_CODE_TAKE_PHOTO = 996;

	private Activity parentActivity = null;
	/** 选择菜单的锚点（聊天界面的根布局） */
	private ViewGroup parentRootView = null;
	/** 聊天对象：好友或临时聊天对象的uid，群聊时为gid */
	private String toId = null;
	/** 使用场景：见PreviewAndSendActivity.USED_FOR_* */
	private String usedFor = null;

	/** 拍照时照片的保存路径 */
	private String takePhotoPath = null;

	public SendImageWrapper(Activity parentActivity, ViewGroup parentRootView, String toId, String usedFor)
	{
		this.parentActivity = parentActivity;
		this.parentRootView = parentRootView;
		this.toId = toId;
		this.usedFor = usedFor;
	}

	/**
	 * 弹出选择菜单：从相册选择或拍照.
	 */
	public void showChoice()
	{
		PopupMenu menu = new PopupMenu(parentActivity, parentRootView);
		// The menu item id doubles as the request code, so the click handler and
		// onParantActivityResult branch on the same constants.
		menu.getMenu().add(0, REQUEST_CODE_CHOOSE_PHOTO, 0, "从相册选择");
		menu.getMenu().add(0, REQUEST_CODE_TAKE_PHOTO, 1, "拍照");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Any item other than the album item is handled as "take photo".
				if(item.getItemId() == REQUEST_CODE_CHOOSE_PHOTO)
					doChoosePhoto();
				else
					doTakePhoto();
				return true;
			}
		});
		menu.show();
	}

	public void doChoosePhoto()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		parentActivity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
	}

	public void doTakePhoto()
	{
		File f = newTempFile();
		if(f == null)
			return;
		// Kept in a field because, with EXTRA_OUTPUT set, the camera result carries no data to
		// read the path from. It is read back in onParantActivityResult.
		takePhotoPath = f.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		parentActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
	}

	/**
	 * 由宿主界面的onActivityResult转交.
	 */
	public void onParantActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks end silently, without the warning toast.
		if(resultCode != Activity.RESULT_OK)
			return;

		String imagePath = null;
		if(requestCode == REQUEST_CODE_CHOOSE_PHOTO && data != null && data.getData() != null)
			imagePath = copyToTempFile(data.getData());
		else if(requestCode == REQUEST_CODE_TAKE_PHOTO)
			imagePath = takePhotoPath;

		// The existence check also covers a copy failure, and a camera that reported OK without
		// writing the file.
		if(imagePath != null && new File(imagePath).exists())
			parentActivity.startActivity(IntentFactory.createPreviewAndSendActivityIntent(parentActivity, 0, imagePath, toId, usedFor));
		else
			WidgetUtils.showToast(parentActivity, "没有取到图片！", WidgetUtils.ToastType.WARN);
	}

	/** 聊天图片目录中的一个新临时文件，存储卡不可用时返回null */
	private File newTempFile()
	{
		String dir = SendImageHelper.getSendPicSavedDirHasSlash(parentActivity);
		if(dir == null)
		{
			WidgetUtils.showToast(parentActivity, "存储卡不可用，无法发送图片！", WidgetUtils.ToastType.WARN);
			return null;
		}
		// The directory helper does not create the directory, so it is created here. If this
		// fails, the later write throws and the copy returns null.
		new File(dir).mkdirs();
		// Named "temp_" plus current milliseconds plus ".jpg", so two calls in the same
		// millisecond get the same file.
		return new File(dir + "temp_" + System.currentTimeMillis() + ".jpg");
	}

	/** 把选中的图片复制到聊天图片目录（预览发送界面会就地压缩和重命名，不能动原图） */
	private String copyToTempFile(Uri uri)
	{
		File f = newTempFile();
		if(f == null)
			return null;
		try
		{
			// Any failure here, including a null stream, ends in the catch below and returns null.
			InputStream in = parentActivity.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(f);
			try
			{
				byte[] buf = new byte[8192];
				int len;
				while((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			}
			finally
			{
				in.close();
				out.close();
			}
			return f.getAbsolutePath();
		}
		catch (Exception e)
		{
			Log.w(TAG, "复制选中的图片失败：" + e.getMessage(), e);
			return null;
		}
	}
}
