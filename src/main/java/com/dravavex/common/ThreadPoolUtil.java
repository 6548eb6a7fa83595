/*
 * One process-wide cached thread pool behind static helpers: execute runs a task with no handle,
 * while each submit overload returns a Future for waiting on, cancelling or reading the task's
 * outcome.
 */
package com.dravavex.common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {

	/**
	 * Idle threads are reused, new ones are created with no upper bound, and threads idle for
	 * sixty seconds end.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	
	public static void execute(Runnable command) {
		pool.execute(command);
	}
	
	public static Future<?> submit(Callable<?> task) {
		return pool.submit(task);
	}

	public static Future<?> submit(Runnable task) {
		return pool.submit(task);
	}

	/**
	 * The returned Future yields the given result once the task finishes normally.
	 */
	public static Future<?> submit(Runnable task, Object result) {
		return pool.submit(task, result);
	}

}
