/*
 * Converts dp values to pixels using the display density of the application instance, which must
 * already exist.
 */
package com.brivetia.terminal20170418.common.headview;

import com.brivetia.terminal20170418.BaseApplication;

public class Utils {
	/**
	 * 根据手机分辨率从dp的单位 转成为px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = BaseApplication.mInstance.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3.0 gives
		// (int)(4.5 + 0.5) = 5.
		return (int) (dpValue * scale + 0.5f);
	}

}
