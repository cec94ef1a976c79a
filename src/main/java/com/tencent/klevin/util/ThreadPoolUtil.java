/*
 * Shares one fixed pool of four worker threads for background Runnables. getInstance creates the
 * holder lazily. executeRunnable ignores null tasks and logs, rather than throws, any exception
 * from submission. unInit shuts the pool down and clears the singleton, so the next getInstance
 * builds a fresh pool. A reference kept from before unInit still points at the shut-down pool,
 * whose rejections only get logged.
 */
package com.tencent.klevin.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

    public static final String TAG = "KLEINSDK_ThreadPool";

    public ExecutorService mExecutorService = null;
    public static ThreadPoolUtil mThreadPoolManager = null;

    public ThreadPoolUtil() {
        if (null == mExecutorService) {
            mExecutorService = Executors.newFixedThreadPool(4);
        }
    }

    public static synchronized ThreadPoolUtil getInstance() {
        if (mThreadPoolManager == null) {
            mThreadPoolManager = new ThreadPoolUtil();
        }
        return mThreadPoolManager;
    }

    public void executeRunnable(Runnable runnable) {
        try {
            if (runnable != null) {
                if (null != mExecutorService) {
                    mExecutorService.execute(runnable);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "executeRunnable error : " + e.getMessage());
        }
    }

    public void unInit() {
        try {
            if (null != mExecutorService) {
                // shutdown lets tasks already queued finish but refuses new ones.
                mExecutorService.shutdown();
            }
            mThreadPoolManager = null;
        } catch (Exception e) {
            Log.e(TAG, "unInit error : " + e.getMessage());
        }
    }
}
