package com.brivetia.terminal20170418.common.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 同步 HTTP 工具（需在子线程调用）
 */
public class NetTool {

	/**
	 * Applies separately to connecting and to each read, so a slow response can take longer than
	 * 20 s in total.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 以表单方式 POST 参数
	 *
	 * @return 响应内容
	 * @throws IOException 连接失败或响应码不是 200
	 */
	public static String doPost(String url, Map<String, String> params, Context ctx) throws IOException {
		StringBuilder body = new StringBuilder();
		// null params post an empty body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes only between pairs: {a=1, b=2} gives "a=1&b=2", in the map's
				// iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty, e.g. key "x" gives "x=".
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return readResponse(conn);
		} finally {
			// Runs on success and on error alike.
			conn.disconnect();
		}
	}

	/**
	 * 以 multipart/form-data 上传参数和文件
	 *
	 * @param files 表单字段名 -> 文件
	 * @return 响应内容
	 */
	public static String uploadFile2(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// A random boundary is very unlikely to appear inside a field value or a file.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Field values are not encoded; they go out as raw UTF-8 bytes.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + entry.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// Each file is streamed in 4 KB chunks rather than loaded into memory.
					InputStream in = new FileInputStream(entry.getValue());
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					// CRLF ends the file part before the next boundary.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the last part and ends the body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status other than 200, including 201 or 204, throws, and the response body is not
		// read.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// Decodes as UTF-8 regardless of any charset the response declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
