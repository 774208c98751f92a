package com.selsatec.android.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatec.android.AppManager;

/**
 * 应用界面的基类：自定义标题栏、加载框、换肤属性.
 * <p>
 * 使用自定义标题栏时，在setContentView前把布局中标题栏容器的id赋给{@link #customeTitleBarResId}，
 * setContentView后即可用{@link #getCustomeTitleBar()}取得标题栏，用setTitle设置标题文字.
 */
public class ActivityRoot extends AppCompatActivity
{
	/** 布局中自定义标题栏容器（ViewGroup）的id，-1表示不用自定义标题栏 */
	protected int customeTitleBarResId = -1;
	/** 为true时按返回键回到桌面（本界面保留在后台），否则按返回键关闭本界面 */
	protected boolean goHomeOnBackPressed = false;

	private CustomeTitleBar customeTitleBar = null;
	private AProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		dismissLoading();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		setupCustomeTitleBar();
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		setupCustomeTitleBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		setupCustomeTitleBar();
	}

	private void setupCustomeTitleBar()
	{
		customeTitleBar = null;
		if(customeTitleBarResId != -1)
		{
			View container = findViewById(customeTitleBarResId);
			if(container instanceof ViewGroup)
			{
				customeTitleBar = new CustomeTitleBar((ViewGroup)container);
				customeTitleBar.getTitleView().setText(getTitle());
			}
		}
	}

	/**
	 * 自定义标题栏，没有时为null.
	 */
	public CustomeTitleBar getCustomeTitleBar()
	{
		return customeTitleBar;
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		if(customeTitleBar != null)
			customeTitleBar.getTitleView().setText(title);
	}

	/**
	 * 取字符串资源.
	 */
	public String $$(int resId)
	{
		return getString(resId);
	}

	@Override
	public void onBackPressed()
	{
		if(goHomeOnBackPressed)
		{
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
		else
			super.onBackPressed();
	}

	/**
	 * 显示加载框.
	 *
	 * @param type 0表示可按返回键取消，其它值不可取消
	 * @param msg 提示文字
	 */
	public void showLoading(int type, String msg)
	{
		if(isFinishing())
			return;
		if(loadingDialog == null)
			loadingDialog = new AProgressDialog(this, msg);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(type == 0);
		if(!loadingDialog.isShowing())
			loadingDialog.show();
	}

	public void dismissLoading()
	{
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * 换肤：把view的属性attrName（background或src）设为资源resId.
	 */
	public void dynamicAddView(View view, String attrName, int resId)
	{
		if(view == null)
			return;
		if("background".equals(attrName))
			view.setBackgroundResource(resId);
		else if("src".equals(attrName) && view instanceof ImageView)
			((ImageView)view).setImageResource(resId);
	}

	/**
	 * 自定义标题栏：左侧返回键和通用按钮、居中的标题、右侧通用按钮，建在布局给出的容器中.
	 */
	public class CustomeTitleBar
	{
		private final Button leftBackButton;
		private final Button leftGeneralButton;
		private final TextView titleView;
		private final ImageView rightGeneralButton;

		CustomeTitleBar(ViewGroup container)
		{
			float dp = getResources().getDisplayMetrics().density;
			boolean noBackground = container.getBackground() == null;
			if(noBackground)
				container.setBackgroundColor(0xFF2D6FD6);

			LinearLayout bar = new LinearLayout(ActivityRoot.this);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			bar.setMinimumHeight((int)(48 * dp));

			leftBackButton = new Button(ActivityRoot.this);
			leftBackButton.setText("返回");
			leftBackButton.setTextColor(Color.WHITE);
			leftBackButton.setBackgroundColor(Color.TRANSPARENT);
			leftBackButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			bar.addView(leftBackButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			leftGeneralButton = new Button(ActivityRoot.this);
			leftGeneralButton.setTextColor(Color.WHITE);
			leftGeneralButton.setVisibility(View.GONE);
			bar.addView(leftGeneralButton, new LinearLayout.LayoutParams((int)(40 * dp), (int)(40 * dp)));

			titleView = new TextView(ActivityRoot.this);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setGravity(Gravity.CENTER);
			titleView.setSingleLine(true);
			bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			rightGeneralButton = new ImageView(ActivityRoot.this);
			rightGeneralButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rightGeneralButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams((int)(40 * dp), (int)(40 * dp));
			rp.rightMargin = (int)(8 * dp);
			bar.addView(rightGeneralButton, rp);

			container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		public Button getLeftBackButton()
		{
			return leftBackButton;
		}

		public Button getLeftGeneralButton()
		{
			return leftGeneralButton;
		}

		public TextView getTitleView()
		{
			return titleView;
		}

		public ImageView getRightGeneralButton()
		{
			return rightGeneralButton;
		}
	}
}
