/*
 * Runs database work on one dedicated background thread, which opens the database through the
 * provider and then takes queued actions in order, first in first out. Callers add actions with
 * postAction, which returns at once, or with postActionAndWait, which blocks until the action has
 * run or been removed. All queue access, and every wait and notify, goes through mLock. Each
 * calling thread reuses one wrapper from a ThreadLocal to learn whether its own waited-on action
 * finished. The worker notifies mLock after each action, and that wakes the waiters.
 */
package com.telvovia.commonlib.database;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;

import java.util.ArrayList;

public class DatabaseThread<T extends Database> {

    /**
     * Logger for exceptions thrown by actions on the worker thread.
     */
    private static final Log.Logger LOGGER = new Log.Logger(DatabaseThread.class);

    private final Object mLock = new Object();
    private final Database.Provider<T> mProvider;
    /**
     * Pending actions, guarded by mLock; the worker removes from index 0, so actions run in
     * posting order.
     */
    private final ArrayList<Action<T>> mActions = new ArrayList<Action<T>>();

    public DatabaseThread(Database.Provider<T> provider) {
        // Assigned before the thread starts because run() reads mProvider first. Field
        // initializers, including mThread, have already run at this point.
        mProvider = provider;
        mThread.start();
    }

    /**
     * Queues the action and wakes the worker if it is idle. Always returns true.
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
            boolean isSuccess = false;
            boolean wasInterrupted = false;
            // The wrapper is this calling thread's single reused instance. Reusing it works
            // because this method does not return until the wrapper has left RESULT_NONE.
            final SynchronizedAction<T> actionWrapper = mSynchronizedAction.get().initialize(action);
            mActions.add(actionWrapper);
            mLock.notifyAll();
            // notifyAll wakes every waiter after any action, so each waiter re-checks its own
            // wrapper and sleeps again until that one has a result.
            for (;;) {
                final int result = actionWrapper.getResult();
                if (result == SynchronizedAction.RESULT_NONE) {
                    try {
                        // wait() releases mLock, which lets the worker take the queued wrapper and
                        // later notify.
                        mLock.wait();
                    } catch (final InterruptedException e) {
                        // An interrupt does not end the wait. It is only recorded, so the caller
                        // still learns the real outcome.
                        wasInterrupted = true;
                    }
                    continue;
                }

                if (result == SynchronizedAction.RESULT_COMPLETE) {
                    isSuccess = true;
                } else if (result == SynchronizedAction.RESULT_CANCELED) {
                    isSuccess = false;
                } else {
                    Assert.ASSERT();
                }

                break;
            }


            // Restores the interrupt flag that the caught InterruptedException cleared, so callers
            // further up can still see it.
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
            return isSuccess;
        }
    }

    /**
     * Walks from the end so that removing an index does not shift entries not yet checked. It
     * compares by identity and removes every match.
     */
    public void removeActions(Action<T> action) {
        synchronized (mLock) {
            for (int i = mActions.size() - 1; i >= 0; i--) {
                final Action<T> checkAction = mActions.get(i);
                if (checkAction == action) {
                    mActions.remove(i);
                    continue;
                }

                if (checkAction instanceof SynchronizedAction) {
                    if (((SynchronizedAction) checkAction).getBaseAction() == action) {
                        ((SynchronizedAction) checkAction).cancel();
                        mActions.remove(i);
                        mLock.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Matches tags by reference. A tagged action that does not match is skipped by the continue
     * without a wrapper check, because a wrapper is never an ActionWithTag.
     */
    public void removeActionsWithTag(Object tag) {
        synchronized (mLock) {
            for (int i = mActions.size() - 1; i >= 0; i--) {
                final Action<T> checkAction = mActions.get(i);
                if (checkAction instanceof ActionWithTag) {
                    if (((ActionWithTag) checkAction).mTag == tag) {
                        mActions.remove(i);
                    }
                    continue;
                }

                if (checkAction instanceof SynchronizedAction) {
                    if (((SynchronizedAction) checkAction).getBaseAction() instanceof ActionWithTag) {
                        if (((ActionWithTag) ((SynchronizedAction) checkAction).getBaseAction()).mTag == tag) {
                            ((SynchronizedAction) checkAction).cancel();
                            mActions.remove(i);
                            mLock.notifyAll();
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when called from inside an action that this instance's worker is running.
     */
    public boolean isDatabaseThread() {
        return (Thread.currentThread() == mThread);
    }

    /**
     * Runs on the worker thread with the database opened by the provider.
     */
    public interface Action<T extends Database> {
        public void performAction(DatabaseThread databaseThread, T database);
    }

    /**
     * Base class for actions that removeActionsWithTag can remove as a group by their tag object.
     */
    public static abstract class ActionWithTag<T extends Database> implements Action<T> {
        @SuppressWarnings("FieldCanBeLocal")
        private final Object mTag;
        public ActionWithTag(Object tag) {
            mTag = tag;
        }
    }

    private final Thread mThread = new Thread(DatabaseThread.class.getSimpleName()) {
        @Override
        public void interrupt() {

        }

        @Override
        public void run() {
            // With no provider, or a null database, no action is ever run.
            final T database = (mProvider != null ? mProvider.openDatabase(Application.getInstance()) : null);
            if (database != null) {
                for (;;) {
                    try {
                        Action<T> action = null;
                        synchronized (mLock) {
                            // Takes the oldest action, or waits while holding nothing in the
                            // queue. After waking it loops to check the queue again.
                            action = (!mActions.isEmpty() ? mActions.remove(0) : null);
                            if (action == null) {
                                mLock.wait();
                                continue;
                            }
                        }
                        try {
                            action.performAction(DatabaseThread.this, database);
                        } finally {
                            synchronized (mLock) {
                                // Notifies even when the action throws, so waiters in
                                // postActionAndWait re-check their wrapper results.
                                mLock.notifyAll();
                            }
                        }
                    } catch (final InterruptedException e) {
                        break;
                    } catch (final Exception e) {
                        // Any other exception from an action is logged and the loop goes on with
                        // the next action.
                        LOGGER.e("Database thread exception", e);
                        Assert.ASSERT();
                    }
                }
            } else {
                Assert.ASSERT();
            }
        }
    };

    /**
     * Wraps an action posted by postActionAndWait and records whether it completed or was
     * canceled. Its fields are volatile, and waiters read them under mLock.
     */
    private static class SynchronizedAction<T extends Database> implements Action<T> {

        private static final int RESULT_NONE = 0;
        private static final int RESULT_COMPLETE = 1;
        private static final int RESULT_CANCELED = 2;

        private volatile Action<T> mAction = null;
        private volatile int mResult = RESULT_NONE;

        /**
         * Resets the reused wrapper for a new action and returns it for chaining.
         */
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

        public void cancel() {
            // Cancels only an action that has not yet finished. It drops the reference to the
            // wrapped action.
            if (Assert.ASSERT(mResult == RESULT_NONE)) {
                mAction = null;
                mResult = RESULT_CANCELED;
            }
        }

        @Override
        public void performAction(DatabaseThread databaseThread, T database) {
            // The finally block sets COMPLETE even when the wrapped action throws, so the waiter
            // still returns true.
            if (Assert.ASSERT(mResult == RESULT_NONE)) {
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

    /**
     * One wrapper per calling thread, created lazily on first use.
     */
    private final ThreadLocal<SynchronizedAction<T>> mSynchronizedAction = new ThreadLocal<SynchronizedAction<T>>() {
        @Override
        protected SynchronizedAction<T> initialValue() {
            return new SynchronizedAction<T>();
        }
    };
}
