/*
 * Holds the gift state for the whole process: the catalogue metadata, the user's package metadata
 * and the last known score. It also provides the background tasks that load or change this state
 * over HTTP. getIntance creates one shared instance on its first call, and the constructor creates
 * the two metadata objects once so they are reused. The metadata loader tasks take the metadata
 * object and an Observer as their two arguments and hand the object back to that observer.
 * SubmitSendGiftAsyncTask and GiftToJifenAsyncTask parse a GiftProcessResult and route its result
 * code to empty hooks that callers override.
 */
package com.renvovan.rainbowchat.logic.chat_friend.gift;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.GiftProcessResult;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftInPackageMeta;
import com.renvovan.rainbowchat.logic.chat_friend.gift.meta.GiftsMeta;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;

import droid.app.hp.work.R;

import java.util.Observer;

/**
 * 礼品功能相关业务的提供器，方便本功能相关界面和业务被灵活调用。
 * <p>
 * 本类提供的大多数方法均含异步的数据加载请求功能，内部逻辑会根据本地内存中的变量此事否已加载过数据来决定
 * 是否要真正发起异步数据请求，以防止对网络造成的无端带宽耗费。
 * <p>
 * 本类为单例类哦。
 */
public class GiftsProvider
{
	private static final String TAG = GiftsProvider.class.getSimpleName();

	/**
	 * Created on the first getIntance call and returned by every later call.
	 */
	private static GiftsProvider instance = null;
	private GiftsMeta giftsMeta = null;
	/** 用户背包中的礼品metadata对象实例 */
	private GiftInPackageMeta giftInPackageMeta = null;
	/** 用户当前的最新金币数 */
	private int currentScore = 0;

	/**
	 * Creates both metadata holders empty; data is loaded only when a getter is asked to load it
	 * or a loader task runs.
	 */
	public GiftsProvider()
	{
		super();
		this.giftsMeta = new GiftsMeta();
		this.giftInPackageMeta = new GiftInPackageMeta();
	}

	/**
	 * 单例方法。
	 *
	 * @return 本类的单例对象
	 */
	public static GiftsProvider getIntance()
	{
		if (instance == null)
			instance = new GiftsProvider();
		return instance;
	}

	/**
	 * 获取礼品metadata对象。
	 *
	 * @param loadDataIfNo 为true时如果metadata的数据此前没有被加载过，则自动加载之
	 * @return 礼品所用的metadata对象实例
	 */
	public GiftsMeta getGiftsMeta(boolean loadDataIfNo)
	{
		// Loads only when the flag is true and the data has not been loaded yet. With false the
		// object is returned as it is, loaded or not.
		if (loadDataIfNo && this.giftsMeta != null)
			// 数据未加载则之
			if (!this.giftsMeta.isHasLoaded())
				this.giftsMeta.loadDatas();
		return this.giftsMeta;
	}

	/**
	 * 获取用户的背包礼品metadata对象。
	 *
	 * @param loadDataIfNo 为true时如果用户的背包礼品数据此前没有被加载过，则自动加载之
	 * @return 用户购买的礼品所在的metadata对象实例
	 */
	public GiftInPackageMeta getGiftInPackageMeta(boolean loadDataIfNo, Context context)
	{
		// Same rule as getGiftsMeta; the context is used only when a load is actually triggered.
		if (loadDataIfNo && this.giftInPackageMeta != null)
			// 数据未加载则之
			if (!this.giftInPackageMeta.isHasLoaded())
				this.giftInPackageMeta.loadDatas(context);
		return this.giftInPackageMeta;
	}

	/**
	 * 设置用户的当前最新金币数。
	 *
	 * @param currentScore 设置用户的当前最新金币数
	 */
	public void setCurrentScore(int currentScore) {
		// Overwrites the cached value. After a send, the pager shows this value minus the gift's
		// price.
		this.currentScore = currentScore;
	}

	/**
	 * 获取用户的当前最新金币数。
	 *
	 * @return 用户的当前最新金币数
	 */
	public int getCurrentScore() {
		return currentScore;
	}

	/**
	 * 异步方式加载礼品 metadata 对象的 AsyncTask 实现。
	 * <p>
	 * 注意：因 {@link GiftsMeta#loadDatas()} 本身已是异步方式加载，所以本 AsyncTask 中
	 * 真正执行逻辑其实放在了 onPostExecute 这里。
	 *
	 */
	public static class LoadGiftsMetaAsyncTask extends DataLoadingAsyncTask<Object, Integer, GiftsMeta>
	{
		private Context parentActivity = null;
		/** 加载数据成功后的回调 */
		private Observer obsAfterLoadSucess = null;

		/**
		 * 构造方法。
		 *
		 * @param parentActivity 本 AsyncTask 所在的宿主化页面
		 */
		public LoadGiftsMetaAsyncTask(Context parentActivity)
		{
			super(parentActivity, false);
			this.parentActivity = parentActivity;
		}

		@Override
		protected GiftsMeta doInBackground(Object... params)
		{
			// Expects exactly two arguments: the GiftsMeta to fill and the Observer to notify.
			// With any other count it returns null and the observer field stays null, so
			// onPostExecuteImpl notifies no one.
			if(params != null && params.length == 2)
			{
				GiftsMeta senceMeta = (GiftsMeta)params[0];
				this.obsAfterLoadSucess = (Observer)params[1];

				//## 注意：因GiftsMeta.loadDatas()本身已是异步方式加载，所以本AsyncTask中
				//##     真正执行逻辑其实放在了onPostExecute处
				if(!senceMeta.isHasLoaded())
					senceMeta.loadDatas();

				return senceMeta;
			}

			return null;
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// Notifies the observer with a null Observable and the metadata object as the data
			// argument.
			GiftsMeta senceMeta = (GiftsMeta)result;

			//## 至此，数据加载已处理调用完毕，页面真正需要的回调就只有示例中的obsAfterLoadSucess了，其它方法就是摆设啦:)
			//## 如果obsAfterLoadSucess回调是空的表示调用者不关心该回调，则本方法什么也不用做了
			if (this.obsAfterLoadSucess != null)
				this.obsAfterLoadSucess.update(null, senceMeta);
		}
	}

	/**
	 * 异步方式加载用户背包中礼品 {@link GiftInPackageMeta} 对象的 AsyncTask 实现。
	 * <p>
	 * 注意：因 {@link GiftInPackageMeta#loadDatas(Context)} 本身已是异步方式加载，所以本 AsyncTask 中
	 * 真正执行逻辑其实放在了 onPostExecute 这里。
	 *
	 */
	public static class LoadGiftInPackageMetaAsyncTask extends DataLoadingAsyncTask<Object, Integer, GiftInPackageMeta>
	{
		private Context parentActivity = null;
		/** 加载数据成功后的回调 */
		private Observer obsAfterLoadSucess = null;

		/**
		 * 构造方法。
		 *
		 * @param parentActivity 本 AsyncTask 所在的宿主化页面
		 */
		public LoadGiftInPackageMetaAsyncTask(Context parentActivity)
		{
			super(parentActivity, false);
			this.parentActivity = parentActivity;
		}

		@Override
		protected GiftInPackageMeta doInBackground(Object... params)
		{
			// Same two-argument contract as LoadGiftsMetaAsyncTask, with a GiftInPackageMeta
			// first; the stored context is passed on to its loadDatas.
			if(params != null && params.length == 2)
			{
				GiftInPackageMeta senceMeta = (GiftInPackageMeta)params[0];
				this.obsAfterLoadSucess = (Observer)params[1];

				//## 注意：因 GiftInPackageMeta.loadDatas() 本身已是异步方式加载，所以本AsyncTask中
				//##     真正执行逻辑其实放在了 onPostExecute 处
				if(!senceMeta.isHasLoaded())
					senceMeta.loadDatas(this.parentActivity);

				return senceMeta;
			}

			return null;
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// The observer receives the package metadata object as its data argument.
			GiftInPackageMeta senceMeta = (GiftInPackageMeta)result;

			//## 至此，数据加载已处理调用完毕，页面真正需要的回调就只有示例中的obsAfterLoadSucess了，其它方法就是摆设啦:)
			//## 如果obsAfterLoadSucess回调是空的表示调用者不关心该回调，则本方法什么也不用做了
			if (this.obsAfterLoadSucess != null)
				this.obsAfterLoadSucess.update(null, senceMeta);
		}
	}

	/**
	 * 从服务端查询用户的最新金币数。
	 *
	 */
	public static class QueryScoreAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		private Context parentActivity = null;
		/** 加载数据成功后的回调，本回调的参数是最新的金币数 */
		private Observer obsAfterLoadSucess = null;

		/**
		 * 构造方法。
		 *
		 * @param parentActivity 本示例AsyncTask所在的宿主化Activity
		 * @param obsAfterLoadSucess 查询到最新的金币数后的回调，本回调的参数是最新的金币数
		 */
		public QueryScoreAsyncTask(Context parentActivity, Observer obsAfterLoadSucess)
		{
			// Passes false to the DataLoadingAsyncTask constructor, as the metadata loaders do;
			// GiftToJifenAsyncTask passes a progress message instead.
			super(parentActivity, false);

			this.parentActivity = parentActivity;
			this.obsAfterLoadSucess = obsAfterLoadSucess;
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			// 当前用户信息
			RosterElementEntity localRee = MyApplication.getInstance(this.parentActivity)
					.getIMClientManager().getLocalUserInfo();

			// 调用HTTP API向服务端发起请求
			if(localRee != null) {
				// Queries the score for the logged-in user's uid; the execute arguments are
				// ignored.
				DataFromServer dfs = HttpRestHelper.queryUserScoreFromServer(localRee.getUser_uid());
				return dfs;
			}

			// 本次请求还未真正发起过
			return new DataFromServer().setSuccess(false);
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// Treats the delivered result as the score text. CommonUtils.getIntValue converts it,
			// so "150" becomes 150, and the observer receives that number boxed as an Integer. The
			// provider's cached score is not changed here.
			String scoreStr = (String)result;

			// 转换成int类型方便处理
			int score = CommonUtils.getIntValue(scoreStr);

			//## 至此，数据加载已处理调用完毕，页面真正需要的回调就只有示例中的obsAfterLoadSucess了，其它方法就是摆设啦:)
			//## 如果obsAfterLoadSucess回调是空的表示调用者不关心该回调，则本方法什么也不用做了
			if (this.obsAfterLoadSucess != null)
				this.obsAfterLoadSucess.update(null, score);
		}
	}

	/**
	 * 提交“赠送礼品给好友”操作的 AsyncTask 实现。
	 *
	 */
	public static class SubmitSendGiftAsyncTask extends AsyncTask<Object, Integer, DataFromServer>
	{
		private Context parentActivity = null;

		/** 发送人用户id */
		private String srcUid = null;
		/** 接收人用户id */
		private String destUid = null;
		/** 礼品标识符 */
		private String giftIdent = null;

		/**
		 * 构造方法。
		 *
		 * @param parentActivity 本示例AsyncTask所在的宿主化Activity
		 * @param srcUid 发送人
		 * @param destUid 接收人
		 * @param giftIdent 礼品标识符
		 */
		public SubmitSendGiftAsyncTask(Context parentActivity, String srcUid, String destUid, String giftIdent)
		{
			// This is a plain AsyncTask, so the caller must call execute(). onPostExecute then
			// runs on the UI thread, where dialogs and toasts in the overriding hooks can be
			// shown.
			this.parentActivity = parentActivity;
			this.srcUid = srcUid;
			this.destUid = destUid;
			this.giftIdent = giftIdent;
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			// 当前用户信息
			RosterElementEntity localRee = MyApplication.getInstance(this.parentActivity)
					.getIMClientManager().getLocalUserInfo();

			// 调用HTTP API向服务端发起请求
			if(localRee != null) {
				// The local user is only checked for presence; the request itself uses the srcUid
				// given to the constructor.
				DataFromServer dfs = HttpRestHelper.submitSendGifToFriendFromServer(this.srcUid, this.destUid, this.giftIdent);
				return dfs;
			}

			// 本次请求还未真正发起过
			return new DataFromServer().setSuccess(false);
		}

		/**
		 * No hook runs when the result is null or not successful. Otherwise the return value is
		 * parsed as the server's text into a result code and a value holding the sender's score.
		 * Code 0 calls onPostExecute_sucess, 2 calls onPostExecute_scoreNotEnough and 3 calls
		 * onPostExecute_otherError, each with that value as an int. For example, code 2 with value
		 * "15" calls onPostExecute_scoreNotEnough(15). Code 1 and any other code are only logged.
		 */
		@Override
		protected void onPostExecute(DataFromServer result)
		{
			// 服务端请求执行过程没有绝对错误
			if (result != null && result.isSuccess())
			{
				//- 业务数据部分请求出错检查
				if(result.getReturnValue() == null) {
					// A successful request without a return value is logged and also ends without
					// calling any hook.
					Log.w(GiftsProvider.TAG, "result.getReturnValue()是空的，不是合法的返回数据！");
					return ;
				}

				//- 转换为业务数据包
				GiftProcessResult gpr = HttpRestHelper.parseSendGifToFriendFromServer((String)result.getReturnValue());

				//## 成功状态下的回调处理
				if (gpr.getResultCode() == 0)
					onPostExecute_sucess(CommonUtils.getIntValue(gpr.getResultValue()));
				//## 分数不够状态下的回调处理
				else if (gpr.getResultCode() == 2)
					onPostExecute_scoreNotEnough(CommonUtils.getIntValue(gpr.getResultValue()));
				//## 出错状态下的回调处理
				else if (gpr.getResultCode() == 3)
					onPostExecute_otherError(CommonUtils.getIntValue(gpr.getResultValue()));
				else if (gpr.getResultCode() == 1)
					Log.e(GiftsProvider.TAG, "收到用户" + this.srcUid + "发过来的礼品" + this.giftIdent
							+ ", 但服务端在更新相关数据时出错了，gpr.getResultCode()=" + gpr.getResultCode());
				else
					Log.e(GiftsProvider.TAG, "收到用户" + this.srcUid + "发过来的礼品" + this.giftIdent
							+ ", 但服务端在更新相关数据时出错了，gpr.getResultCode()=" + gpr.getResultCode());
			}
		}

		/** HTTP数据处理提交成功结果下的回调处理。 */
		protected void onPostExecute_sucess(int _currentScore) {}

		/** HTTP数据处理提交后分数不足结果下的回调处理。 */
		protected void onPostExecute_scoreNotEnough(int _currentScore) {}

		/** HTTP数据处理提交后其它业务错误结果下的回调处理。 */
		protected void onPostExecute_otherError(int _currentScore) {}
	}

	/**
	 * 提交“礼品可转为积分”操作的 AsyncTask 实现。
	 *
	 */
	public static class GiftToJifenAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * 构造方法。
		 *
		 * @param parentActivity 本示例AsyncTask所在的宿主化Activity
		 */
		public GiftToJifenAsyncTask(Context parentActivity)
		{
			// Unlike the other DataLoadingAsyncTask subclasses here, this one passes the
			// "exchanging" text to the base constructor. doInBackground uses the base class's
			// context field.
			super(parentActivity, parentActivity.getString(R.string.chatting_gift_score_exchanging));
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			// 当前用户信息
			RosterElementEntity localRee = MyApplication.getInstance(this.context)
					.getIMClientManager().getLocalUserInfo();

			// 调用HTTP API向服务端发起请求
			if(localRee != null) {
				// Converts gifts for the logged-in user's uid; without a user, a failed
				// DataFromServer is returned and no request is made.
				DataFromServer dfs = HttpRestHelper.submitGiftToJifenFromServer(localRee.getUser_uid());
				return dfs;
			}

			// 本次请求还未真正发起过
			return new DataFromServer().setSuccess(false);
		}

		/**
		 * Treats the result as the server's text and parses it with the same parser used for a
		 * gift send.
		 */
		@Override
		protected void onPostExecuteImpl(Object result)
		{
			//## 下面的示例只是针对的还是通过DataFromServer类型返回的HTTP顺序过程
			if (result == null)
			{
				// A null result is logged and no hook is called.
				Log.w(GiftsProvider.TAG, "result.getReturnValue()是空的，不是合法的返回数据！");
				return ;
			}

			//- 转换为业务数据包
			GiftProcessResult gpr = HttpRestHelper.parseSendGifToFriendFromServer((String)result);
			// Code 0 calls onPostExecute_sucess and code 3 calls onPostExecute_error, each with
			// the result value as an int. Any other code is only logged.
			try
			{
				//## 成功状态下的回调处理
				if (gpr.getResultCode() == 0)
					onPostExecute_sucess(CommonUtils.getIntValue(gpr.getResultValue()));
				//## 出错状态下的回调处理
				else if (gpr.getResultCode() == 3)
					onPostExecute_error(CommonUtils.getIntValue(gpr.getResultValue()));
				else
					Log.e(GiftsProvider.TAG, "服务端在礼品转积分时出错了，gpr.getResultCode()=" + gpr.getResultCode());
			}
			catch (Exception e)
			{
				// Exceptions from the dispatch, including ones thrown by an overriding hook, are
				// logged and not rethrown.
				Log.e(GiftsProvider.class.getSimpleName(), e.getMessage(), e);
			}
		}

		/** HTTP数据处理提交成功结果下的回调处理。 */
		protected void onPostExecute_sucess(int _currentScore) {}

		/** HTTP数据处理提交后出错结果下的回调处理。 */
		protected void onPostExecute_error(int _currentScore) {}
	}
}
