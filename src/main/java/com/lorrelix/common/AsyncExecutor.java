/*
 * Runs submitted Runnables on one cached thread pool, created on first use and shared by the whole
 * process.
 */
package com.lorrelix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

	private static volatile ExecutorService executor;

	private static ExecutorService getExecutor() {
		// The second null check inside the lock stops two threads that race on first use from each
		// creating a pool.
		if (executor == null) {
			synchronized (AsyncExecutor.class) {
				if (executor == null) {
					executor = Executors.newCachedThreadPool();
				}
			}
		}
		return executor;
	}

	/**
	 * Private constructor, so callers only use the static execute method.
	 */
	private AsyncExecutor() {

	}

	public static void execute(Runnable runnable) {
		getExecutor().execute(runnable);
	}
}
