package com.renvovan.rainbowchat.logic.profile;

import android.app.Activity;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 个人资料（照片、语音介绍）相关的辅助实现.
 */
public class ProfileHelper
{
	/**
	 * 查询用户的照片数和语音介绍数，查到后分别回调（查询失败时不回调）.
	 */
	public static abstract class QueryPhotosAndPVoiceCountAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
	{
		protected Activity parentActivity = null;
		private String uid = null;

		public QueryPhotosAndPVoiceCountAsyncTask(Activity parentActivity, String uid)
		{
			this.parentActivity = parentActivity;
			this.uid = uid;
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			return HttpRestHelper.queryPhotosAndPVoiceCountFromServer(uid);
		}

		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			// A failed or empty reply calls neither callback, so any counts already shown stay as
			// they are.
			if(dfs != null && dfs.isSuccess() && dfs.getReturnValue() != null)
			{
				JSONObject counts = JSONObject.parseObject((String)dfs.getReturnValue());
				// 0 is the default passed to getIntValue for each count.
				onPostExecute_findPhotoCount(CommonUtils.getIntValue(counts.getString("photoCount"), 0));
				onPostExecute_findPVoiceCount(CommonUtils.getIntValue(counts.getString("pvoiceCount"), 0));
			}
		}

		protected abstract void onPostExecute_findPhotoCount(int count);

		protected abstract void onPostExecute_findPVoiceCount(int count);
	}
}
