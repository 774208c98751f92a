package com.selsatec.android;

import android.os.Bundle;

import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 带数据加载流程的界面基类. onCreate中依次调用：
 * {@link #initDataFromIntent()}、{@link #initViews()}、{@link #initListeners()}，
 * 然后（除非{@link #setLoadDataOnCreate(boolean)}设为false）调用{@link #loadData(String...)}：
 * 在后台线程执行{@link #queryData(String...)}，成功后把数据交给{@link #refreshToView(Object)}.
 */
public class DataLoadableActivity extends ActivityRoot
{
	private boolean loadDataOnCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: Intent data comes first so initViews can use it, then views, then
		// listeners on those views.
		initDataFromIntent();
		initViews();
		initListeners();
		// Loading starts only after views and listeners exist, so refreshToView can use them.
		if(loadDataOnCreate)
			loadData();
	}

	/** 解析启动本界面的Intent中的数据 */
	protected void initDataFromIntent()
	{
	}

	/** 创建界面（setContentView等） */
	protected void initViews()
	{
	}

	/** 设置界面组件的事件监听 */
	protected void initListeners()
	{
	}

	/**
	 * 取界面数据（在后台线程执行）.
	 *
	 * @param params {@link #loadData(String...)}的参数
	 * @return 服务端数据，成功时其returnValue将交给{@link #refreshToView(Object)}
	 */
	protected DataFromServer queryData(String... params)
	{
		// The default returns null, so a subclass that does not override this never reaches
		// refreshToView.
		return null;
	}

	/**
	 * 把取得的数据显示到界面上（在界面线程执行）.
	 */
	protected void refreshToView(Object dataToView)
	{
	}

	/**
	 * 是否在onCreate时自动加载数据，须在initViews或之前设置.
	 */
	public void setLoadDataOnCreate(boolean loadDataOnCreate)
	{
		this.loadDataOnCreate = loadDataOnCreate;
	}

	/**
	 * 异步加载数据：后台执行queryData，成功后在界面线程执行refreshToView.
	 */
	public void loadData(final String... params)
	{
		new DataLoadingAsyncTask<Object, Integer, DataFromServer>(this, "加载中，请稍候...")
		{
			/** queryData没有返回数据时为true：无需刷新界面 */
			private boolean nothing = false;

			@Override
			protected DataFromServer doInBackground(Object... p)
			{
				// The loadData params are captured here; execute() passes none.
				DataFromServer dfs = queryData(params);
				// This is written in the background and read in onPostExecuteImpl. A null from
				// queryData means refreshToView is not called.
				nothing = dfs == null;
				return dfs;
			}

			@Override
			protected void onPostExecuteImpl(Object result)
			{
				if(!nothing)
					refreshToView(result);
			}
		}.execute();
	}
}
