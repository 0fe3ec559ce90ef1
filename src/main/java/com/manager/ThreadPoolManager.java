/*
 * Lazily created singleton that runs submitted tasks on a fixed pool of three threads; extra tasks
 * wait in the pool's queue.
 */
package com.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private ExecutorService executorService;

	private ThreadPoolManager() {
		executorService = Executors.newFixedThreadPool(3);
	}

	/**
	 * synchronized so two first callers cannot create two pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 交给线程池执行
	 */
	public void addTask(Runnable runnable) {
		executorService.execute(runnable);
	}
}
