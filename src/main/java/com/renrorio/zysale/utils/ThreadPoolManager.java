/*
 * A single shared executor for background work, created when the class loads. The cached pool
 * starts new threads as needed and reuses idle ones, with no upper limit.
 */
package com.renrorio.zysale.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadPoolManager {
	private static ThreadPoolManager manager = new ThreadPoolManager();
	private ExecutorService service = Executors.newCachedThreadPool();

	public static ThreadPoolManager getInstance() {
		return manager;
	}

	/** 添加任务 */
	public void addTask(Runnable runnable) {
		// Returns immediately. A task's exception is never reported back to the caller.
		service.execute(runnable);
	}
}
