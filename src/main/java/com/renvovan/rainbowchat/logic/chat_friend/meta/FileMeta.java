package com.renvovan.rainbowchat.logic.chat_friend.meta;

import com.google.gson.Gson;

/**
 * 文件消息的内容：文件名、文件MD5、文件长度（字节）和本地路径（发送给对方时本地路径为null）.
 * <p>
 * 以JSON形式作为文件消息（ty=5）的消息内容传输，JSON键名即字段名.
 */
public class FileMeta
{
	/**
	 * Field names are the JSON keys of a file message (ty=5), so renaming a field changes what is
	 * sent and breaks parsing on the other side.
	 */
	private String fileName;
	private String fileMd5;
	private long fileLength;
	private String filePath;

	public FileMeta(String fileName, String fileMd5, long fileLength, String filePath)
	{
		this.fileName = fileName;
		this.fileMd5 = fileMd5;
		this.fileLength = fileLength;
		this.filePath = filePath;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getFileMd5()
	{
		return fileMd5;
	}

	public long getFileLength()
	{
		return fileLength;
	}

	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * 从JSON字符串解析出文件信息.
	 * 
	 * @return 解析后的对象，参数为空或不是合法JSON时返回null
	 */
	public static FileMeta fromJSON(String json)
	{
		try
		{
			// Gson fills the fields straight from the JSON keys, bypassing the constructor. Any
			// parse exception becomes null, so callers must check for null instead of catching.
			return new Gson().fromJson(json, FileMeta.class);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
