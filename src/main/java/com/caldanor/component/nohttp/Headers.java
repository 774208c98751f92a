package com.caldanor.component.nohttp;

import com.caldanor.component.nohttp.tools.TreeMultiValueMap;

import java.util.List;
import java.util.Map;

/**
 * 响应头，键不区分大小写，并带有服务器响应码。
 */
public class Headers extends TreeMultiValueMap<String, String> {

    private int mResponseCode;

    public Headers() {
        // Lookups ignore case, so "content-type" finds "Content-Type".
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this();
        mResponseCode = responseCode;
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            // HttpURLConnection把状态行放在null键下。
            if (entry.getKey() != null) add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 服务器响应码，没有连上服务器时为0。
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Content-Type中的charset，没有时为null。
     */
    public String getCharset() {
        String contentType = getValue("Content-Type", 0);
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // Only the first Content-Type value is checked. Example: text/html;
                // charset="UTF-8" gives UTF-8, with substring(8) skipping "charset=".
                if (part.toLowerCase().startsWith("charset=")) return part.substring(8).replace("\"", "");
            }
        }
        return null;
    }
}
