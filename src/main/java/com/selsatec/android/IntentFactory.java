package com.selsatec.android;

import android.content.Context;
import android.content.Intent;

import com.selsatec.android.widget.ImageViewActivity;

/**
 * 框架界面的Intent工厂.
 */
public class IntentFactory
{
	/**
	 * 打开图片查看界面（或其子类界面）的Intent.
	 *
	 * @param imageDataType 图片来源类型：{@link ImageViewActivity#IMAGE_DATA_TYPE_FILE}文件路径、
	 * {@link ImageViewActivity#IMAGE_DATA_TYPE_URI}Uri、{@link ImageViewActivity#IMAGE_DATA_TYPE_URL}网址
	 * @param imageDataSrc 图片来源
	 * @param target 要打开的界面类
	 * @param maxWidth 显示图片的最大宽度，-1表示屏幕宽度
	 * @param maxHeight 显示图片的最大高度，-1表示屏幕高度
	 * @param exData1 界面自用的附加数据1（网址图片时为下载保存的目录）
	 */
	public static Intent createImageViewActivityIntent(Context context, int imageDataType, String imageDataSrc
			, Class<?> target, int maxWidth, int maxHeight
			, String exData1, String exData2, String exData3, String exData4, String exData5, String exData6)
	{
		Intent i = new Intent(context, target);
		i.putExtra(ImageViewActivity.EXTRA_IMAGE_DATA_TYPE, imageDataType);
		i.putExtra(ImageViewActivity.EXTRA_IMAGE_DATA_SRC, imageDataSrc);
		i.putExtra(ImageViewActivity.EXTRA_MAX_WIDTH, maxWidth);
		i.putExtra(ImageViewActivity.EXTRA_MAX_HEIGHT, maxHeight);
		i.putExtra(ImageViewActivity.EXTRA_EX_DATAS, new String[]{exData1, exData2, exData3, exData4, exData5, exData6});
		return i;
	}

	/**
	 * 查看本地图片文件.
	 */
	public static Intent createImageViewActivityIntent_fromFile(Context context, String filePath)
	{
		return createImageViewActivityIntent(context, ImageViewActivity.IMAGE_DATA_TYPE_FILE, filePath
				, ImageViewActivity.class, -1, -1, null, null, null, null, null, null);
	}

	/**
	 * 查看网络图片，下载后保存在saveToDir目录.
	 */
	public static Intent createImageViewActivityIntent_fromUrl(Context context, String url, String saveToDir)
	{
		return createImageViewActivityIntent(context, ImageViewActivity.IMAGE_DATA_TYPE_URL, url
				, ImageViewActivity.class, -1, -1, saveToDir, null, null, null, null, null);
	}
}
