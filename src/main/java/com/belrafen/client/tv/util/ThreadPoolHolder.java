/*
 * Holds two process-wide executors created when the class loads: a fixed pool of 15 threads and a
 * scheduled pool of 5. Callers share them through the getters, and nothing here shuts them down.
 */
package com.belrafen.client.tv.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Provides thread pool holders.
 */
public class ThreadPoolHolder
{

    /**
     * Set 15 fixed threads.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(15);

    /**
     * Set 5 schedule thread
     */
    private static ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(5);

    /**
     * Every call returns the same instance, so tasks from all callers queue on it.
     */
    public static ExecutorService getFixedThreadPool()
    {
        return fixedThreadPool;
    }

    public static ScheduledExecutorService getScheduledThreadPool()
    {
        return scheduledThreadPool;
    }

}
