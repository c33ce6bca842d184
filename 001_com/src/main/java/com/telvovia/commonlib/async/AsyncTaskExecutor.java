package com.telvovia.commonlib.async;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AsyncTaskExecutor
 */
interface AsyncTaskExecutor {

    /**
     * {@link AsyncTaskExecutor} factory
     */
    class Factory {

        private static AsyncTaskExecutor sThreadPoolTaskExecutor = null;

        @NonNull
        static AsyncTaskExecutor getThreadPoolTaskExecutor() {
            // These lazy singletons are not synchronized; they are only safe because
            // AsyncTask.execute calls them from the main thread.
            if (sThreadPoolTaskExecutor == null) {
                sThreadPoolTaskExecutor = new ThreadPoolTaskExecutor();
            }
            return sThreadPoolTaskExecutor;
        }

        private static AsyncTaskExecutor sThreadTaskExecutor = null;

        @NonNull
        static AsyncTaskExecutor getThreadTaskExecutor() {
            if (sThreadTaskExecutor == null) {
                sThreadTaskExecutor = new ThreadTaskExecutor();
            }
            return sThreadTaskExecutor;
        }
    }

    /**
     * Thread pool task executor implementation
     */
    class ThreadPoolTaskExecutor implements AsyncTaskExecutor {

        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        /**
         * At least 4 core threads are used, even on devices with fewer CPUs. For example, 2 CPUs
         * still give 4 core threads and 8 CPUs give 8.
         */
        private static final int CORE_THREADS_COUNT = Math.max(CPU_COUNT, 4);
        private static final int MAX_THREADS_COUNT = 32;
        private static final int KEEP_ALIVE_TIME = 30;

        private static ThreadPoolExecutor sThreadPoolExecutor = null;

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressLint("NewApi")
        public <ProgressType, ResultType> void execute(@NonNull final android.os.AsyncTask<Void, ProgressType, ResultType> task, @Nullable final Void... params) {

            if (sThreadPoolExecutor == null) {
                sThreadPoolExecutor = new ThreadPoolExecutor(
                        CORE_THREADS_COUNT,
                        MAX_THREADS_COUNT,
                        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(MAX_THREADS_COUNT, true),
                        new ThreadPoolExecutor.CallerRunsPolicy()
                );
            }

            task.executeOnExecutor(sThreadPoolExecutor, params);
        }
    }

    /**
     * Thread task executor implementation
     */
    class ThreadTaskExecutor implements AsyncTaskExecutor {

        /**
         * With no core threads and a zero keep-alive time, each idle thread ends right away, so
         * threads exist only while tasks are running. Each new task is handed straight to a thread,
         * and up to 1024 threads may run at once; beyond that the caller runs the task.
         */
        private static final int CORE_THREADS_COUNT = 0;
        private static final int MAX_THREADS_COUNT = 1024;
        private static final int KEEP_ALIVE_TIME = 0;

        private static ThreadPoolExecutor sThreadPoolExecutor = null;

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressLint("NewApi")
        public <ProgressType, ResultType> void execute(@NonNull final android.os.AsyncTask<Void, ProgressType, ResultType> task, @Nullable final Void... params) {

            if (sThreadPoolExecutor == null) {
                sThreadPoolExecutor = new ThreadPoolExecutor(
                        CORE_THREADS_COUNT,
                        MAX_THREADS_COUNT,
                        KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(true),
                        new ThreadPoolExecutor.CallerRunsPolicy()
                );
            }

            task.executeOnExecutor(sThreadPoolExecutor, params);
        }
    }

    /**
     * Executes the task
     * @param task Task to execute
     * @param params Params to pass to the doInBackground method
     * @param <ProgressType> Type of message progress type
     * @param <ResultType> Type of message result type
     */
    <ProgressType, ResultType> void execute(@NonNull final android.os.AsyncTask<Void, ProgressType, ResultType> task, @Nullable final Void... params);
}
