/*
 * Runs submitted actions on one dedicated worker thread that owns an OpenGL ES 2.0 core, and hands
 * that core to each action. Callers on other threads add actions to one of four priority queues
 * under mLock, either without waiting or blocking until the worker has run them. The worker pops
 * from the queues with a guard against starvation and notifies mLock after every action so that
 * blocked callers recheck. start() must come first for anything to run; stop() ends the loop, runs
 * an optional final action on the worker, cancels what is still queued and destroys the core.
 */
package com.telvovia.commonlib.opengl;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;

import java.util.ArrayList;

public class OpenGlThread {

  private static final Log.Logger LOGGER = new Log.Logger(OpenGlThread.class);

  /**
   * These values select a queue in getActionsQueue; lower numbers are served first by
   * popNextAction.
   */
  public static final int PRIORITY_HIGH = 0;
  public static final int PRIORITY_NORMAL = 1;
  public static final int PRIORITY_LOW = 2;
  public static final int PRIORITY_IDLE = 3;

  /**
   * Guards all four queues, mIsStopped and mStopAction, and is the monitor that both the worker
   * and blocked posters wait on.
   */
  private final Object mLock = new Object();
  private final ArrayList<Action> mActionsHighPriority = new ArrayList<>();
  private final ArrayList<Action> mActionsNormalPriority = new ArrayList<>();
  private final ArrayList<Action> mActionsLowPriority = new ArrayList<>();
  private final ArrayList<Action> mActionsIdlePriority = new ArrayList<>();
  private OpenGlCore mOpenGlCore = null;

  private boolean mIsStopped = false;
  private Action mStopAction = null;

  public OpenGlThread() {}

  public void start() {
    mThread.start();
  }

  /**
   * Must be called from another thread, since it joins the worker and a thread joining itself
   * never returns. Only the first call records the action; later calls still wait for the worker
   * to die. The loop repeats join because an interrupt of the calling thread makes join throw
   * before the worker has ended.
   */
  public void stop(Action action) {
    if (!Assert.ASSERT(!isOpenGlThread())) {
      return;
    }

    synchronized (mLock) {
      if (Assert.ASSERT(!mIsStopped)) {
        mIsStopped = true;
        mStopAction = action;
        mLock.notifyAll();
      }
    }

    while (mThread.isAlive()) {
      try {
        mThread.join();
      } catch (Exception ignore) {
      }
    }
  }

  private ArrayList<Action> getActionsQueue(int priority) {
    switch (priority) {
      case PRIORITY_HIGH:
        return mActionsHighPriority;
      case PRIORITY_NORMAL:
        return mActionsNormalPriority;
      case PRIORITY_LOW:
        return mActionsLowPriority;
      case PRIORITY_IDLE:
        return mActionsIdlePriority;
      default:
        // An unknown priority fails the assertion and is queued as idle rather than dropped.
        Assert.ASSERT();
        return mActionsIdlePriority;
    }
  }

  public boolean postAction(Action action) {
    return postAction(action, PRIORITY_NORMAL);
  }

  /**
   * Returns false once stopped, so an action posted after stop() never runs; otherwise it wakes
   * the worker if it is waiting for work.
   */
  public boolean postAction(Action action, int priority) {
    synchronized (mLock) {
      if (mIsStopped) {
        return false;
      }

      final ArrayList<Action> actions = getActionsQueue(priority);
      actions.add(action);

      mLock.notifyAll();
    }
    return true;
  }

  public boolean postActionAndWait(Action action) {
    return postActionAndWait(action, PRIORITY_NORMAL);
  }

  /**
   * Blocks the caller until the worker has run or cancelled the action, and returns true only when
   * it ran. Calling this on the worker itself fails the check and returns false, because the
   * worker could never reach the queued action while blocked here.
   */
  public boolean postActionAndWait(Action action, int priority) {
    synchronized (mLock) {
      if (mIsStopped) {
        return false;
      }

      if (!Assert.ASSERT(!isOpenGlThread())) {
        return false;
      }

      // Each calling thread reuses its own wrapper; this works because the caller stays here until
      // that wrapper has a final result, so the wrapper is never queued twice at once.
      final SynchronizedAction synchronizedAction = mSynchronizedAction.get().initialize(action);

      final ArrayList<Action> actions = getActionsQueue(priority);
      actions.add(synchronizedAction);

      mLock.notifyAll();

      boolean complete = false;
      boolean interrupted = false;

      // mLock.wait releases the lock so the worker can pop and run the action; the worker's
      // notifyAll after each action, or cancelAllActions, wakes this loop to reread the result,
      // and any other wake-up just loops again.
      while (true) {
        final int result = synchronizedAction.getResult();
        if (result != SynchronizedAction.RESULT_NONE) {
          if (result == SynchronizedAction.RESULT_COMPLETE) {
            complete = true;
            break;
          }
          if (result == SynchronizedAction.RESULT_CANCELED) {
            break;
          }
          Assert.ASSERT();
          break;
        }

        try {
          mLock.wait();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }

      if (interrupted) {
        Thread.currentThread().interrupt();
      }

      return complete;
    }
  }

  /**
   * Matches by identity, including blocking posts of the same action, whose wrappers are marked
   * cancelled so their postActionAndWait returns false. An action the worker is already running is
   * not affected.
   */
  public void removeActions(Action action) {
    synchronized (mLock) {
      removeActions(mActionsHighPriority, action);
      removeActions(mActionsNormalPriority, action);
      removeActions(mActionsLowPriority, action);
      removeActions(mActionsIdlePriority, action);
    }
  }

  /**
   * The core is handed out only when the check that the caller is the worker thread passes; any
   * other caller gets null.
   */
  public OpenGlCore getOpenGlCore() {
    return Assert.ASSERT(isOpenGlThread()) ? mOpenGlCore : null;
  }

  /**
   * Walks backwards so that removing at i does not shift elements still to be visited.
   */
  private void removeActions(ArrayList<Action> list, Action action) {
    for (int i = list.size() - 1; i >= 0; --i) {
      final Action queuedAction = list.get(i);
      if (queuedAction == action) {
        list.remove(i);
        continue;
      }
      if (queuedAction instanceof SynchronizedAction) {
        if (((SynchronizedAction) queuedAction).getBaseAction() == action) {
          list.remove(i);
          ((SynchronizedAction) queuedAction).cancel();
        }
      }
    }
  }

  /**
   * Tags are matched by reference in removeActionsWithTag, not by equals.
   */
  public static abstract class ActionWithTag implements Action {

    private final Object mTag;

    public ActionWithTag(Object tag) {
      mTag = tag;
    }
  }

  public void removeActionsWithTag(Object tag) {
    synchronized (mLock) {
      removeActionsWithTag(mActionsHighPriority, tag);
      removeActionsWithTag(mActionsNormalPriority, tag);
      removeActionsWithTag(mActionsLowPriority, tag);
      removeActionsWithTag(mActionsIdlePriority, tag);
    }
  }

  private void removeActionsWithTag(ArrayList<Action> list, Object tag) {
    for (int i = list.size() - 1; i >= 0; --i) {
      final Action queuedAction = list.get(i);
      if ((queuedAction instanceof ActionWithTag) && (((ActionWithTag) queuedAction).mTag == tag)) {
        list.remove(i);
        continue;
      }
      // A blocking post is matched through the action it wraps.
      if (queuedAction instanceof SynchronizedAction) {
        final Action baseAction = ((SynchronizedAction) queuedAction).getBaseAction();
        if ((baseAction instanceof ActionWithTag) && (((ActionWithTag) baseAction).mTag == tag)) {
          list.remove(i);
          ((SynchronizedAction) queuedAction).cancel();
        }
      }
    }
  }

  public boolean isOpenGlThread() {
    return Thread.currentThread() == mThread;
  }

  /**
   * Runs on the worker thread and receives this OpenGlThread and the worker's core.
   */
  public interface Action {
    void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore);
  }

  /**
   * Field initializers run in textual order and the constructor is empty, so this thread exists
   * from construction but only runs after start().
   */
  private final Thread mThread =
      new Thread(OpenGlThread.class.getSimpleName()) {

        // Number of pops in a row a higher queue may win while a lower queue waits.
        private static final int MAX_PRIORITY_COUNTER = 500;
        private int mHighPriorityActionsCounter = 0;
        private int mNormalPriorityActionsCounter = 0;

        // interrupt() does nothing on this thread, so the loop ends only through mIsStopped.
        public void interrupt() {}

        public void run() {
          // The core is created and initialized on the worker itself, and is destroyed at the end
          // of run on the same thread.
          mOpenGlCore = new OpenGlCore();
          mOpenGlCore.initialize(new OpenGlDefaultConfigChooser(), OpenGlVersion.OpenGLES20);

          if (Assert.ASSERT(mOpenGlCore.isInitialized())) {
            boolean isStopped = false;
            while (!isStopped) {
              try {
                Action action = null;
                synchronized (mLock) {
                  if (mIsStopped) {
                    isStopped = true;
                  } else {
                    // Waits only when nothing is queued; every post and stop() notify mLock, and
                    // the stop flag is checked before each pop, so no further queued action runs
                    // once stop is seen.
                    action = popNextAction();

                    if (action == null) {
                      mLock.wait();
                    }
                  }
                }

                // The action runs outside mLock so that posters and stop() are not blocked while
                // it executes; the notify in finally wakes blocked posters even if it throws.
                if (action != null) {
                  try {
                    action.performAction(OpenGlThread.this, mOpenGlCore);
                  } finally {
                    synchronized (mLock) {
                      mLock.notifyAll();
                    }
                  }
                }

              } catch (Exception e) {
                // An exception from an action is logged and the loop goes on with the next action.
                LOGGER.e("OpenGl thread exception", e);
                Assert.ASSERT();
              }
            }

            // Queued actions are cancelled before the stop action runs, so that action is the last
            // one the worker performs before the core is destroyed.
            Action stopAction = null;
            synchronized (mLock) {
              Assert.ASSERT(mIsStopped);
              stopAction = mStopAction;
              cancelAllActions();
            }

            if (stopAction != null) {
              try {
                stopAction.performAction(OpenGlThread.this, mOpenGlCore);
              } catch (Exception e) {
                LOGGER.e("OpenGl thread stop action exception", e);
                Assert.ASSERT();
              }
            }
          } else {
            // If initialization failed, the thread marks itself stopped so that later posts return
            // false and current waiters are released with cancelled results.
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

        // Plain actions are simply dropped; only blocking wrappers are marked so that their
        // waiters finish.
        private void cancelActions(ArrayList<Action> actions) {
          for (Action action : actions) {
            if (action instanceof SynchronizedAction) {
              ((SynchronizedAction) action).cancel();
            }
          }
          actions.clear();
        }

        // Higher priorities go first, but after MAX_PRIORITY_COUNTER actions in a row
        // a lower priority queue gets a turn so it is not starved.
        private Action popNextAction() {
          // Example: with high and normal both queued, each high pop raises the counter; after 500
          // such pops the high test fails, the counter resets, one normal action runs, and high
          // wins again on the next call. The counter also resets whenever no normal or low action
          // is waiting. Idle is never counted, so it runs only when the other three queues are
          // empty.
          final boolean hasHighPriorityActions = !mActionsHighPriority.isEmpty();
          final boolean hasNormalPriorityActions = !mActionsNormalPriority.isEmpty();
          final boolean hasLowPriorityActions = !mActionsLowPriority.isEmpty();
          final boolean hasIdlePriorityActions = !mActionsIdlePriority.isEmpty();

          if (hasHighPriorityActions
              && (!(hasNormalPriorityActions || hasLowPriorityActions)
                  || (mHighPriorityActionsCounter < MAX_PRIORITY_COUNTER))) {
            if (hasNormalPriorityActions || hasLowPriorityActions) {
              ++mHighPriorityActionsCounter;
            } else {
              mHighPriorityActionsCounter = 0;
            }
            return mActionsHighPriority.remove(0);
          }
          mHighPriorityActionsCounter = 0;

          // Normal against low uses the same scheme with its own counter; after 500 normal pops in
          // a row while low waits, one low action gets through.
          if (hasNormalPriorityActions
              && (!hasLowPriorityActions || (mNormalPriorityActionsCounter < MAX_PRIORITY_COUNTER))) {
            if (hasLowPriorityActions) {
              ++mNormalPriorityActionsCounter;
            } else {
              mNormalPriorityActionsCounter = 0;
            }
            return mActionsNormalPriority.remove(0);
          }
          mNormalPriorityActionsCounter = 0;

          if (hasLowPriorityActions) {
            return mActionsLowPriority.remove(0);
          }

          if (hasIdlePriorityActions) {
            return mActionsIdlePriority.remove(0);
          }

          return null;
        }
      };

  /**
   * Wraps an action for postActionAndWait; its result moves once from RESULT_NONE to
   * RESULT_COMPLETE or RESULT_CANCELED, and the waiting thread reads it.
   */
  private class SynchronizedAction implements Action {
    private static final int RESULT_NONE = 0;
    private static final int RESULT_COMPLETE = 1;
    private static final int RESULT_CANCELED = 2;

    private volatile Action mAction = null;
    private volatile int mResult = RESULT_NONE;

    public SynchronizedAction() {}

    /**
     * Resets the wrapper for reuse by the same calling thread.
     */
    public SynchronizedAction initialize(Action action) {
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
     * Cancelling after completion fails the assertion and leaves the result as it is.
     */
    public void cancel() {
      if (Assert.ASSERT(mResult == RESULT_NONE)) {
        mAction = null;
        mResult = RESULT_CANCELED;
      }
    }

    @Override
    public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
      if (Assert.ASSERT(mResult == RESULT_NONE)) {
        try {
          final Action action = mAction;
          if (action != null) {
            action.performAction(openGlThread, openGlCore);
          }
        } finally {
          mAction = null;
          mResult = RESULT_COMPLETE;
        }
      }
    }
  }

  /**
   * One wrapper per posting thread, created on that thread's first blocking post.
   */
  private final ThreadLocal<SynchronizedAction> mSynchronizedAction =
      new ThreadLocal<SynchronizedAction>() {
        @Override
        protected SynchronizedAction initialValue() {
          return new SynchronizedAction();
        }
      };
}
