package com.caldanor.zsyw.framework.http.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池（单例）
 */
public class DefaultThreadPool {
	private static DefaultThreadPool instance;
	/**
	 * At most five requests run at once, and further ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(5);

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable r) {
		executor.execute(r);
	}
}
