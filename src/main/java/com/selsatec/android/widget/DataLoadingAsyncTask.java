package com.selsatec.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selsatec.framework.dto.DataFromServer;

/**
 * 在后台线程取数据、取完在界面线程处理的AsyncTask：执行期间可显示进度框；
 * 后台返回DataFromServer时，成功则把其returnValue交给{@link #onPostExecuteImpl(Object)}，
 * 失败则提示用户；返回其它对象（含null）时原样交给onPostExecuteImpl.
 */
public abstract class DataLoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	protected Context context = null;
	/** 进度框上显示的文字 */
	private String progressMessage = null;
	/** 执行期间是否显示进度框 */
	private boolean showProgress = true;
	private AProgressDialog progressDialog = null;

	/**
	 * @param context 宿主界面
	 * @param progressMessage 执行期间进度框显示的文字
	 */
	public DataLoadingAsyncTask(Context context, String progressMessage)
	{
		this.context = context;
		this.progressMessage = progressMessage;
	}

	/**
	 * @param context 宿主界面
	 * @param showProgress 执行期间是否显示进度框
	 */
	public DataLoadingAsyncTask(Context context, boolean showProgress)
	{
		this(context, "加载中，请稍候...");
		this.showProgress = showProgress;
	}

	public DataLoadingAsyncTask<Params, Progress, Result> setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
		return this;
	}

	@Override
	protected void onPreExecute()
	{
		if(showProgress && context instanceof Activity && !((Activity)context).isFinishing())
		{
			progressDialog = new AProgressDialog(context, progressMessage);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					DataLoadingAsyncTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		dismissProgress();
		if(result instanceof DataFromServer)
		{
			DataFromServer dfs = (DataFromServer)result;
			if(dfs.isSuccess())
				onPostExecuteImpl(dfs.getReturnValue());
			else
				onPostExecuteFailed(dfs);
		}
		else
			onPostExecuteImpl(result);
	}

	@Override
	protected void onCancelled()
	{
		dismissProgress();
	}

	private void dismissProgress()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				// 宿主界面已关闭
			}
		}
		progressDialog = null;
	}

	/** 服务端处理失败：提示用户 */
	private void onPostExecuteFailed(DataFromServer dfs)
	{
		Object why = dfs.getReturnValue();
		WidgetUtils.showToast(context, "请求失败" + (why instanceof String ? "：" + why : "，请稍后再试！"), WidgetUtils.ToastType.WARN);
	}

	/**
	 * 在界面线程处理后台取得的数据.
	 *
	 * @param result DataFromServer成功时为其returnValue，否则为doInBackground的返回值
	 */
	protected abstract void onPostExecuteImpl(Object result);
}
