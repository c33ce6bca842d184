/*
 * Runs one worker thread that creates an OpenGlCore and executes Action objects posted from other
 * threads, one at a time, passing the core to each. The four priority queues, mIsStopped and
 * mStopAction are shared with callers and guarded by mLock. Posting adds to a queue and notifies;
 * the worker pops with popNextAction, runs the action outside the lock, then notifies so blocked
 * postActionAndWait callers can check their result. Queued actions run only after start(). stop()
 * from another thread ends the loop, cancels what is still queued, runs the stop action and
 * destroys the core.
 */
package com.telvovia.commonlib.opengl;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;

import java.util.ArrayList;

public class OpenGlThread {

    private static final Log.Logger LOGGER = new Log.Logger(OpenGlThread.class);

    /**
     * Values accepted by getActionsQueue; a smaller value is served first, see popNextAction.
     */
    public static final int PRIORITY_HIGH = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_LOW = 2;
    public static final int PRIORITY_IDLE = 3;

    private final Object mLock = new Object();
    private final ArrayList<Action> mActionsHighPriority = new ArrayList<Action>();
    private final ArrayList<Action> mActionsNormalPriority = new ArrayList<Action>();
    private final ArrayList<Action> mActionsLowPriority = new ArrayList<Action>();
    private final ArrayList<Action> mActionsIdlePriority = new ArrayList<Action>();

    /**
     * Assigned on the worker thread inside run(), so callers get it through getOpenGlCore on that
     * thread or as the argument each action receives.
     */
    private OpenGlCore mOpenGlCore = null;
    private boolean mIsStopped = false;
    private Action mStopAction = null;

    public void start() {
        mThread.start();
    }

    /**
     * Joining from the worker thread itself would never return, hence the assertion. If the thread
     * was already stopped the action is not stored, but the join still happens.
     */
    public void stop(final Action action) {
        if (Assert.ASSERT(!isOpenGlThread())) {
            synchronized (mLock) {
                if (Assert.ASSERT(!mIsStopped)) {
                    mIsStopped = true;
                    mStopAction = action;
                    mLock.notifyAll();
                }
            }
            // join is retried until the thread has really ended, so stop() returns only after the
            // core has been destroyed.
            while (mThread.isAlive()) {
                try {
                    mThread.join();
                } catch (final Exception e) {
                    // Ignore
                }
            }
        }
    }

    public boolean postAction(final Action action) {
        return postAction(action, PRIORITY_NORMAL);
    }

    /**
     * Returns false once stop has begun or the core failed to initialize; the action is then
     * dropped and never runs.
     */
    public boolean postAction(final Action action, final int priority) {
        synchronized (mLock) {
            if (!mIsStopped) {
                getActionsQueue(priority).add(action);
                mLock.notifyAll();
                return true;
            }
            return false;
        }
    }

    public boolean postActionAndWait(final Action action) {
        return postActionAndWait(action, PRIORITY_NORMAL);
    }

    public boolean postActionAndWait(final Action action, final int priority) {
        synchronized (mLock) {
            if (!mIsStopped && Assert.ASSERT(!isOpenGlThread())) {
                final int RESULT_NONE = 0;
                final int RESULT_COMPLETE = 1;
                final int RESULT_CANCELED = 2;

                // One wrapper per calling thread is enough: the caller blocks until the wrapper
                // leaves RESULT_NONE, and by then it has been popped or removed from its queue, so
                // initialize can reuse it.
                final SynchronizedAction synchronizedAction = mSynchronizedAction.get().initialize(action);

                boolean interrupted = false;

                try {
                    getActionsQueue(priority).add(synchronizedAction);
                    mLock.notifyAll();

                    int result = RESULT_NONE;

                    // wait releases mLock so the worker can pop and run the wrapper. An interrupt
                    // does not end the wait; it is only remembered and restored in the finally
                    // block.
                    while ((result = synchronizedAction.getResult()) == RESULT_NONE) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }

                    // COMPLETE is reported even when the wrapped action threw, because
                    // SynchronizedAction sets it in a finally block.
                    switch (result) {
                        case RESULT_COMPLETE: {
                            return true;
                        }

                        case RESULT_CANCELED: {
                            return false;
                        }

                        default: {
                            Assert.ASSERT();
                            return false;
                        }
                    }
                } finally {
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Matches by identity, including actions wrapped by postActionAndWait; those wrappers are
     * cancelled, so their waiting callers get false.
     */
    public void removeActions(final Action action) {
        synchronized (mLock) {
            removeActions(mActionsHighPriority, action);
            removeActions(mActionsNormalPriority, action);
            removeActions(mActionsLowPriority, action);
            removeActions(mActionsIdlePriority, action);
        }
    }

    public OpenGlCore getOpenGlCore() {
        if (Assert.ASSERT(isOpenGlThread())) {
            return mOpenGlCore;
        }
        return null;
    }

    private void removeActions(final ArrayList<Action> actions,
                               final Action action) {
        // Walking backward keeps the indexes of unvisited items valid after remove(i).
        for (int i = actions.size() - 1; i >= 0; --i) {
            final Action current = actions.get(i);
            if (current == action) {
                actions.remove(i);
            } else if (current instanceof SynchronizedAction) {
                if (((SynchronizedAction)current).getBaseAction() == action) {
                    actions.remove(i);
                    ((SynchronizedAction)current).cancel();
                }
            }
        }
    }

    /**
     * Tags are compared with ==, so only the same tag object matches; a null tag matches actions
     * created with null.
     */
    public void removeActionsWithTag(final Object tag) {
        synchronized (mLock) {
            removeActionsWithTag(mActionsHighPriority, tag);
            removeActionsWithTag(mActionsNormalPriority, tag);
            removeActionsWithTag(mActionsLowPriority, tag);
            removeActionsWithTag(mActionsIdlePriority, tag);
        }
    }


    private void removeActionsWithTag(final ArrayList<Action> actions, final Object tag) {
        for (int i = actions.size() - 1; i >= 0; --i) {
            final Action action = actions.get(i);
            if (action instanceof ActionWithTag) {
                if (((ActionWithTag)action).mTag == tag) {
                    actions.remove(i);
                }
            } else if (action instanceof SynchronizedAction) {
                if (((SynchronizedAction)action).getBaseAction() instanceof ActionWithTag) {
                    final ActionWithTag actionWithTag = (ActionWithTag)((SynchronizedAction)action).getBaseAction();
                    if (actionWithTag.mTag == tag) {
                        actions.remove(i);
                        ((SynchronizedAction)action).cancel();
                    }
                }
            }
        }
    }

    public boolean isOpenGlThread() {
        return (Thread.currentThread() == mThread);
    }

    /**
     * An unknown priority trips an assertion and falls back to the idle queue.
     */
    private ArrayList<Action> getActionsQueue(final int priority) {
        switch (priority) {
            case PRIORITY_HIGH: {
                return mActionsHighPriority;
            }

            case PRIORITY_NORMAL: {
                return mActionsNormalPriority;
            }

            case PRIORITY_LOW: {
                return mActionsLowPriority;
            }

            case PRIORITY_IDLE: {
                return mActionsIdlePriority;
            }

            default: {
                Assert.ASSERT();
                return mActionsIdlePriority;
            }
        }
    }

    public interface Action {
        void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore);
    }

    public static abstract class ActionWithTag implements Action {

        private final Object mTag;

        public ActionWithTag(final Object tag) {
            super();
            mTag = tag;
        }

        @Override
        public abstract void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore);
    }

    /**
     * Wraps an action for postActionAndWait and records its outcome in volatile fields, which the
     * waiting thread reads under mLock after being notified.
     */
    private class SynchronizedAction implements Action {
        private static final int RESULT_NONE = 0;
        private static final int RESULT_COMPLETE = 1;
        private static final int RESULT_CANCELED = 2;

        private volatile Action mAction = null;
        private volatile int mResult = RESULT_NONE;

        public SynchronizedAction initialize(final Action action) {
            mAction = action;
            mResult = RESULT_NONE;
            return this;
        }

        public Action getBaseAction() {
            return mAction;
        }

        public int getResult() {
            return mResult;
        }

        /**
         * Only a pending wrapper can be cancelled; clearing mAction also makes a later
         * performAction run nothing.
         */
        public void cancel() {
            if (Assert.ASSERT(mResult == RESULT_NONE)) {
                mAction = null;
                mResult = RESULT_CANCELED;
            }
        }

        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            if (Assert.ASSERT(mResult == RESULT_NONE)) {
                try {
                    if (mAction != null) {
                        mAction.performAction(openGlThread, openGlCore);
                    }
                } finally {
                    mAction = null;
                    mResult = RESULT_COMPLETE;
                }
            }
        }
    }

    private final Thread mThread = new Thread(OpenGlThread.class.getSimpleName()) {

        private static final int MAX_PRIORITY_COUNTER = 500;

        private int mHighPriorityActionsCounter = 0;
        private int mNormalPriorityActionsCounter = 0;

        // Because this does nothing, the wait in run() ends only through notifyAll.
        @Override
        public void interrupt() {
            // To stop the thread use stop() method
        }

        @Override
        public void run() {
            mOpenGlCore = new OpenGlCore();
            mOpenGlCore.initialize(new OpenGlDefaultConfigChooser(), OpenGlVersion.OpenGLES20);

            // If the core fails to initialize, the worker marks itself stopped and cancels the
            // queues, so later posts return false and waiting callers are released.
            if (Assert.ASSERT(mOpenGlCore.isInitialized())) {
                while (true) {
                    try {
                        Action action = null;
                        synchronized (mLock) {
                            if (mIsStopped) {
                                break;
                            }
                            // The action runs outside the synchronized block, so posting threads
                            // are not held up during GL work.
                            action = popNextAction();
                            if (action == null) {
                                mLock.wait();
                                continue;
                            }
                        }

                        action.performAction(OpenGlThread.this, mOpenGlCore);

                        synchronized (mLock) {
                            mLock.notifyAll();
                        }
                    } catch (final Exception e) {
                        // An exception from an action is logged, and the loop goes on to the next
                        // action.
                        LOGGER.e("OpenGl thread exception", e);
                        Assert.ASSERT();
                        synchronized (mLock) {
                            mLock.notifyAll();
                        }
                    }
                }

                Action stopAction = null;

                // Queued actions are cancelled rather than run; the stop action then runs while
                // the core is still usable, and the core is destroyed last.
                synchronized (mLock) {
                    Assert.ASSERT(mIsStopped);
                    stopAction = mStopAction;

                    cancelAllActions();
                }

                if (stopAction != null) {
                    try {
                        stopAction.performAction(OpenGlThread.this, mOpenGlCore);
                    } catch (final Exception e) {
                        LOGGER.e("OpenGl thread stop action exception", e);
                        Assert.ASSERT();
                    }
                }
            } else {
                synchronized (mLock) {
                    mIsStopped = true;
                    cancelAllActions();
                }
            }

            mOpenGlCore.destroy();
        }

        // The caller must hold mLock. Waiting callers get their SynchronizedAction cancelled and
        // are woken.
        private void cancelAllActions() {
            cancelActions(mActionsHighPriority);
            cancelActions(mActionsNormalPriority);
            cancelActions(mActionsLowPriority);
            cancelActions(mActionsIdlePriority);
            mLock.notifyAll();
        }

        private void cancelActions(final ArrayList<Action> actions) {
            for (final Action action : actions) {
                if (action instanceof SynchronizedAction) {
                    ((SynchronizedAction)action).cancel();
                }
            }
            actions.clear();
        }

        // Call with mLock held. High is served before normal, and normal before low, but a higher
        // queue yields after MAX_PRIORITY_COUNTER pops in a row while a lower one waits. Example:
        // with high and normal both non-empty, 500 high pops raise the counter to 500; the next
        // call fails the check, resets it to 0 and pops one normal action, then high resumes. Idle
        // actions run only when high, normal and low are all empty.
        private Action popNextAction() {
            final boolean hasHighPriorityActions = !mActionsHighPriority.isEmpty();
            final boolean hasNormalPriorityActions = !mActionsNormalPriority.isEmpty();
            final boolean hasLowPriorityActions = !mActionsLowPriority.isEmpty();
            final boolean hasIdlePriorityActions = !mActionsIdlePriority.isEmpty();

            if (hasHighPriorityActions &&
                    (!(hasNormalPriorityActions || hasLowPriorityActions) || (mHighPriorityActionsCounter < MAX_PRIORITY_COUNTER))) {
                // The counter grows only while a lower queue waits, and resets when nothing lower
                // competes.
                if (hasNormalPriorityActions || hasLowPriorityActions) {
                    ++mHighPriorityActionsCounter;
                } else {
                    mHighPriorityActionsCounter = 0;
                }
                return mActionsHighPriority.remove(0);
            } else {
                mHighPriorityActionsCounter = 0;
            }

            if (hasNormalPriorityActions &&
                    (!hasLowPriorityActions || (mNormalPriorityActionsCounter < MAX_PRIORITY_COUNTER))) {
                if (hasLowPriorityActions) {
                    ++mNormalPriorityActionsCounter;
                } else {
                    mNormalPriorityActionsCounter = 0;
                }
                return mActionsNormalPriority.remove(0);
            } else {
                mNormalPriorityActionsCounter = 0;
            }

            if (hasLowPriorityActions) {
                return mActionsLowPriority.remove(0);
            }

            if (hasIdlePriorityActions) {
                return mActionsIdlePriority.remove(0);
            }

            return null;
        }
    };

    private final ThreadLocal<SynchronizedAction> mSynchronizedAction = new ThreadLocal<SynchronizedAction>() {
        @Override
        protected SynchronizedAction initialValue() {
            return new SynchronizedAction();
        }
    };
}
