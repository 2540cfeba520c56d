/*
 * Dispatches work to the main thread or to a shared background pool.
 */
package com.evnotro.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类：主线程执行 / 线程池执行
 */
public class ThreadUtils {

    /**
     * The handler is bound to the main looper, so posted runnables run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts threads on demand and reuses idle ones, with no fixed upper bound.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * 在UI线程执行；已在UI线程时直接执行
     */
    public static void runInUIThread(Runnable runnable) {
        // Already being on the main thread runs the task synchronously; otherwise it is queued and
        // returns immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 在线程池中执行
     */
    public static void runInThreadPool(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
