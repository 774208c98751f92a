package com.selsatec.android.widget.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 应用统一使用的对话框，由{@link Builder}创建.
 */
public class AlertDialog extends android.app.AlertDialog
{
	/**
	 * Protected, so outside code gets instances through Builder.
	 */
	protected AlertDialog(Context context)
	{
		super(context);
	}

	/**
	 * 对话框构建器：标题、内容、自定义视图、确定和取消按钮.
	 */
	public static class Builder
	{
		/**
		 * Each setter keeps only its last value. Nothing reaches a dialog until create.
		 */
		private final Context context;
		private CharSequence title = null;
		private CharSequence message = null;
		private View view = null;
		private CharSequence positiveText = null;
		private DialogInterface.OnClickListener positiveListener = null;
		private CharSequence negativeText = null;
		private DialogInterface.OnClickListener negativeListener = null;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public Builder setTitle(int titleId)
		{
			// The resource text is read at once, from the builder's context.
			return setTitle(context.getText(titleId));
		}

		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId)
		{
			return setMessage(context.getText(messageId));
		}

		public Builder setView(View view)
		{
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
		{
			return setNegativeButton(context.getText(textId), listener);
		}

		/**
		 * 创建对话框（不显示）.
		 */
		public AlertDialog create()
		{
			AlertDialog d = new AlertDialog(context);
			// Null fields are skipped, so the dialog keeps its defaults for them.
			if(title != null)
				d.setTitle(title);
			if(message != null)
				d.setMessage(message);
			if(view != null)
				d.setView(view);
			// A button appears only when its text is non-null. Its listener may be null, and then
			// the click just dismisses the dialog.
			if(positiveText != null)
				d.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			if(negativeText != null)
				d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			return d;
		}

		/**
		 * 创建并显示对话框.
		 */
		public AlertDialog show()
		{
			AlertDialog d = create();
			d.show();
			// The shown dialog is returned so callers can dismiss it later.
			return d;
		}
	}
}
