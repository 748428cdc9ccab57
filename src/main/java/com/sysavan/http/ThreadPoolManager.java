/*
 * Eagerly created singleton that owns one fixed pool of four threads for running submitted
 * Runnables. At most four run at once; the rest wait in the pool's queue.
 */
package com.sysavan.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求线程池：固定大小，后台线程
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // The count numbers threads in creation order, giving names sysavan-http-1 through
            // sysavan-http-4.
            Thread thread = new Thread(r, "sysavan-http-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so tasks still queued at exit may never
            // run.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
