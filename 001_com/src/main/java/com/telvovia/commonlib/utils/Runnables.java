/*
 * Lets a caller run a block on a Handler's thread and block until it finishes, and schedules
 * repeating work with a delay chosen per iteration. Runnable swallows failures from its block,
 * while ThrowableRunnable carries them back to the waiting thread. Both run the block inline when
 * the caller is already on the target Looper's thread. IterativeRunnable posts itself to its
 * Handler again each time it runs and takes the next delay from getDelay.
 */
package com.telvovia.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class Runnables {

    /**
     * Shared handler for the main Looper, used by the runOnMainThreadAndWait variants.
     */
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    public static abstract class Runnable {

        public abstract void run();

        public boolean runOnMainThreadAndWait() {
            return runOnHandlerThreadAndWait(MAIN_THREAD_HANDLER, false, 0);
        }

        public boolean runOnThreadAndWait(Handler handler) {
            return runOnHandlerThreadAndWait(handler, false, 0);
        }

        public boolean runOnThreadAndWait(Handler handler, boolean postAtFrontOfQueue) {
            return runOnHandlerThreadAndWait(handler, postAtFrontOfQueue, 0);
        }

        public boolean runOnHandlerThreadAndWait(final Handler handler, final boolean postAtFrontOfQueue, final long timeout) {
            // The inline run is required here: posting and then waiting on the handler's own
            // thread would block the only thread able to run the task.
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                run();
                return true;
            }
            try {
                final CountDownLatch latch = new CountDownLatch(1);

                final java.lang.Runnable runnable = new java.lang.Runnable() {
                    @Override
                    public void run() {
                        try {
                            Runnable.this.run();
                        } catch (Exception e) {
                            Assert.ASSERT(e);
                        } finally {
                            // Counted down in finally so the waiting thread is released even when
                            // run throws; the exception is only passed to Assert.ASSERT, so the
                            // caller still gets true.
                            latch.countDown();
                        }
                    }
                };

                if (postAtFrontOfQueue) {
                    // post and postAtFrontOfQueue return false when the Looper is quitting; the
                    // task never runs and the caller gets false.
                    if (!handler.postAtFrontOfQueue(runnable)) {
                        return false;
                    }
                } else {
                    if (!handler.post(runnable)) {
                        return false;
                    }
                }

                // A timeout of 0 or less waits without limit.
                if (timeout > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                } else {
                    latch.await();
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting returns false, but the posted task may still run
                // later.
                return false;
            } catch (Exception e) {
                Assert.ASSERT(e);
                return false;
            }
            return true;
        }
    }

    public static abstract class ThrowableRunnable {

        public abstract void run() throws Exception;

        public boolean runOnMainThreadAndWait() throws Exception {
            return runOnHandlerThreadAndWait(MAIN_THREAD_HANDLER, false, 0);
        }

        public boolean runOnThreadAndWait(Handler handler) throws Exception {
            return runOnHandlerThreadAndWait(handler, false, 0);
        }

        public boolean runOnThreadAndWait(Handler handler, final boolean postAtFrontOfQueue) throws Exception {
            return runOnHandlerThreadAndWait(handler, postAtFrontOfQueue, 0);
        }

        public boolean runOnHandlerThreadAndWait(final Handler handler, final boolean postAtFrontOfQueue, final long timeout) throws Exception {
            if (Thread.currentThread() == handler.getLooper().getThread()) {
                run();
                return true;
            }
            final CountDownLatch latch = new CountDownLatch(1);
            // The task's exception crosses threads through this reference and is passed to
            // CommonUtils.throwException after the wait. On the inline path, an exception
            // propagates directly.
            final AtomicReference<Exception> exception = new AtomicReference<Exception>(null);

            final java.lang.Runnable runnable = new java.lang.Runnable() {
                @Override
                public void run() {
                    try {
                        ThrowableRunnable.this.run();
                    } catch (Exception e) {
                        exception.set(e);
                    } finally {
                        latch.countDown();
                    }
                }
            };

            if (postAtFrontOfQueue) {
                if (!handler.postAtFrontOfQueue(runnable)) {
                    return false;
                }
            } else {
                if (!handler.post(runnable)) {
                    return false;
                }
            }

            if (timeout > 0) {
                latch.await(timeout, TimeUnit.MILLISECONDS);
            } else {
                latch.await();
            }
            CommonUtils.throwException(exception.get());
            return true;
        }
    }

    public static abstract class IterativeRunnable implements java.lang.Runnable {

        /*
        * Data
        * */

        private final Handler mHandler;
        private int mIteration = 0;

        /*
         * Construction
         * */

        public IterativeRunnable() {
            // The default handler uses the main Looper, so run executes on the main thread.
            this(new Handler(Looper.getMainLooper()));
        }

        public IterativeRunnable(Handler handler) {
            mHandler = handler;
        }

        public void start() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                // Any pending post is removed first, so repeated start calls never leave two
                // chains. The counter is read and then advanced, so the delays are getDelay(0),
                // getDelay(1), and so on; a getDelay returning 500 * (iteration + 1) gives 500,
                // 1000 and 1500 ms.
                mHandler.postDelayed(this, getDelay(mIteration++));
            }
        }

        public void stop() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
        }

        public void resetIterator() {
            // Does not cancel a pending post; only the next start uses getDelay(0) again.
            mIteration = 0;
        }

        /*
         * Processing
         * */

        protected abstract int getDelay(int iteration);

        @Override
        public void run() {
            // Each run reschedules itself, so the cycle continues until stop. A subclass that
            // overrides run must call super.run or start to keep the cycle going.
            start();
        }
    }
}
