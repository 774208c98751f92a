package com.selsatec.epc.common.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件操作工具类.
 */
public class FileHelper
{
	/**
	 * 读取整个文件的内容.
	 *
	 * @return 文件数据，文件不存在时返回null
	 */
	public static byte[] readFileWithBytes(File file) throws IOException
	{
		if(file == null || !file.exists())
			return null;
		InputStream in = new FileInputStream(file);
		try
		{
			// The buffer starts at the file length (at least 32) to avoid regrowth. The loop still
			// reads to end of stream, so the result matches what was actually read.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int)Math.max(file.length(), 32));
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			// Runs on every path, including when a read throws.
			in.close();
		}
	}

	/**
	 * 计算数据的MD5码.
	 *
	 * @return 32位小写十六进制MD5码
	 */
	public static String getFileMD5(byte[] data) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		StringBuilder sb = new StringBuilder(32);
		for(byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * 取文件扩展名（不含“.”）.
	 *
	 * @return 扩展名，没有扩展名时返回null
	 */
	public static String getFileExName(String fileName)
	{
		if(fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		// Examples: "a." and "dir.d/file" give null, and "a.tar.gz" gives "gz". Only '/' counts as
		// a path separator.
		if(dot < 0 || dot == fileName.length() - 1 || dot < fileName.lastIndexOf('/'))
			return null;
		return fileName.substring(dot + 1);
	}

	/**
	 * 删除指定路径的文件.
	 *
	 * @return true表示已删除
	 */
	public static boolean deleteFile(String filePath)
	{
		if(filePath == null)
			return false;
		File f = new File(filePath);
		// False both when the file is missing and when deletion fails.
		return f.exists() && f.delete();
	}
}
