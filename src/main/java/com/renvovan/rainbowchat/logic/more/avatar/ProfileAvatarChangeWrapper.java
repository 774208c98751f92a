package com.renvovan.rainbowchat.logic.more.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.utils.ToolKits;
import com.selsatec.android.BitmapHelper;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.file.FileHelper;

import droid.app.hp.work.R;

import java.io.File;
import java.io.InputStream;

/**
 * 个人资料界面中修改自己的头像：长按头像后从相册选择或拍照，图片缩小后上传到UserAvatarUploader，
 * 成功后存为本地头像缓存并刷新显示.
 */
public class ProfileAvatarChangeWrapper
{
	/** 从相册选择头像的请求码 */
	public final static int REQUEST_CODE_CHOOSE_AVATAR = 191;
	/** 拍照作头像的请求码 */
	public final static int REQUEST_CODE_TAKE_AVATAR = 196;

	/** 头像图片的最大边长（像素） */
	private final static int AVATAR_SIZE = 320;

	private Activity parentActivity = null;
	private ImageView viewAvatar = null;
	/** 拍照时照片的保存路径 */
	private String takePhotoPath = null;

	/**
	 * @param mainLayout 个人资料界面的主布局（其中含头像视图main_more_settings_avatarView）
	 */
	public ProfileAvatarChangeWrapper(Activity parentActivity, View mainLayout)
	{
		this.parentActivity = parentActivity;
		this.viewAvatar = (ImageView)mainLayout.findViewById(R.id.main_more_settings_avatarView);
		this.viewAvatar.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				showChoice(v);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	private void showChoice(View anchor)
	{
		PopupMenu menu = new PopupMenu(parentActivity, anchor);
		// The request codes double as menu item ids, so the click handler branches on them and
		// passes them straight to startActivityForResult.
		menu.getMenu().add(0, REQUEST_CODE_CHOOSE_AVATAR, 0, "从相册选择头像");
		menu.getMenu().add(0, REQUEST_CODE_TAKE_AVATAR, 1, "拍照作头像");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				if(item.getItemId() == REQUEST_CODE_CHOOSE_AVATAR)
				{
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					parentActivity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_AVATAR);
				}
				else
				{
					String dir = AvatarHelper.getUserAvatarSavedDirHasSlash(parentActivity);
					// Without a save directory the camera has nowhere to write, so no capture is
					// started.
					if(dir == null)
						return true;
					new File(dir).mkdirs();
					File f = new File(dir + "temp_avatar.jpg");
					// Kept in a field because with EXTRA_OUTPUT the camera writes to this file and
					// the result handler has to decode from the path.
					takePhotoPath = f.getAbsolutePath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					parentActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_AVATAR);
				}
				return true;
			}
		});
		menu.show();
	}

	/**
	 * 由宿主界面的onActivityResult转交（不是本类的请求码时什么也不做）.
	 */
	public void onParantActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results and other request codes are ignored, so the host can forward every
		// result here.
		if(resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CODE_CHOOSE_AVATAR && requestCode != REQUEST_CODE_TAKE_AVATAR))
			return;

		Bitmap bm = null;
		try
		{
			if(requestCode == REQUEST_CODE_CHOOSE_AVATAR && data != null && data.getData() != null)
			{
				InputStream in = parentActivity.getContentResolver().openInputStream(data.getData());
				bm = BitmapFactory.decodeStream(in);
				in.close();
			}
			else if(requestCode == REQUEST_CODE_TAKE_AVATAR && takePhotoPath != null)
				bm = BitmapFactory.decodeFile(takePhotoPath);
		}
		catch (Exception e)
		{
			// Any stream or decode failure is handled like a missing image and ends in the warning
			// toast.
			bm = null;
		}
		if(bm == null)
		{
			WidgetUtils.showToast(parentActivity, "没有取到图片！", WidgetUtils.ToastType.WARN);
			return;
		}
		uploadAvatar(scale(bm));
	}

	private static Bitmap scale(Bitmap bm)
	{
		int max = Math.max(bm.getWidth(), bm.getHeight());
		if(max <= AVATAR_SIZE)
			return bm;
		// Keeps the aspect ratio with the longer side at AVATAR_SIZE, e.g. 1280x960 gives r=0.25
		// and a 320x240 result.
		float r = (float)AVATAR_SIZE / max;
		return Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * r), Math.round(bm.getHeight() * r), true);
	}

	private void uploadAvatar(final Bitmap avatar)
	{
		final RosterElementEntity localUser = MyApplication.getInstance(parentActivity).getIMClientManager().getLocalUserInfo();
		String dir = AvatarHelper.getUserAvatarSavedDirHasSlash(parentActivity);
		if(localUser == null || dir == null)
			return;
		try
		{
			new File(dir).mkdirs();
			File temp = new File(dir + "temp_avatar_upload.jpg");
			// The bitmap is saved as a JPEG at quality 90 so its MD5 can be taken from the file
			// bytes.
			if(!BitmapHelper.saveBitmapToFile(avatar, 90, temp))
				throw new Exception("头像临时文件保存失败");
			// 以头像内容的MD5作缓存文件名（“uid_md5.jpg”）
			final String fileName = AvatarHelper.getUserCachedAvatarFileName(localUser.getUser_uid()
					, FileHelper.getFileMD5(FileHelper.readFileWithBytes(temp)));
			final File cacheFile = new File(dir + fileName);
			// The upload below reads cacheFile's path, so the rename has to happen before execute.
			temp.renameTo(cacheFile);

			new AvatarHelper.AvatarUploadAsync(parentActivity)
			{
				@Override
				protected void afterSucess(Bitmap tempAvatarImageObj)
				{
					// Passing fileName keeps the new cache file while this user's older cached
					// avatars are removed.
					AvatarHelper.deleteUserAvatar(parentActivity, localUser.getUser_uid(), fileName);
					viewAvatar.setImageBitmap(ToolKits.toRound(parentActivity, tempAvatarImageObj));
					WidgetUtils.showToast(parentActivity, "头像已更新！", WidgetUtils.ToastType.OK);
				}

				@Override
				protected void afterFaild()
				{
					// The new cache file is deleted on failure because the server did not receive
					// it.
					cacheFile.delete();
					WidgetUtils.showToast(parentActivity, "头像上传失败，请稍后再试！", WidgetUtils.ToastType.WARN);
				}
			}.execute(cacheFile.getAbsolutePath(), fileName, MyApplication.AVATAR_UPLOAD_CONTROLLER_URL_ROOT, localUser.getUser_uid(), avatar);
		}
		catch (Exception e)
		{
			WidgetUtils.showToast(parentActivity, "头像上传失败：" + e.getMessage(), WidgetUtils.ToastType.WARN);
		}
	}
}
