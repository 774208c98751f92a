package com.selsatec.android.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsatec.android.BitmapHelper;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.HttpFileDownloadHelper;
import com.selsatec.framework.dto.DataFromServer;

import java.io.File;

/**
 * 图片查看界面：显示文件、Uri或网址的图片，可把图片保存到相册；
 * 底部的功能条（默认隐藏）供子类放自己的按钮，按钮1点击时执行{@link #fireOpr()}.
 * 启动参数见{@link com.selsatec.android.IntentFactory#createImageViewActivityIntent}.
 */
public class ImageViewActivity extends DataLoadableActivity
{
	/** 图片来源类型：文件路径 */
	public static final int IMAGE_DATA_TYPE_FILE = 0;
	/** 图片来源类型：Uri */
	public static final int IMAGE_DATA_TYPE_URI = 1;
	/** 图片来源类型：网址 */
	public static final int IMAGE_DATA_TYPE_URL = 2;

	public static final String EXTRA_IMAGE_DATA_TYPE = "__imageDataType__";
	public static final String EXTRA_IMAGE_DATA_SRC = "__imageDataSrc__";
	public static final String EXTRA_MAX_WIDTH = "__maxWidth__";
	public static final String EXTRA_MAX_HEIGHT = "__maxHeight__";
	public static final String EXTRA_EX_DATAS = "__exDatas__";

	protected int mImageDataType = IMAGE_DATA_TYPE_FILE;
	protected String mImageDataSrc = null;
	protected int mMaxWidth = -1;
	protected int mMaxHeight = -1;
	protected String mExData1, mExData2, mExData3, mExData4, mExData5, mExData6;
	/** 显示的原始图片 */
	protected Bitmap mBmOriginalForView = null;
	/** 保存到相册按钮 */
	protected Button mBtnSavePicToGalery = null;

	private ImageView imageView = null;
	private LinearLayout functionBarLayout = null;
	private Button functionButton1 = null;

	@Override
	protected void initDataFromIntent()
	{
		Intent i = getIntent();
		mImageDataType = i.getIntExtra(EXTRA_IMAGE_DATA_TYPE, IMAGE_DATA_TYPE_FILE);
		mImageDataSrc = i.getStringExtra(EXTRA_IMAGE_DATA_SRC);
		mMaxWidth = i.getIntExtra(EXTRA_MAX_WIDTH, -1);
		mMaxHeight = i.getIntExtra(EXTRA_MAX_HEIGHT, -1);
		String[] ex = i.getStringArrayExtra(EXTRA_EX_DATAS);
		if(ex != null && ex.length == 6)
		{
			mExData1 = ex[0];
			mExData2 = ex[1];
			mExData3 = ex[2];
			mExData4 = ex[3];
			mExData5 = ex[4];
			mExData6 = ex[5];
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if(mMaxWidth <= 0)
			mMaxWidth = dm.widthPixels;
		if(mMaxHeight <= 0)
			mMaxHeight = dm.heightPixels;
	}

	@Override
	protected void initViews()
	{
		float dp = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setId(View.generateViewId());
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		content.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBtnSavePicToGalery = new Button(this);
		mBtnSavePicToGalery.setText("保存");
		FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		sp.setMargins(0, 0, (int)(12 * dp), (int)(12 * dp));
		content.addView(mBtnSavePicToGalery, sp);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		functionBarLayout = new LinearLayout(this);
		functionBarLayout.setGravity(Gravity.CENTER);
		functionBarLayout.setPadding((int)(8 * dp), (int)(8 * dp), (int)(8 * dp), (int)(8 * dp));
		functionBarLayout.setVisibility(View.GONE);
		functionButton1 = new Button(this);
		functionButton1.setVisibility(View.GONE);
		functionBarLayout.addView(functionButton1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(functionBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		customeTitleBarResId = titleBar.getId();
		setContentView(root);
		setTitle("查看图片");
	}

	@Override
	protected void initListeners()
	{
		functionButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fireOpr();
			}
		});
		mBtnSavePicToGalery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				savePicToGalery();
			}
		});
	}

	/**
	 * 在后台读取（网址图片时先下载）并解码图片.
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		Bitmap bm = null;
		try
		{
			if(mImageDataType == IMAGE_DATA_TYPE_FILE)
				bm = decodeFile(new File(mImageDataSrc));
			else if(mImageDataType == IMAGE_DATA_TYPE_URI)
			{
				bm = BitmapHelper.decodeUri(this, Uri.parse(mImageDataSrc), mMaxWidth, mMaxHeight);
			}
			else if(mImageDataType == IMAGE_DATA_TYPE_URL)
				bm = download();
		}
		catch (Exception e)
		{
			bm = null;
		}
		catch (OutOfMemoryError e)
		{
			bm = null;
		}
		DataFromServer dfs = new DataFromServer().setSuccess(bm != null);
		dfs.setReturnValue(bm != null ? bm : "图片加载失败");
		return dfs;
	}

	/** 下载网址图片到mExData1目录（没有时用缓存目录）后解码 */
	private Bitmap download() throws Exception
	{
		String dir = mExData1 != null ? mExData1 : getCacheDir().getAbsolutePath();
		return decodeFile(new File(HttpFileDownloadHelper.downloadFile(mImageDataSrc, dir)));
	}

	private Bitmap decodeFile(File f)
	{
		if(!f.exists())
			return null;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), BitmapHelper.computeSampleSize2(f.getAbsolutePath(), mMaxWidth, mMaxHeight));
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		mBmOriginalForView = (Bitmap)dataToView;
		imageView.setImageBitmap(mBmOriginalForView);
	}

	/** 把图片保存到系统相册 */
	private void savePicToGalery()
	{
		if(mBmOriginalForView == null)
			return;
		String url = MediaStore.Images.Media.insertImage(getContentResolver(), mBmOriginalForView, "IMG_" + System.currentTimeMillis(), null);
		WidgetUtils.showToast(this, url != null ? "已保存到相册" : "保存失败", url != null ? WidgetUtils.ToastType.OK : WidgetUtils.ToastType.WARN);
	}

	/** 底部功能条（默认隐藏） */
	public LinearLayout getFunctionBarLayout()
	{
		return functionBarLayout;
	}

	/** 功能条上的按钮1（默认隐藏），点击时执行{@link #fireOpr()} */
	public Button getFunctionButton1()
	{
		return functionButton1;
	}

	/**
	 * 功能按钮1的动作，由子类实现.
	 */
	protected void fireOpr()
	{
	}
}
