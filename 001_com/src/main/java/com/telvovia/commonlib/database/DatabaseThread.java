/*
 * Runs one background worker thread that opens a database from the provider and then executes
 * queued actions against it one at a time, oldest first. Callers enqueue with postAction, which
 * returns at once, or with postActionAndWait, which wraps the action in a per-thread
 * SynchronizedAction and blocks until the worker marks it complete or a remove call cancels it.
 * The queue, every wait and every notify use the single mLock monitor. The worker notifies after
 * each action so that blocked callers can recheck their own result.
 */
package com.telvovia.commonlib.database;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;

import java.util.ArrayList;

public class DatabaseThread<T extends Database> {

    /**
     * Runs on the worker thread and receives the owning DatabaseThread together with the database
     * opened there.
     */
    public interface Action<T extends Database> {
        void performAction(DatabaseThread databaseThread, T database);
    }

    private final static Log.Logger mLogger = new Log.Logger(DatabaseThread.class);

    /**
     * Guards mActions and is the monitor for every wait and notify between posting threads and the
     * worker.
     */
    private final Object mLock = new Object();
    private final ArrayList<Action<T>> mActions = new ArrayList<>();
    private final Database.Provider<T> mProvider;

    public DatabaseThread(Database.Provider<T> provider) {
        mProvider = provider;
        // Field initializers, including mThread and mSynchronizedAction declared further down, run
        // before this constructor body, so the thread already exists when it is started here.
        mThread.start();
    }

    /**
     * Always returns true. The action runs later on the worker, and any exception it throws is
     * logged there, not reported to the caller.
     */
    public boolean postAction(Action<T> action) {
        synchronized (mLock) {
            mActions.add(action);
            mLock.notifyAll();
        }
        return true;
    }

    public boolean postActionAndWait(Action<T> action) {
        synchronized (mLock) {
            // Each calling thread reuses its own SynchronizedAction. initialize resets it to
            // RESULT_NONE, and one wrapper per thread is enough because the caller stays in this
            // method until that wrapper is resolved.
            final SynchronizedAction<T> synchronizedAction = mSynchronizedAction.get().initialize(action);
            boolean interrupted = false;
            boolean result = false;

            mActions.add(synchronizedAction);
            mLock.notifyAll();

            // Loops because notifyAll fires after every action, not just this one; only a result
            // other than RESULT_NONE ends the wait.
            while (true) {
                final int actionResult = synchronizedAction.getResult();
                if (actionResult != SynchronizedAction.RESULT_NONE) {
                    if (actionResult == SynchronizedAction.RESULT_COMPLETE) {
                        // Also reached when the wrapped action threw, since SynchronizedAction
                        // sets RESULT_COMPLETE in a finally block.
                        result = true;
                    } else if (actionResult == SynchronizedAction.RESULT_CANCELED) {
                        result = false;
                    } else {
                        Assert.ASSERT();
                    }
                    break;
                }

                try {
                    // wait releases mLock, which lets the worker dequeue and run the action in the
                    // meantime.
                    mLock.wait();
                } catch (InterruptedException ignored) {
                    // An interrupt does not abort the wait; it is remembered and re-raised on this
                    // thread after the result arrives.
                    interrupted = true;
                }
            }

            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            return result;
        }
    }

    public void removeActions(Action<T> action) {
        synchronized (mLock) {
            // Walks backwards so that removing index i does not shift entries not yet visited.
            // Matching is by identity, so equal but distinct action objects stay queued.
            for (int i = mActions.size() - 1; i >= 0; i--) {
                final Action<T> a = mActions.get(i);
                if (a == action) {
                    mActions.remove(i);
                } else if (a instanceof SynchronizedAction) {
                    if (((SynchronizedAction<T>) a).getBaseAction() == action) {
                        mActions.remove(i);
                        ((SynchronizedAction<T>) a).cancel();
                        mLock.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Tags are compared with ==, so only the same tag object matches; a null tag matches actions
     * built with null.
     */
    public void removeActionsWithTag(Object tag) {
        synchronized (mLock) {
            for (int i = mActions.size() - 1; i >= 0; i--) {
                final Action<T> a = mActions.get(i);
                if (a instanceof ActionWithTag<?>) {
                    if (((ActionWithTag<?>) a).mTag == tag) {
                        mActions.remove(i);
                    }
                } else if (a instanceof SynchronizedAction<?>) {
                    if ((((SynchronizedAction<?>) a).getBaseAction() instanceof ActionWithTag<?>)
                            && ((ActionWithTag<?>) ((SynchronizedAction<?>) a).getBaseAction()).mTag == tag) {
                        mActions.remove(i);
                        ((SynchronizedAction<?>) a).cancel();
                        mLock.notifyAll();
                    }
                }
            }
        }
    }

    public boolean isDatabaseThread() {
        return Thread.currentThread() == mThread;
    }

    private final Thread mThread = new Thread(DatabaseThread.class.getSimpleName()) {

        // Does not call super, so interrupt() on this thread neither sets its interrupt flag nor
        // breaks it out of mLock.wait().
        @Override
        public void interrupt() {
            //	Nothing to do
        }

        @Override
        public void run() {
            // The database is opened on the worker itself. Without a provider or an opened
            // database, the thread returns before taking any action.
            final T database = (mProvider != null) ? mProvider.openDatabase(Application.getInstance()) : null;
            if (database == null) {
                Assert.ASSERT();
                return;
            }

            while (true) {
                try {
                    Action<T> action = null;

                    synchronized (mLock) {
                        // The action is taken under the lock but run after the lock is released,
                        // so posting and removing are not blocked while an action executes.
                        if (!mActions.isEmpty()) {
                            action = mActions.remove(0);
                        }
                        if (action == null) {
                            mLock.wait();
                            continue;
                        }
                    }

                    action.performAction(DatabaseThread.this, database);

                    synchronized (mLock) {
                        mLock.notifyAll();
                    }

                } catch (InterruptedException ignored) {
                    break;
                } catch (Exception e) {
                    // Notifies here too, because the notify after performAction is skipped when
                    // the action throws. The loop then goes on with the next action.
                    synchronized (mLock) {
                        mLock.notifyAll();
                    }
                    mLogger.e("Database thread exception", e);
                    Assert.ASSERT();
                }
            }
        }
    };

    private final ThreadLocal<SynchronizedAction<T>> mSynchronizedAction = new ThreadLocal<SynchronizedAction<T>>() {
        @Override
        protected SynchronizedAction<T> initialValue() {
            return new SynchronizedAction<>();
        }
    };

    public abstract static class ActionWithTag<T extends Database> implements Action<T> {
        private final Object mTag;

        public ActionWithTag(Object tag) {
            mTag = tag;
        }
    }

    /**
     * Wrapper used by postActionAndWait. Its volatile fields are written by the worker or by a
     * remove call and read by the waiting caller.
     */
    private static class SynchronizedAction<T extends Database> implements Action<T> {

        private static final int RESULT_NONE = 0;
        private static final int RESULT_COMPLETE = 1;
        private static final int RESULT_CANCELED = 2;

        private volatile Action<T> mAction = null;
        private volatile int mResult = RESULT_NONE;

        public SynchronizedAction() {
            //	Nothing to do
        }

        public SynchronizedAction<T> initialize(Action<T> action) {
            mAction = action;
            mResult = RESULT_NONE;
            return this;
        }

        public Action<T> getBaseAction() {
            return mAction;
        }

        public int getResult() {
            return mResult;
        }

        /**
         * Only moves out of RESULT_NONE. Clearing mAction means that a later performAction would
         * run nothing.
         */
        public void cancel() {
            if (!Assert.ASSERT(mResult == RESULT_NONE)) {
                return;
            }
            mAction = null;
            mResult = RESULT_CANCELED;
        }

        @Override
        public void performAction(DatabaseThread databaseThread, T database) {
            if (!Assert.ASSERT(mResult == RESULT_NONE)) {
                return;
            }
            // The finally block marks the wrapper complete even if the base action throws, so the
            // waiting caller is still released.
            try {
                if (mAction != null) {
                    mAction.performAction(databaseThread, database);
                }
            } finally {
                mAction = null;
                mResult = RESULT_COMPLETE;
            }
        }
    }
}
