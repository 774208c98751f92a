/*
 * Cordova entry point that hands the first JavaScript argument, the print XML, to a single Print
 * instance. Print keeps no batch between calls, since doprintLable rebuilds its bitmap list each
 * time.
 */
package com.example.printerhelper;

import android.os.Handler;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PrinterPlugin extends CordovaPlugin {
	private Print p = new Print();
	Handler handler = new Handler();

	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		
		// A missing or empty argument array is answered with an error and no print attempt.
		if(args==null || args.length()<1){
			callbackContext.error("没有打印数据");
			return true;
		}
		
		String msg0 = args.getString(0);
			
		Log.w("printer", "msg0: " + msg0);
		
		try {
			// The message returned by doprintLable is not passed on; success is sent whenever no
			// exception escapes, whatever the printer status.
			p.doprintLable(cordova.getActivity(), handler, msg0);

			callbackContext.success();
		} catch (Exception ex) {
			callbackContext.error("调用打印机发生异常：" + ex.getMessage());
			ex.printStackTrace();
		}

		return super.execute(action, args, callbackContext);
	}

	@Override
	public void onStart() {
		Log.w("printer", "启动插件................");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.w("printer", "销毁插件................");
		super.onStop();
	}

}
