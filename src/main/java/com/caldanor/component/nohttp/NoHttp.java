package com.caldanor.component.nohttp;

import com.caldanor.component.nohttp.rest.Request;
import com.caldanor.component.nohttp.rest.RequestQueue;
import com.caldanor.component.nohttp.rest.StringRequest;

/**
 * NoHttp的入口：创建请求队列和请求。
 */
public class NoHttp {

    /** 默认并发数。 */
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    /**
     * Created lazily on first use; newRequestQueue always builds a separate, unshared queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * 创建一个新的请求队列，默认3个并发。
     */
    public static RequestQueue newRequestQueue() {
        return newRequestQueue(DEFAULT_THREAD_POOL_SIZE);
    }

    /**
     * 创建一个新的请求队列。
     *
     * @param threadPoolSize 并发数。
     */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /**
     * 全局共用的请求队列。
     */
    public static synchronized RequestQueue getRequestQueueInstance() {
        // Synchronized so concurrent first callers get the same queue.
        if (sRequestQueue == null) sRequestQueue = newRequestQueue();
        return sRequestQueue;
    }

    /**
     * 创建一个结果为String的请求。
     */
    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }
}
