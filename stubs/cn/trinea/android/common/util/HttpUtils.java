// Stand-in for trinea android-common (cn.trinea.android.common.util.HttpUtils), an outside library no registry serves.
package cn.trinea.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * 以 POST 发送 body（UTF-8），返回响应正文；连接或读写失败时返回 null。
     * 非 2xx 的响应也返回其正文。
     */
    public static String httpPostString(String httpUrl, String body) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(httpUrl).openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (body != null) {
                OutputStream out = con.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
