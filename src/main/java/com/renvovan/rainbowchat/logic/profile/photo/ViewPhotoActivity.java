package com.renvovan.rainbowchat.logic.profile.photo;

import android.view.View;

import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.framework.dto.DataFromServer;

/**
 * 查看相册中的一张照片；自己的相册可删除该照片（删除后以RESULT_OK关闭）.
 * <p>
 * 参数（见IntentFactory.createViewPhotoActivityIntent）：mExData1 下载保存目录，mExData2 是否可管理（"1"/"0"），
 * mExData3 照片的资源id，mExData4 照片文件名.
 */
public class ViewPhotoActivity extends ImageViewActivity
{
	/** 资源类型：照片 */
	public final static int RES_TYPE_PHOTO = 0;
	/** 资源类型：语音介绍 */
	public final static int RES_TYPE_PVOICE = 1;

	@Override
	protected void initViews()
	{
		super.initViews();
		setTitle("查看照片");
		// Delete is offered only when mExData2 is exactly "1"; any other value, null included,
		// hides it.
		if("1".equals(mExData2))
		{
			getFunctionBarLayout().setVisibility(View.VISIBLE);
			getFunctionButton1().setVisibility(View.VISIBLE);
			getFunctionButton1().setText("删除");
		}
	}

	@Override
	protected void fireOpr()
	{
		new DataLoadingAsyncTask<Object, Integer, DataFromServer>(this, "删除中...")
		{
			@Override
			protected DataFromServer doInBackground(Object... params)
			{
				return deleteBinaryRes_photo(mExData3, mExData4);
			}

			@Override
			protected void onPostExecuteImpl(Object result)
			{
				// RESULT_OK makes the album reload its list once this screen closes.
				setResult(RESULT_OK);
				finish();
			}
		}.execute();
	}

	/**
	 * 删除一张相册照片（不可在UI线程调用）.
	 */
	public static DataFromServer deleteBinaryRes_photo(String resourceId, String fileName)
	{
		return HttpRestHelper.submitDeleteProfileResourceToServer(resourceId, fileName, RES_TYPE_PHOTO);
	}

	/**
	 * 删除一条语音介绍（不可在UI线程调用）.
	 */
	public static DataFromServer deleteBinaryRes_pvoice(String resourceId, String fileName)
	{
		return HttpRestHelper.submitDeleteProfileResourceToServer(resourceId, fileName, RES_TYPE_PVOICE);
	}
}
