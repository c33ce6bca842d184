/*
 * Keeps a main-thread registry of executing AsyncTask objects keyed by their uuid, and reports
 * each addition and removal to weakly held listeners. The lookup, listener and cancel helpers all
 * go through findTask, so they only see tasks whose state is STATE_EXECUTING. The nested Latch
 * lets a background thread block until a given set of tasks has left the registry. It checks the
 * registry on the main thread, sleeps on a lock, and is woken by its own listener whenever a task
 * is removed.
 */
package com.telvovia.commonlib.async;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.ArrayWithLongKey;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.LongArrayList;
import com.telvovia.commonlib.utils.Runnables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncTasks {

    /**
     * Callbacks fired by addTask and removeTask. Listeners are held through WeakReference, so a
     * caller must keep its own strong reference or the listener stops receiving calls.
     */
    public interface Listener {

        public void onTaskAdded(@NonNull AsyncTask<?, ?> task);

        public void onTaskRemoved(@NonNull AsyncTask<?, ?> task);

    }

    public interface Iterator {

        /**
         * Iteration callback.
         *
         * @param task Current task.
         * @return Should return true to continue iteration.
         */
        public boolean onIteration(@NonNull AsyncTask<?, ?> task);

    }

    public static class Latch {

        /**
         * Upper bound in milliseconds on each wait, so the running check repeats at least once a
         * second even if no removal notification arrives.
         */
        private static final int ABNORMAL_WAIT_TIMEOUT = 1000;

        private final long[] mTaskUuids;
        private final Object mWaitTasksLock = new Object();
        /**
         * Incremented on every task removal while the latch listens; waitTasks compares it with
         * its own last-seen value to tell whether a removal happened since the previous running
         * check.
         */
        private final AtomicLong mWaitTasksChangeId = new AtomicLong(0);

        public Latch(@NonNull final AsyncTask<?, ?>... tasks) {
            this(asyncTasksToUuids(tasks));
        }

        public Latch(@NonNull final long... uuids) {
            // Copies the array so later changes to the caller's array don't alter the set of tasks
            // being waited on.
            mTaskUuids = Arrays.copyOf(uuids, uuids.length);
        }

        @NonNull
        private static long[] asyncTasksToUuids(@NonNull final AsyncTask<?, ?>... tasks) {
            final LongArrayList uuids = new LongArrayList();
            // Null entries are skipped, so a latch built only from nulls has no uuids and
            // waitTasks returns at once.
            for (int i = 0; i < tasks.length; ++i) {
                final AsyncTask<?, ?> task = tasks[i];
                if (task != null) {
                    uuids.add(task.getUuid());
                }
            }
            return uuids.toArray();
        }

        public void waitTasks() throws Exception {
            // Refuses to run on the main thread, because the loop blocks this thread while the
            // running checks and the removal callbacks need the main thread.
            if (!Assert.ASSERT(Thread.currentThread() != Looper.getMainLooper().getThread())) {
                return;
            }

            if (mTaskUuids.length <= 0) {
                return;
            }

            final AtomicBoolean isRunning = new AtomicBoolean(false);
            final AtomicLong changeId = new AtomicLong(0);

            new Runnables.ThrowableRunnable() {
                @Override
                public void run() throws Exception {
                    // The listener is registered before the first check, so a removal that lands
                    // between a check and the wait still bumps the change counter.
                    AsyncTasks.getInstance().addListener(mAsyncTasksListener);
                }
            }.runOnMainThreadAndWait();

            while (true) {
                new Runnables.ThrowableRunnable() {
                    @Override
                    public void run() throws Exception {
                        isRunning.set(false);
                        for (long uuid : mTaskUuids) {
                            // getInstance asserts the main thread, which is why this check is
                            // posted with runOnMainThreadAndWait instead of being run here.
                            if (AsyncTasks.getInstance().isTaskRunning(uuid)) {
                                isRunning.set(true);
                                break;
                            }
                        }
                    }
                }.runOnMainThreadAndWait();

                // Leaves once none of the uuids belongs to an executing task; for uuids 5 and 7
                // the loop keeps going while either one is still registered.
                if (!isRunning.get()) {
                    break;
                }

                synchronized (mWaitTasksLock) {
                    // Sleeps only if no removal has happened since the last seen counter value.
                    // Example: counter 0 and local 0, so it waits; a removal makes the counter 1
                    // and notifies; if a task is still running, the next pass sees 0 against 1,
                    // records 1 and rechecks without sleeping.
                    if (changeId.get() == mWaitTasksChangeId.get()) {
                        mWaitTasksLock.wait(ABNORMAL_WAIT_TIMEOUT);
                    } else {
                        changeId.set(mWaitTasksChangeId.get());
                    }
                }
            }

            new Runnables.ThrowableRunnable() {
                @Override
                public void run() throws Exception {
                    AsyncTasks.getInstance().removeListener(mAsyncTasksListener);
                }
            }.runOnMainThreadAndWait();
        }

        /**
         * Kept as a field so the weakly registered listener stays reachable for the whole wait.
         * Additions are ignored because only a removal can end the wait.
         */
        private final Listener mAsyncTasksListener = new Listener() {

            @Override
            public void onTaskAdded(@NonNull AsyncTask<?, ?> task) {
                // Do nothing
            }

            @Override
            public void onTaskRemoved(@NonNull AsyncTask<?, ?> task) {
                synchronized (mWaitTasksLock) {
                    mWaitTasksChangeId.incrementAndGet();
                    mWaitTasksLock.notifyAll();
                }
            }

        };

    }

    /**
     * Created when the class loads, and the constructor asserts the main thread, so the class
     * should first be touched on the main thread.
     */
    private static final AsyncTasks INSTANCE = new AsyncTasks();

    private final ArrayWithLongKey<AsyncTask<?, ?>> mTasks = new ArrayWithLongKey<>();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    @NonNull
    public static AsyncTasks getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    private AsyncTasks() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mTasks.setIsKeyIndexingEnabled(true);
    }

    public void addListener(@NonNull Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(@NonNull Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /*package*/ void addTask(@NonNull AsyncTask<?, ?> task) {
        // Accepts only tasks that have a non-zero uuid and are already executing; otherwise
        // nothing is stored and no listener is told.
        if (!Assert.ASSERT(task.getUuid() != 0 && task.getState() == AsyncTask.STATE_EXECUTING)) {
            return;
        }
        mTasks.put(task.getUuid(), task);
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskAdded(task);
            }
        }
    }

    /*package*/ @Nullable AsyncTask<?, ?> removeTask(final long uuid) {
        // Listeners hear of the removal only when a task with this uuid was actually stored; an
        // unknown uuid just returns null.
        final AsyncTask<?, ?> task = mTasks.removeByKey(uuid);
        if (task != null) {
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTaskRemoved(task);
                }
            }
        }
        return task;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <ProgressType, ResultType> AsyncTask<ProgressType, ResultType> findTask(long uuid) {
        // The cast is unchecked, so the type arguments are not verified. A stored task that is not
        // in STATE_EXECUTING fails the assertion and is reported as absent.
        final AsyncTask<ProgressType, ResultType> task =
                (AsyncTask<ProgressType, ResultType>) mTasks.findItemByKey(uuid);
        if (task != null && Assert.ASSERT(task.getState() == AsyncTask.STATE_EXECUTING)) {
            return task;
        }
        return null;
    }

    @Nullable
    public <ProgressType, ResultType> AsyncTask<ProgressType, ResultType> findTask(
            long uuid,
            @Nullable Class<? extends AsyncTask<ProgressType, ResultType>> taskClass) {
        final AsyncTask<ProgressType, ResultType> task = findTask(uuid);
        if (task != null) {
            // A null class skips the type check; a task of another class yields null rather than a
            // cast error.
            if (taskClass != null) {
                return taskClass.isInstance(task) ? taskClass.cast(task) : null;
            }
            return task;
        }
        return null;
    }

    @Nullable
    public <ProgressType, ResultType, T extends AsyncJob<?, ?>> T findTaskJob(final long taskUuid) {
        final AsyncTask<ProgressType, ResultType> task = findTask(taskUuid);
        if (task != null) {
            return (T) task.getJob();
        }
        return null;
    }

    @Nullable
    public <T extends AsyncJob<?, ?>> T findTaskJob(final long taskUuid, @NonNull Class<? extends T> jobClass) {
        final AsyncJob job = findTaskJob(taskUuid);
        if (job != null) {
            // Returns null when the job is not an instance of jobClass.
            return jobClass.isInstance(job) ? jobClass.cast(job) : null;
        }
        return null;
    }

    public boolean isTaskRunning(final long uuid) {
        return findTask(uuid) != null;
    }

    public <ProgressType, ResultType> boolean addTaskListener(
            final long uuid,
            @NonNull AsyncTask.Listener<ProgressType, ResultType> listener) {
        final AsyncTask<ProgressType, ResultType> task = findTask(uuid);
        // Returns false when no executing task has this uuid, in which case the listener was not
        // attached.
        if (task != null) {
            task.addListener(listener);
            return true;
        }
        return false;
    }

    public <ProgressType, ResultType> boolean removeTaskListener(
            final long uuid,
            @NonNull AsyncTask.Listener<ProgressType, ResultType> listener) {
        final AsyncTask<ProgressType, ResultType> task = findTask(uuid);
        if (task != null) {
            task.removeListener(listener);
            return true;
        }
        return false;
    }

    public <ProgressType, ResultType, ListenerType extends AsyncTask.Listener<?, ?>> boolean removeTaskListeners(
            final long uuid,
            @Nullable Class<ListenerType> listenersClass) {
        final AsyncTask<ProgressType, ResultType> task = findTask(uuid);
        if (task != null) {
            task.removeListeners(listenersClass);
            return true;
        }
        return false;
    }

    public void cancelTask(final long uuid) {
        // Interrupts the task by default.
        cancelTask(uuid, true);
    }

    public void cancelTask(final long uuid, boolean interrupt) {
        final AsyncTask<?, ?> task = findTask(uuid);
        if (task != null) {
            task.cancel(interrupt);
        }
    }

    public void iterateOverTasks(@NonNull Iterator iterator) {
        // Copies the executing tasks first, so callbacks that add or remove tasks don't change the
        // collection being walked.
        final ArrayList<AsyncTask<?, ?>> tasks = new ArrayList<>(mTasks.getSize());
        for (int i = 0; i < mTasks.getSize(); ++i) {
            final AsyncTask<?, ?> task = mTasks.getItemAt(i);
            if (Assert.ASSERT(task.getState() == AsyncTask.STATE_EXECUTING)) {
                tasks.add(task);
            }
        }
        for (AsyncTask<?, ?> task : tasks) {
            // State is checked again because a task may stop executing during an earlier callback.
            // A false return from the iterator stops the walk.
            if (task.getState() == AsyncTask.STATE_EXECUTING && !iterator.onIteration(task)) {
                break;
            }
        }
    }

}
