package com.selsatec.android.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字、不可点外部取消的进度对话框.
 */
public class AProgressDialog extends ProgressDialog
{
	public AProgressDialog(Context context, String message)
	{
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
