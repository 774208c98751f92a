package cn.melrora.utils;

import com.google.gson.Gson;

public class GsonUtil {
    /**
     * One shared instance serves all callers; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
