package com.selsatec.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具方法.
 */
public class ToolKits
{
	/**
	 * 隐藏输入法.
	 */
	public static void hideInputMethod(Activity activity)
	{
		View focus = activity.getCurrentFocus();
		if(focus == null)
			focus = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
