package com.renvovan.rainbowchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import droid.app.hp.work.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 聊天模块的常用工具方法.
 */
public class ToolKits
{
	private final static Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 把图片裁剪为圆形（以短边为直径）.
	 */
	public static Bitmap toRound(Context context, Bitmap bitmap)
	{
		if(bitmap == null)
			return null;
		// The short side becomes the diameter; e.g. a 200x300 input gives a 200x200 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle must be drawn before SRC_IN is set: SRC_IN keeps bitmap pixels only where the
		// canvas is already opaque, and the rest stays transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// These are centre-crop offsets. For 200x300, left is 0 and top is 50, so rows 50 to 249
		// are kept.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 把图片处理为圆角.
	 * 
	 * @param roundPx 圆角半径（像素）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx)
	{
		if(bitmap == null)
			return null;
		// ARGB_8888 is used so the corners outside the round rect can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// The round rect is already drawn, so SRC_IN clips the bitmap to it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 当前本地时间，格式"yyyy-MM-dd HH:mm:ss"（与本地数据库的_update_time列格式一致）.
	 */
	public static String getDate()
	{
		// This uses the default time zone. A new formatter per call avoids sharing a
		// SimpleDateFormat between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前时间戳（毫秒）.
	 */
	public static long getTimeStamp()
	{
		return System.currentTimeMillis();
	}

	public static boolean isEmail(String str)
	{
		return str != null && EMAIL_PATTERN.matcher(str).matches();
	}

	/**
	 * 对象转为JSON文本，null时返回null.
	 */
	public static String toJSON(Object obj)
	{
		return obj == null ? null : new Gson().toJson(obj);
	}

	/**
	 * 显示一个通用的操作结果提示.
	 * 
	 * @param ok 操作是否成功（成功时文本前加"√"，失败时加"×"）
	 * @param resId 提示文本的资源id
	 * @param duration {@link Toast#LENGTH_SHORT}或{@link Toast#LENGTH_LONG}
	 */
	public static void showCommonTosat(Context context, boolean ok, int resId, int duration)
	{
		Toast.makeText(context, (ok ? "√ " : "× ") + context.getString(resId), duration).show();
	}

	/**
	 * 给TextView设置左侧图标.
	 */
	public static void setDrawLeft(Context context, int drawableResId, TextView view)
	{
		Drawable d = context.getResources().getDrawable(drawableResId);
		// setCompoundDrawables draws nothing unless bounds are set first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		view.setCompoundDrawables(d, null, null, null);
	}

	/**
	 * 计算文件的MD5（32位小写十六进制）.
	 */
	public static String getFileMD5(String filePath) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(filePath);
		try
		{
			// The file is read in 8 KB blocks, so it never has to fit in memory.
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) != -1)
				md.update(buf, 0, len);
		}
		finally
		{
			// The stream is closed even when a read fails; the exception still propagates.
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for(byte b : md.digest())
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * 本地用户信息丢失（如程序被系统回收后恢复）时的严重错误提示.
	 */
	public static void fetalErrorAlert(Context context)
	{
		Toast.makeText(context, context.getString(R.string.general_fetal_error), Toast.LENGTH_LONG).show();
	}
}
