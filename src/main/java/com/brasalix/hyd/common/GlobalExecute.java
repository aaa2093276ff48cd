/*
 * Shared five-thread pool on which MTBaseTask.exc runs every request.
 */
package com.brasalix.hyd.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络请求的线程池
 */
public class GlobalExecute {
	public static final Executor OPERATION_EXECUTOR = Executors.newFixedThreadPool(5);
}
