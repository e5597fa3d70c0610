package cn.belrafen.vclog.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Shared pool for work off the UI thread; it is never shut down.
	 */
	public static ExecutorService getPool() {
		return pool;
	}
}
