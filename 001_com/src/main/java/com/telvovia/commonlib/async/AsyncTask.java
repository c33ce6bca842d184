package com.telvovia.commonlib.async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.telvovia.commonlib.utils.ActivityUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

import java.io.Closeable;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

/**
 * Class for working with asynchronous jobs
 * @param <ProgressType> type of jobs progress
 * @param <ResultType> type of job result
 */
public class AsyncTask<ProgressType, ResultType> {

    public static final long INVALID_UUID = 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_EXECUTING = 1;
    public static final int STATE_CANCELED = 2;
    public static final int STATE_FINISHED = 3;

    // Log
    private static final Log.Logger LOGGER = new Log.Logger(AsyncTask.class);

    // Common
    private final Object mLock = new Object();
    private final Data<ProgressType, ResultType> mData = new Data<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Listeners<WeakReference<Listener<ProgressType, ResultType>>> mListeners = new Listeners<>();

    // Internal AsyncTask
    private InternalAsyncTask mTask = null;

    private volatile int mState = STATE_IDLE;

    // Result
    private AsyncJob.Result<ResultType> mResult = null;

    /**
     * Task builder
     */
    public static class Builder<ProgressType, ResultType> {

        // Data
        private final Data<ProgressType, ResultType> mData = new Data<>();

        /**
         * Set a job
         * @param job Job to execute
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setJob(@Nullable final AsyncJob<ProgressType, ResultType> job) {
            mData.mJob = job;
            return this;
        }

        /**
         * Set an activity
         * @param activity associated activity
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setActivity(@Nullable final Activity activity) {
            mData.mActivityRef = ((activity != null) ? new WeakReference<>(activity) : null);
            return this;
        }

        /**
         * Set an activity from context
         * @param context Context
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setActivityByContext(@Nullable final Context context) {
            return setActivity(ActivityUtils.resolveActivity(context));
        }

        /**
         * Set a timeout
         * @param millis Timeout in millis
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setTimeout(final int millis) {
            mData.mTimeout = millis;
            return this;
        }

        /**
         * Set auto close result flag
         * @param autoClose True if result should be automatically closed
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setAutoCloseResult(final boolean autoClose) {
            mData.mAutoCloseResult = autoClose;
            return this;
        }

        /**
         * Set a tag
         * @param tag tag which will be assigned to the task
         * @return self
         */
        @NonNull
        @MainThread
        public Builder<ProgressType, ResultType> setTag(@Nullable final Object tag) {
            mData.mTag = tag;
            return this;
        }

        /**
         * Build
         * @return a task
         */
        @NonNull
        @MainThread
        public AsyncTask<ProgressType, ResultType> build() {
            return new AsyncTask<>(mData);
        }
    }

    /**
     * Task data
     * @param <ProgressType> Type of job progress
     * @param <ResultType> Type of job result
     */
    private static class Data<ProgressType, ResultType> {

        // UUID
        private long mUuid = Uuid.genLongUuid();

        // Job to execute
        private AsyncJob<ProgressType, ResultType> mJob = null;

        // Associated activity
        private WeakReference<Activity> mActivityRef = null;

        // Timeout
        private int mTimeout = Integer.MAX_VALUE;

        // Result auto closing flag
        private boolean mAutoCloseResult = true;

        /**
         * User defined tag.
         */
        private Object mTag = null;

        /**
         * Constructor
         */
        public Data() {
        }

        /**
         * Copy constructor
         * @param oth Other object to copy data from
         */
        public Data(@NonNull final Data<ProgressType, ResultType> oth) {
            assign(oth);
        }

        /**
         * Assign
         * @param oth Other object to copy data from
         */
        public void assign(@NonNull final Data<ProgressType, ResultType> oth) {
            mUuid = oth.mUuid;
            mJob = oth.mJob;
            // A new WeakReference is created instead of sharing the builder's reference. If the
            // activity has already been collected, the reference is non-null but holds null.
            mActivityRef = (oth.mActivityRef != null) ? new WeakReference<>(oth.mActivityRef.get()) : null;
            mTimeout = oth.mTimeout;
            mAutoCloseResult = oth.mAutoCloseResult;
            mTag = oth.mTag;
        }
    }

    /**
     * Listener with empty implementations
     */
    public static class ListenerImpl<ProgressType, ResultType> implements Listener<ProgressType, ResultType> {

        @Override
        public void onAsyncTaskStateChanged(@NonNull final AsyncTask<ProgressType, ResultType> task, final int state) {
        }

        @Override
        public void onAsyncTaskProgress(@NonNull final AsyncTask<ProgressType, ResultType> task, @NonNull final ProgressType progress) {
        }

        @Override
        public void onAsyncTaskFinished(@NonNull final AsyncTask<ProgressType, ResultType> task, @NonNull final AsyncJob.Result<ResultType> result) {
        }
    }

    /**
     * Listener
     * @param <ProgressType> Type of job progress
     * @param <ResultType> Type of job result
     */
    public interface Listener<ProgressType, ResultType> {

        /**
         * Called when the task state has been changed
         * @param task AsyncTask
         * @param state New state
         */
        @MainThread
        void onAsyncTaskStateChanged(@NonNull AsyncTask<ProgressType, ResultType> task, int state);

        /**
         * Called when a progress has been published
         * @param task AsyncTask
         * @param progress Progress result
         */
        @MainThread
        void onAsyncTaskProgress(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull ProgressType progress);

        /**
         * Called when the task has been finished
         * @param task AsyncTask
         * @param result Job result
         */
        @MainThread
        void onAsyncTaskFinished(@NonNull AsyncTask<ProgressType, ResultType> task, @NonNull AsyncJob.Result<ResultType> result);
    }

    /**
     * Private constructor
     */
    @MainThread
    private AsyncTask() {
    }

    /**
     * Private constructor
     * @param data task data
     */
    @MainThread
    private AsyncTask(@NonNull final Data<ProgressType, ResultType> data) {
        mData.assign(data);
    }

    /**
     * Add listener
     * @param listener Listener to add
     * @return self
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> addListener(@NonNull final Listener<ProgressType, ResultType> listener) {
        synchronized (mLock) {
            Listeners.addWeakListener(listener, mListeners);
        }
        return this;
    }

    /**
     * Remove listener
     * @param listener Listener to remove
     * @return self
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> removeListener(@NonNull final Listener<ProgressType, ResultType> listener) {
        synchronized (mLock) {
            Listeners.removeWeakListener(listener, mListeners);
        }
        return this;
    }

    /**
     * Remove listeners
     * @param type optional listener class type
     * @return self
     */
    @NonNull
    @MainThread
    public <ListenerType extends Listener<?, ?>> AsyncTask<ProgressType, ResultType> removeListeners(@Nullable final Class<ListenerType> type) {

        Assert.ASSERT(isRunningInMainThread());

        synchronized (mLock) {

            // The list is walked backwards so that removing an entry does not shift the indexes
            // still to be visited. Listeners that have already been collected are pruned whatever
            // type is given.
            for (int i = mListeners.size() - 1; i >= 0; --i) {

                final Listener<ProgressType, ResultType> listener = mListeners.get(i).get();

                if (listener == null) {
                    mListeners.remove(i);
                    continue;
                }

                if (type == null || type.isInstance(listener)) {
                    mListeners.remove(i);
                }
            }
        }
        return this;
    }

    /**
     * @return The task UUID
     */
    @MainThread
    public long getUuid() {
        return mData.mUuid;
    }

    /**
     * The job associated with the task
     * @return Job
     * @param <T> Type of job
     */
    @Nullable
    @MainThread
    public <T extends AsyncJob<ProgressType, ResultType>> T getJob() {
        return (T)mData.mJob;
    }

    /**
     * The activity associated with the task
     * @return Activity reference
     */
    @Nullable
    @MainThread
    public Activity getActivity() {
        return ((mData.mActivityRef != null) ? mData.mActivityRef.get() : null);
    }

    /**
     * Task timeout
     * @return timeout in millis
     */
    @MainThread
    public int getTimeout() {
        return mData.mTimeout;
    }

    /**
     * Auto close result flag.
     * @return True if the task should automatically close result object
     */
    @MainThread
    public boolean getAutoCloseResult() {
        return mData.mAutoCloseResult;
    }

    /**
     * User defined tag
     * @return user object
     * @param <T> user object type
     */
    @Nullable
    @MainThread
    public <T> T getTag() {
        return (T)mData.mTag;
    }

    /**
     * Task state
     * @return state
     */
    @MainThread
    public int getState() {
        return mState;
    }

    /**
     * @return The task result
     */
    @Nullable
    @MainThread
    public AsyncJob.Result<ResultType> getResult() {
        return mResult;
    }

    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> execute() {
        return execute(true);
    }

    @NonNull
    @MainThread
    @SuppressLint("NewApi")
    public AsyncTask<ProgressType, ResultType> execute(final boolean useThreadPool) {

        // Execution starts only once, from the main thread and only from STATE_IDLE; a task that
        // was canceled or finished is never restarted, so a new task has to be built instead.
        if (Assert.ASSERT(isRunningInMainThread() && mState == STATE_IDLE)) {

            mTask = new InternalAsyncTask();

            // The state is set before the job is queued, so the timeout is armed and the task is
            // registered in AsyncTasks before any worker thread can look at mState.
            setState(STATE_EXECUTING);

            if (useThreadPool) {
                AsyncTaskExecutor.Factory.getThreadPoolTaskExecutor().execute(mTask);
            } else {
                AsyncTaskExecutor.Factory.getThreadTaskExecutor().execute(mTask);
            }
        }
        return this;
    }

    /**
     * Cancels the task
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> cancel() {
        return cancel(true);
    }

    /**
     * Cancels the task
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> cancel(final boolean interrupt) {

        // Only an executing task can be canceled; calling cancel on an idle, canceled or finished
        // task does nothing. The result is stored before the state changes, so listeners told
        // about STATE_CANCELED already see the CancellationException in getResult().
        if (Assert.ASSERT(isRunningInMainThread()) && mState == STATE_EXECUTING) {
            mResult = new AsyncJob.Result<>(new CancellationException());
            setState(STATE_CANCELED);
            // Canceled tasks still stop the job and auto-close the result, but finishTask sends
            // onAsyncTaskFinished only for STATE_FINISHED, so listeners learn of a cancel only
            // through onAsyncTaskStateChanged.
            finishTask(mResult, interrupt);
        }
        return this;
    }

    /**
     * Prematurely finishes the job with the result
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> finish(@NonNull final AsyncJob.Result<ResultType> result) {
        return finish(result, true);
    }

    /**
     * Prematurely finishes the job with the result
     */
    @NonNull
    @MainThread
    public AsyncTask<ProgressType, ResultType> finish(@NonNull final AsyncJob.Result<ResultType> result, final boolean interrupt) {

        // The first caller wins. Once the state leaves STATE_EXECUTING, a later timeout, cancel or
        // finish is ignored; a late result of the job is closed in onCancelled.
        if (Assert.ASSERT(isRunningInMainThread()) && mState == STATE_EXECUTING) {
            mResult = result;
            setState(STATE_FINISHED);
            finishTask(mResult, interrupt);
        }
        return this;
    }

    /**
     * Notifies the listeners about progress
     * @param progress Current progress
     */
    @MainThread
    private void publishTaskProgress(@NonNull final ProgressType progress) {

        synchronized (mLock) {

            for (final WeakReference<Listener<ProgressType, ResultType>> listenerRef : mListeners) {

                final Listener<ProgressType, ResultType> listener = listenerRef.get();

                if (listener == null) {
                    continue;
                }

                listener.onAsyncTaskProgress(this, progress);
            }
        }
    }

    /**
     * Stops the job and notifies the listeners about the result
     */
    @MainThread
    private void finishTask(@NonNull final AsyncJob.Result<ResultType> result, final boolean interrupt) {

        // The internal task and the job are both told to stop. When finish is called from
        // onPostExecute the work is already done, and interrupt is false so the worker thread is
        // not disturbed.
        if (mTask != null) {
            mTask.cancel(interrupt);
        }

        if (mData.mJob != null) {
            mData.mJob.cancel(interrupt);
        }

        synchronized (mLock) {

            for (final WeakReference<Listener<ProgressType, ResultType>> listenerRef : mListeners) {

                final Listener<ProgressType, ResultType> listener = listenerRef.get();

                if (listener == null) {
                    continue;
                }

                // mState has already been changed by the caller, so only STATE_CANCELED or
                // STATE_FINISHED are expected here; any other value triggers an assertion.
                switch (mState) {

                    case STATE_IDLE:
                    {
                        Assert.ASSERT();
                        break;
                    }

                    case STATE_EXECUTING:
                    {
                        Assert.ASSERT();
                        break;
                    }

                    case STATE_CANCELED: {
                        // NOP
                        break;
                    }

                    case STATE_FINISHED:
                    {
                        listener.onAsyncTaskFinished(this, result);
                        break;
                    }

                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
            }
        }

        // Auto close result if it is closeable
        if (mData.mAutoCloseResult && result.mResult instanceof Closeable) {

            try {
                ((Closeable)result.mResult).close();
            } catch (final Exception e) {
                LOGGER.e("Failed to close closeable object", e);
            }
        }
    }

    /**
     * Sets the task execution state
     * @param state New state
     */
    @MainThread
    private void setState(final int state) {

        // Setting the same state again sends no notification and does not re-arm the timeout.
        if (mState == state) {
            return;
        }

        mState = state;
        onStateChanged();
    }

    /**
     * Called when state has been changed
     */
    @MainThread
    protected void onStateChanged() {

        // Any pending timeout is removed on every state change, so leaving STATE_EXECUTING always
        // disarms it.
        mHandler.removeCallbacks(mTimeoutRunnable);

        if (mState == STATE_EXECUTING) {

            final int timeout = getTimeout();

            // Integer.MAX_VALUE, the default, means no timeout. A negative timeout is clamped to
            // 0, which makes the task time out on the next main-loop pass.
            if (timeout < Integer.MAX_VALUE) {
                mHandler.postDelayed(mTimeoutRunnable, Math.max(timeout, 0));
            }

            // The task is kept in the AsyncTasks registry while it executes and is removed by uuid
            // once it reaches any other state.
            AsyncTasks.getInstance().addTask(this);

        } else {
            AsyncTasks.getInstance().removeTask(mData.mUuid);
        }

        synchronized (mLock) {

            for (final WeakReference<Listener<ProgressType, ResultType>> listenerRef : mListeners) {

                final Listener<ProgressType, ResultType> listener = listenerRef.get();

                if (listener == null) {
                    continue;
                }

                listener.onAsyncTaskStateChanged(this, mState);
            }
        }
    }

    /**
     * Executes the task
     */
    @WorkerThread
    @NonNull
    protected AsyncJob.Result<ResultType> doInBackground() throws InterruptedException, InterruptedIOException {

        if (mData.mJob != null) {
            return mData.mJob.execute(this, mJobProgressHandler);
        }

        Assert.ASSERT();

        return new AsyncJob.Result<>(null);
    }

    /**
     * Returns true if we're in main thread
     * @return True if we're in main thread
     */
    @MainThread
    private boolean isRunningInMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    /**
     * Internal task
     */
    private class InternalAsyncTask extends android.os.AsyncTask<Void, Void, AsyncJob.Result<ResultType>> {

        /**
         * {@inheritDoc}
         */
        @Override
        @WorkerThread
        protected AsyncJob.Result<ResultType> doInBackground(final Void... params) {

            // The state can already be canceled or finished by the time a worker thread picks the
            // task up, and then the job is skipped. That result is dropped anyway, because finish
            // ignores tasks that are no longer executing.
            if (mState == STATE_EXECUTING) {
                try {
                    return AsyncTask.this.doInBackground();
                } catch (CancellationException | InterruptedException | InterruptedIOException e) {
                    return new AsyncJob.Result<>(e);
                } catch (final Exception e) {
                    Assert.ASSERT(e);
                    return new AsyncJob.Result<>(e);
                }
            }

            return new AsyncJob.Result<>(new IllegalStateException());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @MainThread
        protected void onCancelled(final AsyncJob.Result<ResultType> result) {
            // A result returned after the task was canceled is not seen by finishTask, so it is
            // closed here if it is closeable.
            if (mData.mAutoCloseResult && result != null && result.mResult instanceof Closeable) {
                try {
                    ((Closeable)result.mResult).close();
                } catch (final Exception e) {
                    LOGGER.e("Failed to close closeable object", e);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @MainThread
        protected void onPostExecute(final AsyncJob.Result<ResultType> result) {
            Assert.ASSERT(result != null);
            // interrupt is false because the background work has already returned.
            finish((result != null) ? result : new AsyncJob.Result<>(new IllegalArgumentException()), false);
        }
    }

    /**
     * Progress handler
     */
    private final AsyncJob.ProgressHandler<ProgressType> mJobProgressHandler = new AsyncJob.ProgressHandler<ProgressType>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public void postProgress(@NonNull final ProgressType progress) {

            mHandler.post(new Runnable() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void run() {
                    // Progress is posted to the main thread, where it may arrive after a cancel or
                    // finish; in that case it is dropped.
                    if (mState == STATE_EXECUTING) {
                        publishTaskProgress(progress);
                    }
                }
            });
        }
    };

    /**
     * Timeout runnable
     */
    private final Runnable mTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // This runs on the main thread through mHandler. If the task is no longer executing,
            // finish does nothing.
            AsyncTask.this.finish(new AsyncJob.Result<ResultType>(new TimeoutException()), true);
        }
    };
}
