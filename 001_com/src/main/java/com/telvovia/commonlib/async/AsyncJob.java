/*
 * Runs a unit of work synchronously on the calling thread: execute calls the subclass's doExecute
 * and wraps its value or failure in a Result, while cancellation and interruption are rethrown.
 * Inside doExecute, a job can create a TasksExecutor, which starts AsyncTasks on the main thread
 * and blocks on a latch until they finish, or a JobsExecutor, which runs child AsyncJobs one after
 * another on the same thread. Each executor registers itself with the parent job on construction,
 * so cancelling the job cancels their work. Both executors only accept calls from the thread that
 * is currently inside execute.
 */
package com.telvovia.commonlib.async;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.ArrayWithKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/////////////////////////////////////////////////////////////////////
// AsyncJob

public abstract class AsyncJob<ProgressType, ResultType> {

    private static final Log.Logger LOGGER = new Log.Logger(AsyncJob.class);

    /**
     * Guards mExecutors, which is appended to by executor constructors and walked by cancel,
     * possibly from another thread.
     */
    private final Object mLock = new Object();
    /**
     * Never reset, so once a job is cancelled, every later execute on it throws
     * CancellationException immediately.
     */
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private final ArrayList<Executor> mExecutors = new ArrayList<>();
    /**
     * Set only while execute runs; executors compare mThread with the current thread to confirm
     * they are used from inside doExecute.
     */
    private AsyncTask<?,?> mAsyncTask = null;
    private Thread mThread = null;

    public interface ProgressHandler<ProgressType> {

        void postProgress(@NonNull final ProgressType progress);
    }

    /**
     * Must return a non-null value. Throwing an ordinary exception turns it into a failed Result,
     * while cancellation and interruption exceptions propagate.
     */
    abstract protected @NonNull ResultType doExecute(
            @Nullable final AsyncTask<?,?> asyncTask,
            @Nullable final ProgressHandler<ProgressType> progressHandler) throws Exception;

    /**
     * Hook run after all executors are cancelled; it may run on whichever thread called cancel.
     */
    protected void doCancel(boolean mayInterrupt) {
    }

    @NonNull
    public Result<ResultType> execute(
            @Nullable final AsyncTask<?,?> asyncTask,
            @Nullable final ProgressHandler<ProgressType> progressHandler) throws InterruptedException, InterruptedIOException {
        mAsyncTask = asyncTask;
        mThread = Thread.currentThread();
        Result<ResultType> result = null;
        try {
            if (isCanceled()) {
                throw new CancellationException();
            }
            result = new Result<>(doExecute(mAsyncTask, progressHandler));
        } catch (CancellationException|InterruptedException|InterruptedIOException e) {
            LOGGER.d("AsyncJob interrupted: " + getClass().getSimpleName() );
            throw e;
        } catch (Exception e) {
            LOGGER.e("AsyncJob failed: " + getClass().getSimpleName(), e);
            return new Result<>(e);
        } finally {
            // Cleared so executors kept after execute returns fail their thread check instead of
            // matching a stale thread.
            mAsyncTask = null;
            mThread = null;
        }
        return result;
    }

    public void cancel() {
        cancel(true);
    }

    public void cancel(boolean mayInterrupt) {
        // The flag is raised before executors are walked, so any execute or executeTasks that
        // starts afterwards sees the cancellation. doCancel runs outside the lock.
        mIsCanceled.set(true);
        synchronized (mLock) {
            for (final Executor executor: mExecutors) {
                executor.cancel(mayInterrupt);
            }
        }
        doCancel(mayInterrupt);
    }

    public boolean isCanceled() {
        return mIsCanceled.get();
    }

    /**
     * The exception constructor leaves mResult null and the value constructor leaves mException
     * null; callers test mException to detect failure.
     */
    public static class Result<ResultType> {

        public final @Nullable ResultType mResult;
        public final @Nullable Exception mException;

        public Result(@NonNull Exception exception) {
            mResult = null;
            mException = exception;
        }

        public Result(@Nullable ResultType result) {
            mResult = result;
            mException = null;
        }
    }

    /**
     * Non-static, so each executor is bound to the job that created it and uses that job's lock,
     * thread and cancel flag.
     */
    public abstract class Executor {

        public abstract void cancel(boolean mayInterrupt);
    }

    public class TasksExecutor extends Executor {

        private final ArrayList<AsyncTask<?,?>> mTasks = new ArrayList<>();

        public TasksExecutor() {
            synchronized (mLock) {
                mExecutors.add(this);
            }
        }

        /**
         * Runs on the main thread and waits, which is the same thread that fills mTasks in
         * executeTasks, so the list is only touched there. Listeners are removed before
         * cancelling, so cancelled tasks do not overwrite their placeholder CancellationException
         * results.
         */
        public void cancel(final boolean mayInterrupt) {
            new Runnables.Runnable() {
                @Override
                public void run() {
                    for (final AsyncTask<?,?> externalTask: mTasks) {
                        externalTask.removeListeners(ExecutorTaskListener.class);
                        externalTask.cancel(mayInterrupt);
                    }
                    mTasks.clear();
                }
            }.runOnMainThreadAndWait();
        }

        public @NonNull <ExtProgressType, ExtResultType>
        Result<ExtResultType> executeTask(
                @NonNull final AsyncTask<ExtProgressType, ExtResultType> task,
                final boolean throwOnTaskException
        ) throws Exception {
            // Wraps the single task in an array and reuses the batch path. A missing Result
            // becomes CancellationException if the job was cancelled, otherwise
            // IllegalArgumentException, and is thrown or returned depending on
            // throwOnTaskException.
            @SuppressWarnings("unchecked")
            final AsyncTask<?,?>[] tasks = new AsyncTask[] {task};
            final Results<AsyncTask<?,?>> results = executeTasks(tasks, throwOnTaskException);
            final Result<ExtResultType> result = results.getResult(task);
            if (result != null) {
                return result;
            } else {
                final Exception e = (isCanceled()) ? new CancellationException() : new IllegalArgumentException();
                if (throwOnTaskException) {
                    throw e;
                } else {
                    return new Result<>(e);
                }
            }
        }

        public @NonNull Results<AsyncTask<?,?>> executeTasks(
                @NonNull final List<AsyncTask<?,?>> tasks,
                final boolean throwOnTasksException
        ) throws Exception {
            final AsyncTask<?,?>[] array = new AsyncTask[tasks.size()];
            return executeTasks(tasks.toArray(array), throwOnTasksException);
        }

        public @NonNull Results<AsyncTask<?,?>> executeTasks(
                @NonNull final AsyncTask<?,?>[] tasks,
                final boolean throwOnTasksException
        ) throws Exception {
            final AsyncTasks.Latch latch = new AsyncTasks.Latch(tasks);
            final Results<AsyncTask<?,?>> results = new Results<>();
            final AtomicReference<Exception> exception = new AtomicReference<>();
            final AtomicReference<Exception> tasksException = new AtomicReference<>();
            // A call from any thread other than the one inside execute is recorded as
            // IllegalStateException and thrown at the end, without starting anything.
            if (!Assert.ASSERT(mThread == Thread.currentThread())) {
                exception.set(new IllegalStateException());
            }
            if (exception.get() == null) {
                if (isCanceled()) {
                    exception.set(new CancellationException());
                }
            }
            // Every task starts with a cancellation placeholder. For example, of three tasks where
            // two finish before a cancel, those two get real results and the third keeps the
            // placeholder.
            for (final AsyncTask<?,?> task: tasks) {
                results.put(task, new Result<>(new CancellationException()));
            }

            if ((exception.get() == null) && (tasks.length > 0)) {
                try {
                    new Runnables.ThrowableRunnable() {

                        // Runs as each task finishes and replaces that task's placeholder.
                        // tasksException keeps the most recent failure. With
                        // throwOnTasksException, the first failure cancels the remaining tasks,
                        // which lets the latch wait end early.
                        final ExecutorTaskListener mExecutorTaskListener = new ExecutorTaskListener() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onAsyncTaskFinished(@NonNull final AsyncTask task, @NonNull final Result result) {
                                results.put(task, result);
                                if (result.mException != null) {
                                    tasksException.set(result.mException);
                                    if (throwOnTasksException) {
                                        TasksExecutor.this.cancel(true);
                                    }
                                }
                            }
                        };

                        @Override
                        public void run() throws Exception {
                            // Drops tasks left from an earlier batch so cancel only reaches this
                            // batch.
                            mTasks.clear();
                            // Checked again on the main thread, where cancel() also runs, so a
                            // cancel that arrives after the first check stops the tasks starting.
                            if (isCanceled()) {
                                throw new CancellationException();
                            }
                            for (int i = 0; i < tasks.length; ++i) {
                                final AsyncTask<?,?> task = tasks[i];
                                // Null entries are not started; their placeholder result stays in
                                // results.
                                if (task != null) {
                                    // addListener and execute return the task, so the started task
                                    // is what gets recorded for cancel.
                                    mTasks.add(task.addListener(mExecutorTaskListener).execute());
                                }
                            }
                        }
                    }.runOnMainThreadAndWait();

                    // Blocks this job's thread, not the main thread, on the latch built from the
                    // same task array.
                    latch.waitTasks();

                } catch (Exception e) {
                    exception.set(e);
                }
                // Always runs after the wait or a failure. It cancels any task still running and
                // clears mTasks, but does not cancel the job itself.
                cancel(true);
            }

            // Setup, thread and cancel errors are thrown first. Task failures are thrown only when
            // throwOnTasksException is set; otherwise they stay inside the returned Results.
            CommonUtils.throwException(exception.get());
            if (throwOnTasksException) {
                CommonUtils.throwException(tasksException.get());
            }
            return results;
        }
    }

    public class JobsExecutor extends Executor  {

        /**
         * Shadows the job's lock and guards mJobs only, because cancel can arrive from another
         * thread while jobs run here.
         */
        private final Object mLock = new Object();
        private final ArrayList<AsyncJob<?,?>> mJobs = new ArrayList<>();

        public JobsExecutor() {
            synchronized (AsyncJob.this.mLock) {
                AsyncJob.this.mExecutors.add(this);
            }
        }

        /**
         * Only jobs still in the list are cancelled; a job that has already finished has been
         * removed.
         */
        public void cancel(boolean mayInterrupt) {
            synchronized (mLock) {
                for (AsyncJob<?,?> asyncJob: mJobs) {
                    asyncJob.cancel(mayInterrupt);
                }
            }
        }

        public @NonNull <ExtProgressType, ExtResultType>
        Result<ExtResultType> executeJob(
                @NonNull final AsyncJob<ExtProgressType, ExtResultType> job,
                @Nullable final ProgressHandler<ExtProgressType> progressHandler,
                final boolean throwOnException
        ) throws Exception {
            @SuppressWarnings("unchecked")
            final AsyncJob<?,?>[] tasks = new AsyncJob[] {job};
            @SuppressWarnings("unchecked")
            final ProgressHandler<?>[] progressHandlers = new ProgressHandler[] {progressHandler};
            final Results<AsyncJob<?,?>> results = executeJobs(tasks, progressHandlers, throwOnException);
            final Result<ExtResultType> result = results.getResult(job);
            if (result != null) {
                return result;
            } else {
                final Exception e = (isCanceled()) ? new CancellationException() : new IllegalArgumentException();
                if (throwOnException) {
                    throw e;
                } else {
                    return new Result<>(e);
                }
            }
        }

        public @NonNull Results<AsyncJob<?,?>> executeJobs(
                @NonNull final List<AsyncJob<?,?>> jobs,
                @Nullable final List<ProgressHandler<?>> progressHandlers,
                final boolean throwOnException
        ) throws Exception {
            final AsyncJob<?,?>[] array = new AsyncJob[jobs.size()];
            // The handler list may be null or shorter than the job list; missing positions resolve
            // to null later.
            final ProgressHandler<?>[] progressHandlersArray = (progressHandlers != null) ? progressHandlers.toArray(new ProgressHandler[0]) : null;
            return executeJobs(jobs.toArray(array), progressHandlersArray, throwOnException);
        }

        public @NonNull Results<AsyncJob<?,?>> executeJobs(
                @NonNull final AsyncJob<?,?>[] jobs,
                @Nullable final ProgressHandler<?>[] progressHandlers,
                boolean throwOnException
        ) throws Exception {
            // Unlike TasksExecutor, a wrong-thread call throws here straight away.
            if (!Assert.ASSERT(AsyncJob.this.mThread == Thread.currentThread())) {
                throw new IllegalStateException();
            }
            final Results<AsyncJob<?,?>> results = new Results<>();
            if (jobs.length > 0) {
                synchronized (mLock) {
                    // The whole batch is listed before any job starts, so a cancel during job 0
                    // also cancels jobs 1..n. Those jobs then throw CancellationException from
                    // their own execute.
                    mJobs.clear();
                    mJobs.addAll(Arrays.asList(jobs));
                }

                try {
                    for (int i = 0; i < jobs.length; ++i) {
                        @SuppressWarnings("rawtypes") final AsyncJob job = jobs[i];
                        @SuppressWarnings("unchecked") final ProgressHandler<Object> progressHandler 
                                = (progressHandlers != null) ? (i < progressHandlers.length) ? (ProgressHandler<Object>) progressHandlers[i] : null : null;
                        // Jobs run in order on this thread. With throwOnException, the first
                        // failure propagates, the remaining jobs never run, and the finally block
                        // still empties the list.
                        results.put(job, doExecuteJob(job, progressHandler, throwOnException));
                    }
                } finally {
                    synchronized (mLock) {
                        mJobs.clear();
                    }
                }
            }
            return results;
        }

        private @NonNull <ExtProgressType, ExtResultType>
        Result<ExtResultType> doExecuteJob(
                @NonNull final AsyncJob<ExtProgressType, ExtResultType> job,
                @Nullable final ProgressHandler<ExtProgressType> progressHandler,
                boolean throwOnException
        ) throws Exception {
            try {
                if (!Assert.ASSERT(AsyncJob.this.mThread == Thread.currentThread())) {
                    final Exception e = new IllegalStateException();
                    if (throwOnException) {
                        throw e;
                    } else {
                        return new Result<>(e);
                    }
                }
                // A cancelled parent does not start the child; the cancellation is thrown or
                // returned according to throwOnException.
                if (AsyncJob.this.isCanceled()) {
                    final Exception e = new CancellationException();
                    if (throwOnException) {
                        throw e;
                    } else {
                        return new Result<>(e);
                    }
                }

                // The child runs on this same thread and is given the parent's AsyncTask.
                // Interruption or cancellation inside it propagates out of this method.
                final Result<ExtResultType> result = job.execute(AsyncJob.this.mAsyncTask, progressHandler);

                synchronized (mLock) {
                    // Removed once finished so a later cancel does not reach it; the finally block
                    // repeats the removal for paths that throw.
                    mJobs.remove(job);
                }

                // With throwOnException, a child's failed Result is rethrown instead of being
                // returned.
                if (result.mException != null) {
                    if (throwOnException) {
                        throw result.mException;
                    }
                }
                return result;

            } finally {
                synchronized (mLock) {
                    mJobs.remove(job);
                }
            }
        }
    }

    /**
     * Maps each task or job to its Result. The constructor and put are private, so only the
     * executors fill it.
     */
    public static class Results<Key> {

        private final ArrayWithKey<Key, Result<?>> mResults = new ArrayWithKey<>();

        private Results() {
        }

        private void put(final @NonNull Key key, final @NonNull Result<?> result) {
            mResults.put(key, result);
        }

        @Nullable
        public <ResultType>
        Result<ResultType> getResult(final @NonNull Key key) {
            //noinspection unchecked
            return (Result<ResultType>) mResults.findItemByKey(key);
        }

        /**
         * Returns null both when the key is missing and when the stored Result holds an exception.
         */
        @Nullable
        public <ResultType>
        ResultType getUnboxedResult(final @NonNull Key key) {
            //noinspection unchecked
            final Result<ResultType> result = (Result<ResultType>) mResults.findItemByKey(key);
            return (result != null) ? result.mResult : null;
        }
    }

    /**
     * A distinct class, so TasksExecutor.cancel can strip exactly the listeners it added via
     * removeListeners(ExecutorTaskListener.class).
     */
    private static class ExecutorTaskListener<ProgressType, ResultType>
            extends AsyncTask.ListenerImpl<ProgressType, ResultType> {
    }
}
