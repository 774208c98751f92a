/*
 * Background service that polls a SOAP endpoint for pending work orders and posts a notification
 * when any are waiting. onStartCommand copies the user extras into fields and starts a single
 * MyThread. That thread calls getFileFromServer every twenty minutes while the static isRun flag
 * stays true. getFileFromServer builds a JSON parameter string with mapToJson, sends it through
 * MyAndroidHttpTransport with a one-minute timeout, and calls sendMessage when the reply reports a
 * non-zero total.
 */
package caldanor.bjzx.plugins.intent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brivetia.terminal20170418.component.main.MainActivity;

import droid.app.hp.work.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class NoticeService extends Service {
	/**
	 * Shared by the service and its worker thread. onDestroy clears it, but the loop only sees the
	 * change after the current sleep ends.
	 */
	public static boolean isRun = true;
	/**
	 * Static so that only one poller exists across service instances. The thread resets it to null
	 * when its loop exits, which lets a later start create a new one.
	 */
	private static MyThread myThread;

	private String userId = "";
	private String userAccount= "";
	private String token= "";

	private String _NAMESPACE = "http://iface.service.ws.mobile.bjapp.app.vendor.example";
	public static String _SERVICEURL = "http://203.0.113.10:9999/irms/services/netOpenService";


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// getCharSequenceExtra yields null for a missing extra, and the concatenation then stores
		// the text "null".
		userId = intent.getCharSequenceExtra("userId") + "";
		userAccount = intent.getCharSequenceExtra("userAccount") + "";
		token = intent.getCharSequenceExtra("token") + "";
		// isRun is set before the thread check. A restart while the old thread is still sleeping
		// therefore keeps that thread running instead of starting a second one.
		isRun = true;
		if (myThread == null) {
			myThread = new MyThread();
			new Thread(myThread).start();
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it, so
		// polling resumes only on a new start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}


	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				while (isRun) {
					getFileFromServer();
					// 1200000 ms is twenty minutes, and the first poll runs right after start. An
					// interrupt or any other exception ends the loop.
					Thread.sleep(1200000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			myThread = null;
		}
	}


	public void getFileFromServer() {
		try {
			String methodName = "searchToDoTaskList";
			SoapObject soapObject = new SoapObject(_NAMESPACE, methodName);

			Map<String, Object> dataMap = new HashMap<String, Object>();
			// userMobile, mobileModel, mobileImei and token set here are overwritten by mapToJson,
			// so userMobile is sent as an empty string.
			dataMap.put("userMobile", "1234567");
			dataMap.put("mobileModel", "");
			dataMap.put("mobileImei", "");

			dataMap.put("userAccount", userAccount);
			dataMap.put("userId", userId);
			dataMap.put("token", token);
			dataMap.put("start", 0);
			dataMap.put("length", 100);

			dataMap.put("titleOrNo", "");
			dataMap.put("title", "");
			dataMap.put("formNo", "");
			dataMap.put("flowType", "");
			dataMap.put("activeName", "");

			SimpleDateFormat FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar can = Calendar.getInstance();
			String etime = FORMAT2.format(can.getTime());

			// The query window is the last thirty minutes: at 14:30:00, startTime is 14:00:00 and
			// endTime is 14:30:00.
			can.add(Calendar.MINUTE, -30);
			String stime = FORMAT2.format(can.getTime());
			dataMap.put("startTime", stime);
			dataMap.put("endTime", etime);

			dataMap.put("lng", 0);
			dataMap.put("lat", 0);
			dataMap.put("range", 0);
			dataMap.put("zoneName", "");
			dataMap.put("zoneId", "");
			dataMap.put("sort", "");
			soapObject.addProperty("in0", mapToJson(dataMap));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;

			final HttpTransportSE ht = new MyAndroidHttpTransport(_SERVICEURL, 60 * 1000);

			try {
				ht.call(_NAMESPACE + methodName, envelope);

				StringBuilder result = new StringBuilder();
				SoapObject soapObject2;
				// The reply is joined from every property of the response body and parsed as one
				// JSON object. Non-JSON text or a missing result key throws, and the exception is
				// only printed.
				soapObject2 = (SoapObject) envelope.bodyIn;
				int CountNum = soapObject2.getPropertyCount();
				for (int i = 0; i < CountNum; i++) {
					result.append(soapObject2.getProperty(i).toString());
				}
				JSONObject jsonobject = new JSONObject(result.toString());
				String sucess = jsonobject.getString("result");

				if (sucess.equals("true")) {
					String totalSize = "";

					if ((jsonobject.has("totalSize"))) {
						totalSize = jsonobject.getString("totalSize");
					}
					// A notification goes out only when totalSize is present, is not "0" and
					// passes TextUtil.isNotNull.
					if (TextUtil.isNotNull(totalSize) && !(totalSize.equals("0"))) {
						String mess = "您有" + totalSize + "条装移工单！";
						sendMessage(mess);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overrides connection creation so that the timeout reaches ServiceConnectionSE. The
	 * one-argument constructor keeps the 20-second default.
	 */
	class MyAndroidHttpTransport extends HttpTransportSE {
		private int timeout = 20 * 1000;

		public MyAndroidHttpTransport(String url) {
			super(url);
		}
		public MyAndroidHttpTransport(String url, int timeout) {
			super(url);
			this.timeout = timeout;
		}

		@Override
		protected ServiceConnection getServiceConnection() throws IOException {
			ServiceConnectionSE serviceConnection = new ServiceConnectionSE(url, timeout);
			return serviceConnection;
		}
	}

	/**
	 * Builds the JSON text by hand, and every value is written quoted, numbers included, so start
	 * 0 becomes "start":"0". Values for which TextUtil.isNull holds become empty strings. The four
	 * puts ensure the map is never empty, so the final substring always removes a trailing comma.
	 * Key order follows HashMap iteration. If anything throws, "-1" is returned.
	 */
	public String mapToJson(Map map) {
		try {
			String paramStr = "{";
			if (map == null) {
				map = new HashMap<String, Object>();
			}
			map.put("userMobile", "");
			map.put("mobileModel", "");
			map.put("mobileImei", "");
			map.put("token", token);

			for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				String val = "";
				if (TextUtil.isNull(entry.getValue())) {
					val = "";
				} else {
					val = entry.getValue().toString();
				}
				paramStr += "\"" + key + "\":\"" + val + "\",";
			}
			paramStr = paramStr.substring(0, paramStr.length() - 1) + "}";
			return paramStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-1";
	}


	/**
	 * Posts a notification with a fixed title that opens MainActivity when tapped and clears
	 * itself, using the default sound, vibration and lights. The fixed id 1 means each new message
	 * replaces the previous one. The return value is a constant.
	 */
	public String sendMessage(String message) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.icon;
		CharSequence contentTitle = "新增工单";

		long when = System.currentTimeMillis();

		Notification notification = null;
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		builder.setSmallIcon(icon);
		builder.setContentTitle(contentTitle);
		builder.setContentText(message);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			notification =  builder.build();
		}
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code before
		// this one is created.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
				0xBA7C, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = contentIntent;

		final int SIMPLE_NOTFICATION_ID = 1;
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notification);
		return "NEWS!";
	}

}
