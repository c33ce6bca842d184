package com.telvovia.commonlib.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory for the library's pools: named daemon threads with the given priority.
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final int mPriority;
    private final String mNamePrefix;
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);

    /**
     * @param priority Thread priority, from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY.
     */
    public ThreadFactory(final int priority) {
        mPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        mNamePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, mNamePrefix + mThreadNumber.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(mPriority);
        return thread;
    }
}
