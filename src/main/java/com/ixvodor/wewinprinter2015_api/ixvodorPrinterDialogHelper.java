/*
 * Shows a modal confirm box built entirely in code: a rounded white body holding a title row with
 * an icon, a message area, and a row with an OK button and an optional Cancel button. Callers must
 * set the title, message, Runnables and cancel flag before the first show, because onCreate builds
 * the views once from those values. A blank title or message, and the button labels, fall back to
 * Chinese or English text chosen by the language check in the constructor. Each button runs its
 * Runnable, if one is set, and then dismisses the dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

class ixvodorPrinterDialogHelper extends Dialog {
	Context context;
	/**
	 * Set once in the constructor, so a later change of language is not seen by this instance.
	 */
	private boolean isChinese = false;
	private String titleString = "";
	private String contentString = "";
	private Runnable confirmRunnable = null;
	private Runnable cancelRunnable = null;
	private boolean showCancelButton = false;

	public ixvodorPrinterDialogHelper(Context context) {
		super(context);
		this.context = context;
		
		//获取语言信息，因为第一个标题和内容没有指定时会依语言显示
		ixvodorPrinterLanguageHelper languageHelper = new ixvodorPrinterLanguageHelper();
		isChinese = languageHelper.isChineseLanguage();
	}
	
	public String getTitleString() {
		// The default is written back into the field, so later calls return it without checking
		// again.
		if (titleString.trim().length() == 0) {
			titleString = isChinese ? "提示" : "Info" ;
		}
		return titleString;
	}

	/**
 	 * 设置标题
	 * @param titleString
	 */
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getContentString() {
		// As with the title, a blank message is replaced by the language default and stored.
		if (contentString.trim().length() == 0) {
			contentString = isChinese ? "您确定继续吗？" : "Are you sure you continue?" ;
		}
		return contentString;
	}

	/**
 	 * 设置内容
	 * @param contentString
	 */
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	
	public Runnable getConfirmRunnable() {
		return confirmRunnable;
	}
	
	//设置确认线程
	public void setConfirmRunnable(Runnable confirmRunnable) {
		this.confirmRunnable = confirmRunnable;
	}
	
	public Runnable getCancelRunnable() {
		return cancelRunnable;
	}
	
	//设置取消线程
	public void setCancelRunnable(Runnable cancelRunnable) {
		this.cancelRunnable = cancelRunnable;
	}
	
	public boolean isShowCancelButton() {
		return showCancelButton;
	}
	
	//设置是否显示取消按钮，默认是不显示，只显示确认按钮
	public void setShowCancelButton(boolean showCancelButton) {
		this.showCancelButton = showCancelButton;
	}

	/**
	 * Dims the area behind the window by half while the dialog stays fully opaque, removes the
	 * title bar and then builds the content; requestWindowFeature must run before initView calls
	 * setContentView, because Android rejects feature requests once content has been added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置弹出窗口参数
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		
		lp.dimAmount = 0.5f; // 设置阴影透明度
		lp.alpha = 1.0f; // 设置整个对话框透明度
						
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置对话框以外部分变暗
		
		//去掉Dialog的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		
		//初始化界面
		initView();
	}

	/**
	 * Builds the view tree from the top down and hands the root to setContentView last; the body's
	 * three children share height by weight, with title 1, content 3 and buttons 1.
	 */
	private void initView() {
		//--设置窗体背景
		GradientDrawable bodyDrawable = new GradientDrawable();
		bodyDrawable.setShape(GradientDrawable.RECTANGLE);
		// The eight radii give x and y for the top-left, top-right, bottom-right and bottom-left
		// corners, so all four corners round by 16 here.
		bodyDrawable.setCornerRadii(new float[] {16,16,16,16,16,16,16,16});
		bodyDrawable.setColor(Color.WHITE);
		bodyDrawable.setStroke(2, Color.parseColor("#DFEDF0"));
		
		LinearLayout llayoutBody =  new LinearLayout(context);
		LinearLayout.LayoutParams layoutParamsBody =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llayoutBody.setOrientation(LinearLayout.VERTICAL); //设置为竖向排list
		llayoutBody.setLayoutParams(layoutParamsBody);
		// The minimums are in pixels, so the body is at least 300 by 350 pixels however short the
		// text is.
		llayoutBody.setMinimumWidth(300);
		llayoutBody.setMinimumHeight(350);
		llayoutBody.setAlpha(1);
		llayoutBody.setBackgroundDrawable(bodyDrawable);	
		
		//--设置标题背景
		GradientDrawable titleDrawable = new GradientDrawable();
		titleDrawable.setShape(GradientDrawable.RECTANGLE);
		// Only the first four values are nonzero, so just the top corners round and the title bar
		// sits flush on the content below it.
		titleDrawable.setCornerRadii(new float[] {16,16,16,16,0,0,0,0});
		titleDrawable.setColor(Color.parseColor("#A4E2F1"));
		titleDrawable.setStroke(2, Color.parseColor("#DFEDF0"));
				
		LinearLayout llayoutTitle =  new LinearLayout(context);
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTitle.weight = 1;
		llayoutTitle.setLayoutParams(layoutParamsTitle);
		llayoutTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		llayoutTitle.setOrientation(LinearLayout.HORIZONTAL); //设置为横向排list
		llayoutTitle.setBackgroundDrawable(titleDrawable);
				
		//-增加一个imageview图标，左浮动
		ImageView imgView = new ImageView(context);
		LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsImage.gravity = Gravity.CENTER;
		imgView.setLayoutParams(layoutParamsImage);
		imgView.setPadding(10,5,10,5);
		
		// The icon is read through the class loader's resources, not Android resources, so the PNG
		// must be packaged on the classpath under this path.
		InputStream is = getClass().getClassLoader().getResourceAsStream("com.ixvodor.wewinprinter2015_resource/" + "dialog_alert_warning.png");
		imgView.setImageBitmap(BitmapFactory.decodeStream(is));
		
		llayoutTitle.addView(imgView);
				
		//-增加一个标题TextView，提示添加
		TextView txtView = new TextView(context);
		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsText.gravity = Gravity.CENTER;
		txtView.setLayoutParams(layoutParamsText);
		txtView.setGravity(Gravity.CENTER);
		txtView.setPadding(0, 10, 45, 10);
		txtView.setSingleLine(true);
		txtView.setText(getTitleString()); 
		txtView.setTextColor(Color.WHITE);
		txtView.setTextSize(17); 
		txtView.setBackgroundColor(Color.TRANSPARENT);
		llayoutTitle.addView(txtView);
		
		//-线性容器，设置边距
		LinearLayout llayoutContent = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParamsContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsContent.setMargins(2, 10, 3, 0);
		layoutParamsContent.weight = 3;
		llayoutContent.setLayoutParams(layoutParamsContent);
		llayoutContent.setOrientation(LinearLayout.HORIZONTAL);
		llayoutContent.setBackgroundColor(Color.TRANSPARENT);
		
		//-增加一个textview
		TextView txtContent = new TextView(context);
		LinearLayout.LayoutParams layoutParamsTxtContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTxtContent.gravity = Gravity.CENTER;
		txtContent.setLayoutParams(layoutParamsTxtContent);
		txtContent.setPadding(20, 10, 20, 10);
		txtContent.setMinHeight(50);
		txtContent.setGravity(Gravity.CENTER_HORIZONTAL);
		txtContent.setText(getContentString());
		txtContent.setTextColor(Color.parseColor("#FF808080"));

		llayoutContent.addView(txtContent);
		
		//-设置按钮布局
		LinearLayout llayoutButton = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		layoutParamsButton.weight = 1;
		llayoutButton.setLayoutParams(layoutParamsButton);
		llayoutButton.setGravity(Gravity.CENTER);
		llayoutButton.setBackgroundColor(Color.TRANSPARENT);
		llayoutButton.setPadding(0, 15, 0, 0);
		
		//--设置按钮背景
		GradientDrawable buttonDrawable = new GradientDrawable();
		buttonDrawable.setShape(GradientDrawable.RECTANGLE);
		buttonDrawable.setCornerRadii(new float[] {16,16,16,16,16,16,16,16});
		buttonDrawable.setColor(Color.parseColor("#A4E2F1"));
		buttonDrawable.setStroke(2, Color.parseColor("#DFEDF0"));
		
		// -增加确定按钮
		Button button_ok = new Button(context);
		LinearLayout.LayoutParams paramsButton1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButton1.gravity = Gravity.CENTER;
		paramsButton1.setMargins(10, 0, 15, 8);
		button_ok.setLayoutParams(paramsButton1);
		button_ok.setBackgroundDrawable(buttonDrawable);
		button_ok.setMaxLines(1);
		// The height limit is in pixels, so each button stays at most 38 pixels tall.
		button_ok.setMaxHeight(38);
		String btnOKText = ""; 
		if (isChinese) {
			btnOKText = "确定";
		} else {
			btnOKText = "OK" ;
		}
		button_ok.setText(btnOKText);
		button_ok.setTextSize(17);
		button_ok.setTextColor(Color.WHITE);

		// Click listeners run on the UI thread, so the confirm Runnable runs there synchronously
		// before the dialog closes; with no Runnable set, the click only dismisses.
		button_ok.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(getConfirmRunnable() != null) {
					getConfirmRunnable().run();
				}
				dismiss();
			}
		});
		
		llayoutButton.addView(button_ok);
		
		// -增加取消按钮
		Button button_cancel = new Button(context);
		LinearLayout.LayoutParams paramsButton2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButton2.gravity = Gravity.CENTER;
		paramsButton2.setMargins(15, 0, 10, 8);
		button_cancel.setLayoutParams(paramsButton2);
		button_cancel.setBackgroundDrawable(buttonDrawable);
		button_cancel.setMaxLines(1);
		button_cancel.setMaxHeight(38);
		String btnCancelText = ""; 
		if (isChinese) {
			btnCancelText = "取消";
		} else {
			btnCancelText = "Cancel" ;
		}
		button_cancel.setText(btnCancelText);
		button_cancel.setTextSize(17);
		button_cancel.setTextColor(Color.WHITE);
		
		// Uses the same order as OK: the cancel Runnable runs first, then the dialog closes.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(getCancelRunnable() != null) {
					getCancelRunnable().run();
				}
				dismiss();
			}
		});
		
		// The Cancel button is always added, but GONE takes no layout space, so with the default
		// of false the OK button sits alone in the centred row.
		if(!isShowCancelButton()) {
			button_cancel.setVisibility(View.GONE);
		} else {
			button_cancel.setVisibility(View.VISIBLE);
		}
		
		llayoutButton.addView(button_cancel);
		
		//-标题和内容加入到主Linear容器
		llayoutBody.addView(llayoutTitle);
		llayoutBody.addView(llayoutContent);
		llayoutBody.addView(llayoutButton);

		setContentView(llayoutBody);
	}
}
