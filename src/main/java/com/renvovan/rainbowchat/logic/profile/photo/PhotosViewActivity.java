package com.renvovan.rainbowchat.logic.profile.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvovan.rainbowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.renvovan.rainbowchat.network.http.HttpRestHelper;
import com.renvovan.rainbowchat.utils.IntentFactory;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.android.widget.WidgetUtils;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 用户的相册：照片缩略图网格，点击查看大图；自己的相册可上传、删除照片.
 * <p>
 * 关闭时以RESULT_OK返回，Intent的"__current_count_"为当前的照片数.
 */
public class PhotosViewActivity extends DataLoadableActivity
{
	/** 资源类型：照片 */
	public final static int RES_TYPE_PHOTO = 0;

	/**
	 * Only these three request codes are handled in onActivityResult.
	 */
	private final static int REQUEST_CODE_CHOOSE_PHOTO = 1;
	private final static int REQUEST_CODE_UPLOAD = 2;
	private final static int REQUEST_CODE_VIEW = 3;

	private String photoOfUid = null;
	private boolean canMgr = false;

	private GridView gridView = null;
	private PhotosAdapter adapter = null;
	private AsyncBitmapLoader asyncLoader = null;

	@Override
	protected void initDataFromIntent()
	{
		ArrayList datas = IntentFactory.parsePhotosViewActivityIntent(getIntent());
		// Index 0 is the owner's uid and index 1 says whether the viewer may manage this album.
		photoOfUid = (String)datas.get(0);
		canMgr = (Boolean)datas.get(1);
	}

	@Override
	protected void initViews()
	{
		setTitle("相册");
		asyncLoader = new AsyncBitmapLoader(UploadPhotoHelper.getSendPhotoSavedDirHasSlash(this), 1024);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The upload button exists only when the album can be managed.
		if(canMgr)
		{
			Button btnUpload = new Button(this);
			btnUpload.setText("上传照片");
			btnUpload.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
				}
			});
			root.addView(btnUpload, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		gridView = new GridView(this);
		// With three columns each cell is a third of the grid width (see getView).
		gridView.setNumColumns(3);
		adapter = new PhotosAdapter();
		gridView.setAdapter(adapter);
		root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void initListeners()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// canMgr, the resource id and the file name are passed on so the viewer can offer
				// deletion.
				IdentDTO d = adapter.datas.get(position);
				startActivityForResult(IntentFactory.createViewPhotoActivityIntent(PhotosViewActivity.this
						, ImageViewActivity.IMAGE_DATA_TYPE_URL, UploadPhotoHelper.getPhotoDownloadURL(PhotosViewActivity.this, d.getRes_file_name())
						, UploadPhotoHelper.getSendPhotoSavedDirHasSlash(PhotosViewActivity.this), canMgr, d.getResource_id(), d.getRes_file_name())
						, REQUEST_CODE_VIEW);
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return queryProfileResource(photoOfUid, RES_TYPE_PHOTO);
	}

	@Override
	protected void refreshToView(Object dataToView)
	{
		ArrayList<IdentDTO> list = new ArrayList<IdentDTO>();
		if(dataToView != null)
		{
			// The reply is a JSON array of rows [resource_id, res_file_name, view_count,
			// res_size]; null data or null rows leave an empty list.
			Vector<Vector> rows = new Gson().fromJson((String)dataToView, new TypeToken<Vector<Vector>>(){}.getType());
			if(rows != null)
				for(Vector row : rows)
					list.add(parseProfileResourceToIdentDTO(row, photoOfUid, RES_TYPE_PHOTO));
		}
		adapter.datas = list;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)
			return;
		// A picked image is copied locally and then opened in the preview screen that uploads it.
		// After an upload or a view, which may delete, the list is reloaded.
		if(requestCode == REQUEST_CODE_CHOOSE_PHOTO && data != null && data.getData() != null)
		{
			String path = copyToPhotoDir(data);
			if(path != null)
				startActivityForResult(IntentFactory.createPreviewAndUploadActivityIntent(this
						, ImageViewActivity.IMAGE_DATA_TYPE_FILE, path, photoOfUid), REQUEST_CODE_UPLOAD);
		}
		else if(requestCode == REQUEST_CODE_UPLOAD || requestCode == REQUEST_CODE_VIEW)
			loadData();
	}

	@Override
	public void finish()
	{
		Intent i = new Intent();
		// Every close, back included, reports RESULT_OK with the count currently shown, 0 if no
		// adapter was created.
		i.putExtra("__current_count_", adapter != null ? adapter.getCount() : 0);
		setResult(RESULT_OK, i);
		super.finish();
	}

	/** 把选中的图片复制到相册照片目录（预览上传界面会就地压缩和重命名） */
	private String copyToPhotoDir(Intent data)
	{
		String dir = UploadPhotoHelper.getSendPhotoSavedDirHasSlash(this);
		if(dir == null)
			return null;
		try
		{
			new File(dir).mkdirs();
			// The timestamp in the name keeps repeated picks from overwriting each other.
			File f = new File(dir + "temp_" + System.currentTimeMillis() + ".jpg");
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			out.close();
			return f.getAbsolutePath();
		}
		catch (Exception e)
		{
			WidgetUtils.showToast(this, "没有取到图片！", WidgetUtils.ToastType.WARN);
			return null;
		}
	}

	/**
	 * 查询用户的个人资源列表（不可在UI线程调用）.
	 * 
	 * @param resType 0 照片，1 语音介绍
	 * @return returnValue为行[resource_id, res_file_name, view_count, res_size]的JSON
	 */
	public static DataFromServer queryProfileResource(String uid, int resType)
	{
		return HttpRestHelper.queryProfileResourceFromServer(uid, resType);
	}

	/**
	 * 把个人资源列表中的一行转为{@link IdentDTO}.
	 * 
	 * @param uid 资源所属的用户
	 * @param resType 0 照片，1 语音介绍（行中各列的含义两者相同）
	 */
	public static IdentDTO parseProfileResourceToIdentDTO(Vector row, String uid, int resType)
	{
		IdentDTO d = new IdentDTO();
		d.resource_id = (String)row.get(0);
		d.res_file_name = (String)row.get(1);
		d.view_count = (String)row.get(2);
		d.res_human_size = CommonUtils.getConvenientFileSize(CommonUtils.getDoubleValue((String)row.get(3)), 2);
		return d;
	}

	/**
	 * 一个个人资源（照片或语音介绍）.
	 */
	public static class IdentDTO
	{
		private String resource_id;
		private String res_file_name;
		private String view_count;
		private String res_human_size;
		private ChatMsgEntity.DownloadStatus downloadStatus = new ChatMsgEntity.DownloadStatus();

		public String getResource_id() {
			return resource_id;
		}
		public String getRes_file_name() {
			return res_file_name;
		}
		public String getView_count() {
			return view_count;
		}
		public String getRes_human_size() {
			return res_human_size;
		}
		public ChatMsgEntity.DownloadStatus getDownloadStatus() {
			return downloadStatus;
		}
	}

	private class PhotosAdapter extends BaseAdapter
	{
		private ArrayList<IdentDTO> datas = new ArrayList<IdentDTO>();

		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled views already have their size and scale type, so only new views are set up.
			ImageView iv = (ImageView)convertView;
			if(iv == null)
			{
				iv = new ImageView(PhotosViewActivity.this);
				// 200px is used when the grid has not been laid out yet and its width is still 0.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// 显示缩略图（“th_”加文件名）
			String thName = "th_" + datas.get(position).getRes_file_name();
			// When a thumbnail arrives later, the callback redraws the grid so this cell picks it
			// up.
			Bitmap bm = asyncLoader.loadBitmap(iv, UploadPhotoHelper.getPhotoDownloadURL(PhotosViewActivity.this, thName), thName
					, new AsyncBitmapLoader.ImageCallBack()
					{
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap)
						{
							notifyDataSetChanged();
						}
					}, 200, 200);
			iv.setImageBitmap(bm);
			return iv;
		}
	}
}
