package com.selsatec.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类.
 */
public class BitmapHelper
{
	/**
	 * 把图片以JPEG格式按指定质量保存到文件.
	 *
	 * @param quality 压缩质量（1-100）
	 * @return true表示保存成功
	 */
	public static boolean saveBitmapToFile(Bitmap bitmap, int quality, File file)
	{
		if(bitmap == null || file == null)
			return false;
		FileOutputStream out = null;
		try
		{
			File dir = file.getParentFile();
			// Missing parent directories are created. If that fails, the FileOutputStream throws,
			// and false is returned.
			if(dir != null && !dir.exists())
				dir.mkdirs();
			out = new FileOutputStream(file);
			// compress returns false when encoding fails; quality is passed on unchanged.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			// A failure to close does not change the result already decided.
			try
			{
				if(out != null)
					out.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 计算解码图片文件的采样参数：在宽高都不小于reqWidth、reqHeight的前提下尽量缩小.
	 *
	 * @return 设好inSampleSize的解码参数
	 */
	public static BitmapFactory.Options computeSampleSize2(String filePath, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// A zero or negative request keeps sample 1, which means full size.
		if(reqWidth > 0 && reqHeight > 0)
		{
			// The sample doubles while one more halving still meets both minimums. E.g. 4000x3000
			// with a request of 1000x700 gives 4 (1000x750), since 8 would give 500x375.
			while(opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight)
				sample *= 2;
		}
		// This is reset so the caller can decode with these options directly.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return opts;
	}

	/**
	 * 解码Uri指向的图片：先只读尺寸，再按2的倍数缩小到宽高都不超过maxWidth、maxHeight.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A stream can be read only once, so the Uri is opened twice: once for bounds and once for
		// pixels.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try
		{
			BitmapFactory.decodeStream(in, null, opts);
		}
		finally
		{
			in.close();
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Powers of two only. E.g. 4000x3000 into 1024x1024 gives 4, because 1000x750 is the first
		// size that fits.
		while(opts.outWidth / opts.inSampleSize > maxWidth || opts.outHeight / opts.inSampleSize > maxHeight)
			opts.inSampleSize *= 2;
		in = context.getContentResolver().openInputStream(uri);
		try
		{
			return BitmapFactory.decodeStream(in, null, opts);
		}
		finally
		{
			in.close();
		}
	}
}
