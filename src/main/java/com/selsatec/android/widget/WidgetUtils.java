package com.selsatec.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.widget.alert.AlertDialog;

/**
 * 界面常用工具：提示、确认框、下拉框数据异步载入.
 */
public class WidgetUtils
{
	/**
	 * 使用带类型颜色的提示框的ToastType集合（按位：1<<ordinal），其它类型用普通提示.
	 */
	public static int toastTypeSurport = 0;

	/** 提示的类型 */
	public enum ToastType
	{
		/**
		 * Bits in toastTypeSurport are 1 << ordinal, so reordering these constants changes which
		 * type each bit enables. For example, 8 enables only ERROR, and 15 enables all four.
		 */
		OK, INFO, WARN, ERROR
	}

	/**
	 * 显示普通提示.
	 */
	public static void showToast(Context context, String msg)
	{
		show(context, msg, null, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, ToastType type)
	{
		show(context, msg, type, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String msg, ToastType type)
	{
		show(context, msg, type, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final ToastType type, final int duration)
	{
		if(context == null)
			return;
		// Toasts are built on the main thread. Calls from other threads repost themselves, and the
		// reposted call then passes this check.
		if(Looper.myLooper() != Looper.getMainLooper())
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					show(context, msg, type, duration);
				}
			});
			return;
		}

		Toast t = Toast.makeText(context, msg, duration);
		// A null type or an unset bit gives a plain toast.
		if(type != null && (toastTypeSurport & (1 << type.ordinal())) != 0)
		{
			TextView v = new TextView(context);
			v.setText(msg);
			v.setTextColor(Color.WHITE);
			v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// 10dp becomes pixels. Horizontal padding is doubled, and the same value is the corner
			// radius.
			int pad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			v.setPadding(pad * 2, pad, pad * 2, pad);
			GradientDrawable bg = new GradientDrawable();
			bg.setCornerRadius(pad);
			bg.setColor(colorOf(type));
			v.setBackground(bg);
			t.setView(v);
		}
		t.show();
	}

	/** 各类型提示的底色：成功绿、信息蓝、警告橙、错误红 */
	private static int colorOf(ToastType type)
	{
		// type is never null here, because show checks it first. INFO takes the default blue.
		switch(type)
		{
			case OK:
				return 0xEE2E7D32;
			case WARN:
				return 0xEEE65100;
			case ERROR:
				return 0xEEC62828;
			default:
				return 0xEE1565C0;
		}
	}

	/**
	 * 显示一个只有“确定”按钮的信息对话框.
	 */
	public static void showWithDialog(Context context, String title, String msg)
	{
		// Showing a dialog over a finishing activity can fail, so this returns quietly. Other
		// contexts skip the check.
		if(context instanceof Activity && ((Activity)context).isFinishing())
			return;
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
			.setPositiveButton("确定", null).show();
	}

	/**
	 * 显示确认框，用户点“确定”后执行action.
	 */
	public static void areYouSure(Context context, String msg, final Action action)
	{
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(action != null)
						action.actionPerformed(null);
				}
			})
			.setNegativeButton("取消", null).show();
	}

	/**
	 * 在后台取得下拉框的数据（{@link #fetchDataRender()}），取到后装入下拉框.
	 */
	public static abstract class RenderedSpinnerCreatorAsync extends AsyncTask<Object, Integer, DataRender>
	{
		protected Activity activity = null;
		protected Spinner spinner = null;

		public RenderedSpinnerCreatorAsync(Activity activity, int spinnerViewId)
		{
			// If no view has this id, spinner is null and onPostExecute leaves everything
			// unchanged.
			this(activity, (Spinner)activity.findViewById(spinnerViewId));
		}

		public RenderedSpinnerCreatorAsync(Activity activity, Spinner spinner)
		{
			this.activity = activity;
			this.spinner = spinner;
		}

		@Override
		protected DataRender doInBackground(Object... params)
		{
			return fetchDataRender();
		}

		@Override
		protected void onPostExecute(DataRender dr)
		{
			// A null result from fetchDataRender leaves the spinner's current adapter in place.
			if(spinner != null && dr != null)
				spinner.setAdapter(new RenderedSpinnerAdapter(spinner, dr));
		}

		/** 取下拉框的数据（在后台线程执行） */
		protected abstract DataRender fetchDataRender();
	}
}
