package com.renvovan.rainbowchat.network.http;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 单个文件（头像、聊天图片、语音、相册照片、语音介绍）的上传.
 * <p>
 * 协议：一次 multipart/form-data POST 到指定的上传地址，文本部分为各属性（如user_uid、file_name），
 * 文件部分名为"file"（filename为文件名）；服务端返回任意2xx即为成功，应答内容不使用.
 */
public class HttpFileUploadHelper
{
	private final static String TAG = HttpFileUploadHelper.class.getSimpleName();

	/**
	 * Shared by every upload so connections are reused: 20 s to connect and 60 s each for writing
	 * the body and reading the reply.
	 */
	private final static OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

	/**
	 * 上传文件（不可在UI线程调用）.
	 * 
	 * @param filePath 本地文件的完整路径
	 * @param fileName 上传时的文件名
	 * @param url 上传地址
	 * @param requestProperties 随文件一起提交的属性（可为null）
	 * @return true表示上传成功
	 */
	public static Boolean uploadFile(String filePath, String fileName, String url, HashMap<String, String> requestProperties)
	{
		try
		{
			File f = new File(filePath);
			if(!f.exists())
			{
				Log.w(TAG, "要上传的文件不存在：" + filePath);
				return false;
			}

			MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if(requestProperties != null)
			{
				for(String key : requestProperties.keySet())
				{
					String value = requestProperties.get(key);
					// Null values are sent as empty strings so every key is still submitted.
					body.addFormDataPart(key, value == null ? "" : value);
				}
			}
			body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), f));

			Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			try
			{
				Log.d(TAG, "文件" + fileName + "上传到" + url + "，HTTP状态码：" + response.code());
				// Any 2xx counts as success, and the body is never read.
				return response.isSuccessful();
			}
			finally
			{
				// Closing the response releases its connection.
				response.close();
			}
		}
		catch (Exception e)
		{
			// Every failure, whether network or I/O, returns false instead of throwing.
			Log.w(TAG, "文件上传失败：" + e.getMessage(), e);
			return false;
		}
	}
}
