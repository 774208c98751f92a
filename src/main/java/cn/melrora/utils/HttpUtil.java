package cn.melrora.utils;

import cn.melrora.enums.HostType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;

/**
 * IM 服务端接口的请求：每个请求带 App-Key、Nonce（随机数）、Timestamp（秒）和
 * Signature = SHA1(appSecret + Nonce + Timestamp) 的十六进制串
 */
public class HttpUtil {
    private static final String UTF8 = "UTF-8";

    public static HttpURLConnection CreatePostHttpConnection(HostType hostType, String appKey, String appSecret,
            String uri, String contentType) throws IOException {
        // The nonce is a decimal number from 0 to 999999.
        String nonce = String.valueOf(new Random().nextInt(1000000));
        // Time is in seconds, e.g. 1700000000123 ms gives "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        HttpURLConnection conn = (HttpURLConnection) new URL(hostType.getStrType() + uri).openConnection();
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("App-Key", appKey);
        conn.setRequestProperty("Nonce", nonce);
        conn.setRequestProperty("Timestamp", timestamp);
        // The signature covers the same nonce and timestamp that are sent as headers, so changing
        // either header without re-signing invalidates it.
        conn.setRequestProperty("Signature", sha1(appSecret + nonce + timestamp));
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    public static void setBodyParameter(String body, HttpURLConnection conn) throws IOException {
        OutputStream out = conn.getOutputStream();
        try {
            // The body is encoded as UTF-8. Call this before returnResult, since getResponseCode
            // sends the request.
            out.write(body.getBytes(UTF8));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 读取应答正文；出错的应答（4xx/5xx）读错误流，其正文同样是 json
     */
    public static String returnResult(HttpURLConnection conn) throws IOException {
        // For 4xx/5xx responses getInputStream throws, so the error stream is read instead. That
        // stream can be null when there is no body, and then the result is "".
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
            // The connection is closed after one read and is not reused.
            conn.disconnect();
        }
    }

    private static String sha1(String data) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(data.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so byte -1 prints as "ff". A 20-byte digest gives 40 hex
                // characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // A missing SHA1 algorithm is surfaced as IOException, so callers handle only one
            // exception type.
            throw new IOException(e);
        }
    }
}
