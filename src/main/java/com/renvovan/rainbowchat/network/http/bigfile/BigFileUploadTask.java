/*
 * Uploads a local file to an HTTP endpoint in fixed-size blocks, one multipart POST per block, so
 * an upload can stop and later resume from a given block number. A Builder collects the id, url,
 * file data, starting block and listener, and the private constructor copies them into the task.
 * run() checks them, picks the block size, counts the blocks, then reads each block with
 * RandomAccessFile and posts it with its index, totals, md5, the user token and any custom
 * properties. Each state change goes through a main-looper Handler, so listener callbacks run on
 * the Android main thread. A pause requested through setUploadStatus is checked once before each
 * block.
 */
package com.renvovan.rainbowchat.network.http.bigfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selsatec.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.MyApplication;
import com.renvovan.rainbowchat.http.logic.dto.RosterElementEntity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 该类<b>用于</b>断点上传，可上传大文件<br>
 */
public class BigFileUploadTask implements Runnable
{
	private static final String TAG = BigFileUploadTask.class.getSimpleName();

	private BigFileUploadTaskListener mListener;

	private OkHttpClient mClient;
	private String fileMd5;		// 文件的md5值
	private String id;		// 文件的唯一标识
	private String url;		// 文件上传给服务器地址
	private String fileName;		// 文件名称
	private String filePath;	// 文件的本地路径
	private HashMap<String, String> userPropeties;	// 用户自定义属性（用于服务端扩展用，根据具体应用需要，可有可无）
	private Builder mBuilder;
    private int uploadStatus = UPLOAD_STATUS_INIT;
	/**
	 * Current 1-based block index. After the loop it points at the first block not yet
	 * acknowledged by the server.
	 */
	private int chunck;
	/**
	 * Total block count. It stays 0 until run() computes it from the file length.
	 */
	private int chuncks;
	/**
	 * HTTP status code of the rejected block. It is not set for read failures or exceptions, so it
	 * keeps its previous value, initially 0.
	 */
	private int errorCode;

	// ========= 常量定义
	public static final int FILE_BLOCK_LENGTH_BIGFILE = 1048576;    // 文件块大小（1MB）
	public static final int FILE_BLOCK_LENGTH_SMALLFILE = 256000;   // 文件块大小（256K）
	/**
	 * Built once at class load. It is only used in the Content-Type of the file part, while
	 * MultipartBody sets the body's own boundary.
	 */
	static String BOUNDARY = "----------"+System.currentTimeMillis();
	public static final MediaType MEDIA_TYPE_MARKDOWN =MediaType.parse("multipart/form-data;boundary="+BOUNDARY);

	public static final int UPLOAD_STATUS_INIT = 0; 			// 初始化完成
	public static final int UPLOAD_STATUS_UPLOADING = 1; 		// 上传中
	public static final int UPLOAD_STATUS_PAUSE = 2; 			// 上传文件暂停
	public static final int UPLOAD_STATUS_SUCCESS = 3; 		// 上传文件成功
	public static final int UPLOAD_STATUS_ERROR = -1; 		// 上传文件失败

	/**
	 * Bound to the main looper, so the listener is called on the UI thread. what carries the
	 * status and arg1 the percent, but chunck and chuncks are read when the message is handled,
	 * not when it was sent.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			int depth=msg.arg1;

			switch (what) {

			// 正在上传中
			case UPLOAD_STATUS_UPLOADING:
				mListener.onUploading(fileName, fileMd5, filePath, depth, chunck, chuncks);
				break;

			// 上传错误
			case UPLOAD_STATUS_ERROR:
				mListener.onError(fileName, fileMd5, filePath, errorCode, chunck, chuncks);
				break;

			// 上传成功
			case UPLOAD_STATUS_SUCCESS:
				mListener.onUploadSuccess(fileName, fileMd5, filePath, chunck, chuncks);
				break;

			// 上传文件暂停
			case UPLOAD_STATUS_PAUSE:
				mListener.onPause(fileName, fileMd5, filePath, chunck, chuncks);
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Copies the builder fields and gives each task its own OkHttpClient, which setClient can
	 * replace. chuncks is not set here because run() derives it from the file.
	 */
	private BigFileUploadTask(Builder builder) {
        mBuilder = builder;
        mClient = new OkHttpClient();
        this.id = mBuilder.id;
        this.url = mBuilder.url;
        this.fileName = mBuilder.fileName;
        this.filePath = mBuilder. filePath;
        this.fileMd5 = mBuilder.fileMd5;
        this.userPropeties = mBuilder.userPropeties;
        this.uploadStatus = mBuilder.uploadStatus;
        this.chunck = mBuilder.chunck;
        setmListener(mBuilder.listener);
    }
	
    @Override
	public void run()
	{
		// execute() blocks for each block, so run() blocks its calling thread until the loop ends,
		// the upload pauses or it fails.
		try
		{
			// 非法参数检查
			if (CommonUtils.isStringEmpty(this.id, true) || CommonUtils.isStringEmpty(this.url, true)
					|| CommonUtils.isStringEmpty(this.fileName, true) || CommonUtils.isStringEmpty(this.filePath, true)
					|| CommonUtils.isStringEmpty(this.fileMd5, true) || this.chunck < 1)
			{
				String logStr = "[id=" + id + ", url=" + url + ", fileName=" + fileName + ", filePath=" + filePath
						+ ", fileMd5="+fileMd5+", chunck=" + chunck + "]";
				throw new IllegalArgumentException("【大文件上传】无效的参数：" + logStr);
			}
			
			File toUploadFile = new File(this.filePath);
			// File.length() returns 0 for a missing file, so a missing path is rejected here as
			// well.
			if (toUploadFile.length() <= 0)
			{
				throw new IllegalArgumentException("无效的文件大小：fileName=" + this.fileName + ", filePath=" + filePath + ", id=" + this.id);
			}

			// *** 以下代码段开始真正的断点式文件上传动作
			
			int byteLength = 0;

			// **** 设置文件子块大小
			// * 当文件大于2M时，子块大小为1M
			// * 当文件不大于2M时，使用256K大小
			if (toUploadFile.length() > 1024 * 1024 * 2)
			{
				byteLength = FILE_BLOCK_LENGTH_BIGFILE ;
			}
			else
			{
				byteLength = FILE_BLOCK_LENGTH_SMALLFILE ;
			}
			
			// 计算文件总共的子块数
			if (toUploadFile.length() % byteLength == 0) {
				chuncks = (int) (toUploadFile.length() / byteLength);
			} else {
				chuncks = (int) (toUploadFile.length() / byteLength) + 1;
			}
			
			boolean isUploadSuccess = true;
			// Status is checked once per block, so a pause or error takes effect only after the
			// current block's request returns.
			while (this.chunck <= this.chuncks && this.uploadStatus != UPLOAD_STATUS_PAUSE && uploadStatus != UPLOAD_STATUS_ERROR) {
				uploadStatus = UPLOAD_STATUS_UPLOADING;
				
				// User info is looked up again for every block, so each request carries the
				// current token.
				RosterElementEntity mLocalUserInfo = MyApplication.getInstance2().getIMClientManager().getLocalUserInfo();

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", this.fileName);		// 文件名
				params.put("chunks", chuncks+"");		// 需要上传的文件总子块数
				params.put("chunk", chunck+"");		// 仅上传当前的子块
				params.put("totalLength", toUploadFile.length()+"");		// 文件总大小(不是子块大小，而是文件实际大小)
				// *optional 文件的md5值
				if(this.fileMd5 != null && this.fileMd5.length()>0){
					params.put("totalFileMd5", this.fileMd5);
				}
				// *optional 服务端接口所需要的用户身份参数
				if(mLocalUserInfo != null){
					params.put("token", mLocalUserInfo.getToken());
					params.put("user_uid", mLocalUserInfo.getUser_uid());
				}

				// *optional 增加用户自定义属性
				if(this.userPropeties != null){
					for(String key : this.userPropeties.keySet()){
						params.put(key, this.userPropeties.get(key));
					}
				}
				
				// The offset is widened to long before multiplying, which keeps it from
				// overflowing int on large files. For example, block 3 at 1,048,576 bytes per
				// block starts at 2,097,152.
				byte[] b = readBlockFromFile((long) byteLength * (chunck - 1), toUploadFile, byteLength);
				// Null means the read hit end of file or failed, and the upload then ends as an
				// error below.
				if(b == null){
					isUploadSuccess = false;
					break;
				}

				MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

				addParams(requestBody, params);

				// The raw block bytes are sent as the form part "mFile", under the original file
				// name.
				RequestBody file = RequestBody.create(MEDIA_TYPE_MARKDOWN, b);//byte[]
				requestBody.addFormDataPart("mFile", fileName, file);

				Request request = new Request.Builder().url(this.url).post(requestBody.build()).build();

				// ** 发起实际的上传请求
				Response response = mClient.newCall(request).execute();
				boolean info =response.isSuccessful();
				// string() reads the whole body and closes the response before the next block is
				// sent.
				String responseStr = response.body().string();
				// ** 处理上传响应
				if (info) {
					Log.i(TAG, "【大文件上传】大文件第" + this.chunck + "\"块\"上传成功完成。(code=" + response.code() + ",result=" + responseStr +")");

					// Percent is taken before the increment. For example, after block 2 of 3 it is
					// 2*100/3, truncated to 66.
					int percent = getDownLoadPercent();
					onCallBack(percent);

					// Only an acknowledged block advances the index, so a resume restarts at the
					// first block the server did not accept.
					this.chunck++;
				} else {
					Log.w(TAG, "【大文件上传】大文件上传失败："+"(code=" + response.code() + ",result=" + responseStr +")");
					
					this.uploadStatus = UPLOAD_STATUS_ERROR;
					this.errorCode = response.code();

					onCallBack(getDownLoadPercent());
					
					// 本块上传失败，后面的块不再上传
					isUploadSuccess = false;
					break;
				}
			}
			
			// The pause branch needs blocks left over. If the pause came after the last block,
			// chunck is past chuncks and the upload is reported as a success.
			if(isUploadSuccess && this.uploadStatus == UPLOAD_STATUS_PAUSE && this.chunck <= this.chuncks){
				// 回调（上传已暂停，仍有块未上传）
				onCallBack(getDownLoadPercent());
			}
			else if(isUploadSuccess){
				// 回调（所有块均已上传成功）
				uploadStatus = UPLOAD_STATUS_SUCCESS;
				onCallBack(getDownLoadPercent());
			}
			else if(this.uploadStatus != UPLOAD_STATUS_ERROR){
				// Reached when a block could not be read. A non-success response was already reported in the loop.
				this.uploadStatus = UPLOAD_STATUS_ERROR;
				onCallBack(getDownLoadPercent());
			}
		}
		catch (Exception e)
		{
			// Covers invalid arguments and network or I/O failures, which all end in one error
			// callback.
			this.uploadStatus = UPLOAD_STATUS_ERROR;

			onCallBack(getDownLoadPercent());

			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * A new Message is built on each call. Its what is the status at send time, so the Handler
	 * dispatches on that value.
	 */
	private void onCallBack(int percent) {
		Message msg = new Message();
		msg.what = this.uploadStatus;
		msg.arg1 = percent;

		mHandler.sendMessage(msg);
	}

	/**
	 * Returns 100 once chunck reaches chuncks, which includes the final success, where chunck is
	 * chuncks + 1. Otherwise it returns chunck*100/chuncks, truncated, for example 1 of 3 gives
	 * 33. The baiz > 0 guard leaves 0 before chuncks is known.
	 */
	private int getDownLoadPercent() {
		double baiy = (this.chunck) * 1d;
		double baiz = this.chuncks * 1d;
		int baifenbi = 0;
		if(this.chunck >= this.chuncks){
			baifenbi = 100;
		}
		else {
			double fenbi = baiy / baiz;
			if(baiz>0){
				baifenbi = (int) (fenbi*100);
			}
		}

		return baifenbi;
	}
	
	public void setClient(OkHttpClient mClient) {
		this.mClient = mClient;
	}

	public Builder getBuilder() {
		return mBuilder;
	}

	public void setBuilder(Builder builder) {
		this.mBuilder = builder;
	}

	/**
	 * An empty id falls back to the url, and the result is stored for later calls.
	 */
	public String getId() {
		if(TextUtils.isEmpty(id)){
			id = url;
		}
		return id;
	}
	
	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Writing UPLOAD_STATUS_PAUSE here is how a running upload is asked to stop before its next
	 * block.
	 */
	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setmListener(BigFileUploadTaskListener mListener) {
		this.mListener = mListener;
	}

	public int getChunck() {
		return chunck;
	}

	public int getChuncks() {
		return chuncks;
	}

	/**
	 * Each parameter becomes its own text/plain UTF-8 part with a form-data Content-Disposition
	 * header. A null or empty map adds nothing.
	 */
	private 	void addParams(MultipartBody.Builder builder, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return;
		}

		for (String key : params.keySet()) {
			builder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
					RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), params.get(key))
			);
		}
	}

	/**
	 * 从本地读取数据块
	 */
	private static byte[] readBlockFromFile(long offset, File file, int blockLength) {
		// The file is opened and closed on every call. A full read returns this buffer, a short
		// final block returns a trimmed copy, and end of file, any exception or OutOfMemoryError
		// returns null.
		byte[] result = new byte[blockLength];
		RandomAccessFile accessFile = null;

		try {
			accessFile = new RandomAccessFile(file, "r");
			accessFile.seek(offset);

			int readSize = accessFile.read(result);

			if (readSize == -1) {
				return null;
			} else if (readSize == blockLength) {
				return result;
			} else {
				byte[] tmpByte = new byte[readSize];
				System.arraycopy(result, 0, tmpByte, 0, readSize);
				return tmpByte;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (accessFile != null) {
				try {
					accessFile.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
		return null;
	}

    /**
     * chunck defaults to 0, which run() rejects, so callers must set it to at least 1.
     * uploadStatus defaults to UPLOAD_STATUS_INIT.
     */
    public static class Builder {
	    // 唯一标识
		private String id;
		// 上传的服务器地址
		private String url;
		// 状态
        private int uploadStatus = 0;
        // 当前子块id，从1开始
		private int chunck;
		// 文件的md5值
		private String fileMd5;
		// 要上传的文件名称
		private String fileName;
		// 文件的本地路径
		private String filePath;
		// 回调监听
		private BigFileUploadTaskListener listener;
		// 用户自定义属性（用于服务端扩展用，根据具体应用需要，可有可无）
		private HashMap<String, String> userPropeties;

        public Builder setId(String id){
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
            return this;
        }

        public Builder setChunck(int chunck) {
            this.chunck = chunck;
            return this;
        }

		public Builder setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}
        public Builder setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}
        public Builder setListener(BigFileUploadTaskListener listener) {
            this.listener = listener;
            return this;
        }
		public Builder setUserPropeties(HashMap<String, String> userPropeties) {
			this.userPropeties = userPropeties;
			return this;
		}
		public Builder setFileMd5(String fileMd5) {
			this.fileMd5 = fileMd5;
			return this;
		}

        /**
         * No checks are done here. Invalid values only show up when run() reports an error.
         */
        public BigFileUploadTask build() {
            return new BigFileUploadTask(this);
        }
    }
}
