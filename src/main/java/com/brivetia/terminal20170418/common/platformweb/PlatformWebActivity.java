/*
 * Hosts a web page in a WebView and exposes this activity's annotated methods to the page's
 * scripts. Actions that need another activity (file pick, camera, gallery, QR scan, audio
 * recording) store the page's callback function name in a field and start that activity with a
 * request code. onActivityResult then calls the stored function by loading a "javascript:" URL.
 * Other bridge methods (3DES, location, preferences) return strings directly. Each action keeps
 * one callback name, so a second call before a result replaces the first.
 */
package com.brivetia.terminal20170418.common.platformweb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.TimeUtils;

import com.caldanor.qrcodeweb.CaptureActivityWeb;
import com.brivetia.terminal20170418.BaseActivity;
import com.brivetia.terminal20170418.BaseApplication;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.common.myViews.webview.PlatformWebView;
import com.brivetia.terminal20170418.common.utils.MyTools;
import com.brivetia.terminal20170418.common.utils.Util;

import droid.app.hp.work.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformWebActivity extends BaseActivity {

	PlatformWebView mPlatformWebView;
	String url;
	/**
	 * Scripts reach this activity under this name, e.g. mobilePlatform.toast("hi").
	 */
	final String interfaceName = "mobilePlatform";

	/**
	 * These codes tell results apart in onActivityResult, so each must be distinct.
	 */
	final int requestCode_selectFile = 1;
	final int requestCode_takePhoto = 2;
	final int requestCode_qrscan = 3;
	final int requestCode_selectPhoto = 4;
	final int requestCode_audioRecord = 5;

	/**
	 * Each field holds the name of a page function. The matching bridge method sets it just before
	 * starting its activity.
	 */
	String function_callback_onFileSelected;
	String function_callback_onTakePhoto;
	String function_callback_onQrscan;
	String function_callback_onPhotoSelected;
	String function_callback_onSingleItemSelected;
	String function_callback_audioRecord;

	/**
	 * Set by takePhoto before the camera starts. onActivityResult reports this path instead of
	 * reading the returned intent.
	 */
	String takePhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platformweb);
		userToolBar(false);
		Intent intent = getIntent();
		if (intent != null) {
			// start() passes the page address under the "url" extra.
			url = intent.getStringExtra("url");
		}
		mPlatformWebView = (PlatformWebView) findViewById(R.id.pwebview);
		mPlatformWebView.setWebViewClient(new WebViewClient() {
			// Loading the link in this same view and returning true keeps navigation inside this
			// WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		WebSettings settings = mPlatformWebView.getSettings();
		// Without JavaScript enabled, neither the page scripts nor the bridge calls run.
		settings.setJavaScriptEnabled(true);

		// Registered before loadUrl so the object is present when the page loads.
		mPlatformWebView.addJavascriptInterface(this, interfaceName);
		mPlatformWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key walks the WebView history first. Only when no history is left does the
		// activity's default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPlatformWebView.canGoBack()) {
			mPlatformWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Launches this activity with the page address stored under the "url" extra.
	 */
	public static void start(Context from, String url) {
		Intent intent = new Intent(from, PlatformWebActivity.class);
		intent.putExtra("url", url);
		from.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Every branch requires RESULT_OK, so a cancelled pick, photo or scan calls no page
		// function.
		if (requestCode == requestCode_selectFile && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			String path = FileUtils.getPath(this, uri);
			mPlatformWebView.loadUrl("javascript:" + this.function_callback_onFileSelected + "(\"" + path + "\")");

		} else if (requestCode == requestCode_takePhoto && resultCode == RESULT_OK) {

			// The path was chosen in takePhoto. The returned intent is not read here.
			mPlatformWebView.loadUrl("javascript:" + this.function_callback_onTakePhoto + "(\"" + takePhotoPath + "\")");

		} else if (requestCode == requestCode_qrscan && resultCode == RESULT_OK) {

			String result = data.getStringExtra("result");

			// the scanned text is escaped as a JS string literal
			mPlatformWebView.loadUrl("javascript:" + this.function_callback_onQrscan + "(" + JSONObject.quote(result) + ")");

		} else if (requestCode == requestCode_selectPhoto && resultCode == RESULT_OK) {

			Uri selectedImage = data.getData();
			// Queries the media provider for the DATA column, which holds the picked image's file
			// path. moveToFirst positions the cursor on that row.
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			String imagePath = c.getString(columnIndex);

			mPlatformWebView.loadUrl("javascript:" + this.function_callback_onPhotoSelected + "(\"" + imagePath + "\")");
		} else if (requestCode == requestCode_audioRecord && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			// "_data" is the same column that MediaStore's DATA constant names, here read from the
			// recorder's returned URI.
			int index = cursor.getColumnIndex("_data");
			String filePath = cursor.getString(index);

			mPlatformWebView.loadUrl("javascript:" + this.function_callback_audioRecord + "(\"" + filePath + "\")");
		}
	}

	@JavascriptInterface
	public void shwoAlert(String msg) {
		// The dialog has only a dismiss button and shows msg unchanged.
		new AlertDialog.Builder(context).setMessage(msg).setNegativeButton("取消", null).create().show();
	}

	@JavascriptInterface
	public void showSingleChoiseDialog(String jsonParams) {

		// Expects JSON like {"items":["A","B"],"callback":"onPick"}. On a parse error, items and
		// callback keep whatever was filled before the failure.
		String[] items = null;
		String callback = null;
		try {
			JSONObject obj = new JSONObject(jsonParams);
			JSONArray array = obj.getJSONArray("items");
			items = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				items[i] = array.getString(i);
			}
			callback = obj.getString("callback");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PlatformWebActivity.this.function_callback_onSingleItemSelected = callback;

		// The first item starts checked. Tapping index 1 dismisses the dialog and runs onPick(1)
		// in the page.
		new AlertDialog.Builder(context).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// post queues the load on the WebView's thread after the dialog closes.
				mPlatformWebView.post(new Runnable() {
					@Override
					public void run() {
						mPlatformWebView.loadUrl(
								"javascript:" + PlatformWebActivity.this.function_callback_onSingleItemSelected + "("
										+ which + ")");
					}
				});
			}

		}).create().show();

	}

	@JavascriptInterface
	public void toast(String msg) {
		Util.ToastUtil.showToast(this, msg);
	}

	@JavascriptInterface
	public void selectFile(String onFileSelectedCallback) {
		function_callback_onFileSelected = onFileSelectedCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("file/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, requestCode_selectFile);
	}

	public String getFileInfo(String filePath) {
		File file = new File(filePath);
		return null;
	}

	@JavascriptInterface
	public void takePhoto(String onPhotoTakeCallback) {

		function_callback_onTakePhoto = onPhotoTakeCallback;
		File imageDirFile = MyTools.getImageDirFile();
		// The file name is the current time in milliseconds plus ".png", inside the MyTools image
		// directory.
		File imageFile = new File(imageDirFile, TimeUtils.getCurrentTimeInLong() + ".png");
		this.takePhotoPath = imageFile.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A file URI in EXTRA_OUTPUT tells the camera where to write the full image.
		Uri uri = Uri.fromFile(imageFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, requestCode_takePhoto);
	}

	@JavascriptInterface
	public void selectPhoto(String onPhotoSelectedCallback) {
		function_callback_onPhotoSelected = onPhotoSelectedCallback;
		// ACTION_PICK over external images lets the user choose one existing photo.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode_selectPhoto);
	}

	@JavascriptInterface
	public void qrScan(String onScanCallback) {
		function_callback_onQrscan = onScanCallback;
		Intent intent = new Intent(context, CaptureActivityWeb.class);
		startActivityForResult(intent, requestCode_qrscan);
	}

	@JavascriptInterface
	public void dial(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in. call() uses ACTION_CALL,
		// which places the call at once and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@JavascriptInterface
	public void call(String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	@JavascriptInterface
	public String desEncode(String keyStr, String keyivStr, String dataStr) {
		// getBytes uses the platform default charset, which is UTF-8 on Android. On success the
		// Base64 text is returned, and DEFAULT inserts line breaks. Any exception returns "".
		byte[] key = keyStr.getBytes();
		byte[] keyiv = keyivStr.getBytes();
		byte[] data = dataStr.getBytes();

		try {
			byte[] middle = Des3.des3EncodeCBC(key, keyiv, data);
			String result = new String(Base64.encode(middle, Base64.DEFAULT), "utf-8");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@JavascriptInterface
	public String desDecode(String keyStr, String keyivStr, String dataStr) {

		byte key[] = keyStr.getBytes();
		byte keyiv[] = keyivStr.getBytes();
		byte data[] = dataStr.getBytes();

		try {
			// dataStr is read as Base64 ciphertext and the plaintext bytes are decoded as UTF-8.
			// Any exception returns "".
			byte[] middle = Des3.des3DecodeCBC(key, keyiv, Base64.decode(dataStr, Base64.DEFAULT));
			String result = new String(middle, "utf-8");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	@JavascriptInterface
	public String getLastBdLocation() {
		// Returns JSON with lat, lon, province, city, district, street and addrStr, all as
		// strings. It returns "" while no location has been recorded.
		Map<String, String> resultMap = new HashMap<>();

		if (BaseApplication.lastLocation != null) {
			double lat = BaseApplication.lastLocation.getLatitude();
			double lon = BaseApplication.lastLocation.getLongitude();
			resultMap.put("lat", lat + "");
			resultMap.put("lon", lon + "");

			String province = BaseApplication.lastLocation.getAddress().province;
			String city = BaseApplication.lastLocation.getAddress().city;
			String district = BaseApplication.lastLocation.getAddress().district;
			String street = BaseApplication.lastLocation.getAddress().street;

			resultMap.put("province", province);
			resultMap.put("city", city);
			resultMap.put("district", district);
			resultMap.put("street", street);
			resultMap.put("addrStr", BaseApplication.lastLocation.getAddrStr());
			return MyTools.getGson().toJson(resultMap);
		}
		return "";
	}

	String function_callback_sms;

	@JavascriptInterface
	public void sentSMS(String telNum, String smsContent, String smsCallback) {
		function_callback_sms = smsCallback;
		// 短信发送状态

		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// The sent broadcast carries a result code. The receiver below shows a success toast only
		// for RESULT_OK.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Util.ToastUtil.showToast(context, "短信发送成功");
					break;
				default:
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));

		// 短信接收状态
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		// This fires when the carrier's delivery report arrives, and its receiver always shows a
		// toast.
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
		context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context _context, Intent _intent) {
				Util.ToastUtil.showToast(context, "收信人已经成功接收");
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));

		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage对要发送的消息按照相应的编码格式进行拆分
		List<String> divideContents = smsManager.divideMessage(smsContent);
		// Each part is sent with the same pending intents, so the receivers can fire once per
		// part.
		for (String text : divideContents) {
			smsManager.sendTextMessage(telNum,
					null,
					text,
					sentPI,
					deliverPI);
		}
	}

	@JavascriptInterface
	public void spSave(String key, String value) {
		PreferencesUtils.putString(context, key, value);
	}

	@JavascriptInterface
	public String spGet(String key) {
		return PreferencesUtils.getString(context, key);
	}

	@JavascriptInterface
	public void AudioRecord(String audioRecordCallback) {
		function_callback_audioRecord = audioRecordCallback;
		// Launches a sound recorder. onActivityResult turns the returned URI into a file path for
		// the page.
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		startActivityForResult(intent, requestCode_audioRecord);
	}

	@JavascriptInterface
	public void playSound(String soundPath) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(soundPath);
			mp.prepare();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}

		// The player is released after playback ends, freeing its native resources.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();

	}

}
