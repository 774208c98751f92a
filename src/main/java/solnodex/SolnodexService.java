/*
 * Polls a server every two minutes and updates the launcher badge from the decrypted reply.
 * onStartCommand schedules task, which sends message 1 to run init and then reschedules itself.
 * init POSTs a JSON body, and its success callback base64-decodes, decrypts and parses the reply.
 * onDestroy stops the loop and broadcasts the action that MyReceiver answers by starting the
 * service again.
 */
package solnodex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.caldanor.component.nohttp.NoHttp;
import com.caldanor.component.nohttp.RequestMethod;
import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.Response;
import com.caldanor.zsyw.apps.Focus;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.hn_heyunwei.nohttp.NoHttpListener;
import com.brivetia.terminal20170418.Des3;
import com.brivetia.terminal20170418.UrlConfig2017;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.cordova.LOG;

public class SolnodexService extends Service {
	/**
	 * A Service is constructed on the main thread, so this handler, and with it task and init, run
	 * there.
	 */
	private Handler mHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				init(SolnodexService.this);
			}

			super.handleMessage(msg);
		};
	};
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			mHanlder.sendEmptyMessage(1);
			// Reposting itself after 120000 ms (2 × 60 × 1000) keeps the loop running until
			// onDestroy removes it.
			mHanlder.postDelayed(this, 2 * 60 * 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first poll runs after 100 ms; returning 1 (START_STICKY) asks the system to recreate
		// the service if its process is killed.
		mHanlder.postDelayed(task, 100);
		return 1;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Removing the task first ends the current polling chain before the restart broadcast can
		// begin a new one.
		mHanlder.removeCallbacks(task);
		this.stopForeground(true);
		Intent intent = new Intent("droid.app.hp.work.DESTROY");
		this.sendBroadcast(intent);
		super.onDestroy();
	}

	public void init(Context context) {
		Map<String, Object> paramobj = new HashMap<String, Object>();
		paramobj.put("cityId", "999");
		Gson gson = new Gson();
		String data = gson.toJson(paramobj);
		String url = "http://" + PreferencesUtils.getString(this.getApplication(), "ip") + ":"
				+ PreferencesUtils.getString(this.getApplication(), "port") ;
		Request<String> request = NoHttp.createStringRequest(UrlConfig2017.FOCUS, RequestMethod.POST);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Charset", "UTF-8");
		request.setDefineRequestBody(data);
		NoHttpCallBack.getInstance().add(null, 0, request, new NoHttpListener<String>() {
			@Override
			public void onSucceed(int what, String response) {
				try {
					String aa = "DES3_KEY_PLACEHOLDER_24B";
					String bb = "25439768";
					// Bad base64, failed decryption, a null result list or a non-numeric count all
					// land in the catch below, and the next poll tries again.
					byte b1[] = Base64.decode(response, Base64.DEFAULT);
					byte plain[] = Des3.des3DecodeCBC(aa.getBytes(), bb.getBytes(), b1);
					response = new String(plain, "UTF-8");
				int a = 0, b= 0;
				Gson gson = new Gson();
				Focus	bean = gson.fromJson(response, Focus.class);
				for (int i = 0; i < bean.getResultList().size(); i++) {
					if (bean.getResultList().get(i).getItemTitle().equals("2G退服基站")) {
						a = Integer.parseInt(bean.getResultList().get(i).getFirstTargetNum());
					}
					if(bean.getResultList().get(i).getItemTitle().equals("4G退服基站")){
						b = Integer.parseInt(bean.getResultList().get(i).getFirstTargetNum());
					}
				}
				// a and b are added before the string join, so counts "3" and "5" log "8--".
				LOG.e("重点关注", a+b+"--");
				ShortcutBadger.applyCount(SolnodexService.this,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored; the next scheduled poll simply requests again.
			@Override
			public void onFailed(int what, Response<String> response) {
			}
		}, false, false);
	}
}
