/*
 * Shows one image in a dialog that fills the screen over a transparent window background. The
 * constructors only record where the image comes from. onCreate sizes the window, then initUI
 * fills the ImageView from the drawable resource id if one was set, or otherwise loads the URL
 * with Glide.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import droid.app.hp.work.R;

public class QrCodeDialog extends Dialog {
	
	private String TAG = getClass().getName();
	private Context mContext;
	private ImageView iv_qrcode = null;
	/**
	 * -1 means no resource id was given; initUI tests this value before falling back to the URL.
	 */
	private int mQrcodeId = -1;
	private String mUrl = null;
	private Bitmap mBitmap = null;
	
	public QrCodeDialog(Context context, int qrcodeId) {
		super(context, R.style.CustomDialog);
		mContext = context;
		mQrcodeId = qrcodeId;

	}
	
	public QrCodeDialog(Context context, int theme, int qrcodeId) {
		super(context, theme);
		mContext = context;
		mQrcodeId = qrcodeId;
	}
	
	public QrCodeDialog(Context context, int theme, String qrImgUrl) {
		super(context, theme);
		mContext = context;
		mUrl = qrImgUrl;
	}

	public QrCodeDialog(Context context, Bitmap bt) {
		super(context, R.style.CustomDialog);
		mContext = context;
		mBitmap = bt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_dialog);
		// 设置为全屏，窗口本身的背景设置为透明
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity=Gravity.CENTER;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// MATCH_PARENT on both axes combined with the transparent background gives the full-screen
		// overlay look.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);  
		
		initUI();
	}
	
	private void initUI(){
		iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
		
		// A resource id takes priority over the URL; it is set as the view background rather than
		// as the image source.
		if (mQrcodeId != -1) {
			iv_qrcode.setBackgroundResource(mQrcodeId);
		}else if (mUrl != null) {
			try {
				String url = mUrl;
				// Spaces are encoded as %20 before parsing, so an address such as "a b.png" is
				// loaded as "a%20b.png".
				url = url.replace(" ", "%20");
				Uri uri = Uri.parse(url);
				Glide.with(mContext).load(uri).into(iv_qrcode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back dismisses the dialog first, and the key event is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
