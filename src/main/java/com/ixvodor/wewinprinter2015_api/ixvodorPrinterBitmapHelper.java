package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 位图转换
 */
class ixvodorPrinterBitmapHelper {
	/**
	 * 位图按PNG压缩后转Base64字符串（不换行）
	 */
	public static String Bitmap2Base64String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
