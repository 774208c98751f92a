/*
 * Runs one server request off the UI thread for a subclass. doInBackground returns a false result
 * unless the user is logged in. Otherwise it keeps params[0] as a key, asks the subclass to build
 * the request from params[1] and the optional params[2], and sends it through the authenticated
 * service. onPostExecute then hands the result and that key back to the subclass.
 */
package com.renvovan.mall;

import android.app.Activity;
import android.os.AsyncTask;

import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

/**
 * CommonDataAsync的作用:通过异步任务向服务端发送由子类构造的DataFromClient，并把返回结果交给子类处理.
 */
public abstract class CommonDataAsync extends AsyncTask<String, Integer, DataFromServer> {
	
	private Activity activity = null;
	
	private String keyId;
	
	public CommonDataAsync(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	protected DataFromServer doInBackground(String... params) 
	{	
		// * 未登录时直接抱歉不给进行后续操作
		if(!MallGlobal.getMallProviderInstance(activity).getRobotimeMall().isUserLogin()) return Utility.constructFalseDFS();
		
		// At least two params are needed once the user is logged in. params[0] is stored in the
		// field so that onPostExecute, which runs later on the UI thread, can pass it on.
		keyId = params[0];//loadeListViewKeyId
		
		// * 由子类来构造相应的dfc，包括：
		// * ★客户端主动发送的数据内容、jobDispatchId
		DataFromClient dfc = forDoInBackground(params[1], (params.length >= 3 ? params[2] : ""));
		// A null request from the subclass yields the false result, and nothing is sent.
		if(dfc == null) return Utility.constructFalseDFS();
		
		DataFromServer dfs = MallGlobal.getMallProviderInstance(activity).getRobotimeMall().getAuthedService().sendObjToServer(dfc);
		return dfs;
	}

	protected abstract DataFromClient forDoInBackground(String firstParam, String secondParam);
	
	
	@Override
	protected void onPostExecute(DataFromServer dfs) {
		forOnPostExecute(dfs, keyId);
	}
	

	protected abstract void forOnPostExecute(DataFromServer dfs, String loadeListViewKeyId);
	
}
