/*
 * Runs each queued intent in three phases: beforeHandleIntent on the main thread,
 * onHandleIntentInBackground on the worker thread, then afterHandleIntent on the main thread.
 * After that, back on the main thread, the subclass decides what to do if any phase threw. Each
 * main-thread step blocks the worker for up to MAX_LATCH_TIMEOUT through the shared Handler. The
 * outcome can drop the intent, re-run it at once through an AlarmManager alarm, or re-run it later
 * with a delay that doubles each time and is carried in an intent extra. A cancel flag and the
 * last exception are kept in atomics because the worker and main threads both read them.
 */
package com.telvovia.commonlib.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.receiver.JobIntentServiceIntentReceiver;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ExtendedIntentService extends JobIntentService {
    /**
     * Values that onHandleIntentFailed returns. DISCARD removes any pending alarm for the intent.
     * RETRY sets an alarm for now. POSTPONE sets an alarm after the current delay and stores
     * double that delay for the next attempt.
     */
    public static final int FAILURE_ACTION_DISCARD = 0;
    public static final int FAILURE_ACTION_RETRY = 1;
    public static final int FAILURE_ACTION_POSTPONE = 2;

    /**
     * Intent extra holding the delay for the next postponement. It is missing on the first run, so
     * INITIAL_RETRY_DELAY applies, giving waits of 5 s, then 10 s, then 20 s on repeated
     * postponements.
     */
    private static final String EXTRA_RETRY_DELAY = "RETRY_DELAY";
    private static final long INITIAL_RETRY_DELAY = 5 * 1000L;
    /**
     * Upper bound, five minutes, on each blocking wait for a main-thread step.
     */
    private static final long MAX_LATCH_TIMEOUT = 5 * 60 * 1000L;

    private static final Log.Logger LOGGER = new Log.Logger(ExtendedIntentService.class);

    /**
     * Every subclass callback except onHandleIntentInBackground is posted through this main-looper
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by cancelIntent and read between phases. It is reset when each new intent starts,
     * because one service instance handles successive intents.
     */
    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    /**
     * Holds the exception that ended the phases for the current intent. The finalize step on the
     * main thread reads it to decide the failure action.
     */
    private final AtomicReference<Exception> mException = new AtomicReference<>(null);

    protected abstract void beforeHandleIntent(Intent intent);

    protected abstract void onHandleIntentInBackground(Intent intent) throws Exception;

    protected abstract void afterHandleIntent(Intent intent);

    /**
     * Called on the main thread only when a phase recorded an exception. Any return value other
     * than the three FAILURE_ACTION constants reaches Assert.ASSERT in the switch.
     */
    protected abstract int onHandleIntentFailed(Intent intent, Exception e);

    /**
     * Helper that subclasses can return from onHandleIntentFailed: a recoverable error is
     * postponed with backoff, and anything else, including null, is discarded.
     */
    protected int getDefaultFailureAction(Exception e) {
        if (e != null) {
            return isErrorRecoverable(e) ? FAILURE_ACTION_POSTPONE : FAILURE_ACTION_DISCARD;
        }
        return FAILURE_ACTION_DISCARD;
    }

    protected abstract boolean isErrorRecoverable(Exception e);

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {

        // Captured before the POSTPONE branch overwrites the same extra, so this run schedules
        // with the old delay while the alarm's intent carries the doubled one.
        final long retryDelay = intent.getLongExtra(EXTRA_RETRY_DELAY, INITIAL_RETRY_DELAY);

        // Clears state left over from the previous intent handled by this instance.
        mIsCanceled.set(false);
        mException.set(null);

        // Drop any pending retry of this intent, it is being handled now
        cancelScheduledIntent(intent);

        try {
            LOGGER.d("Intent handling started [" + getClass().getSimpleName() + "]");

            // Each phase checks the flag, so cancelIntent called during an earlier phase skips the
            // phases that follow it.
            if (!mIsCanceled.get()) {
                final boolean isExecuted = new Runnables.ThrowableRunnable() {
                    @Override
                    public void run() {
                        beforeHandleIntent(intent);
                    }
                }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
                // A false result from the wait is turned into an exception so that the catch
                // records it and the failure handling sees it like any other error.
                if (!isExecuted) {
                    throw new InterruptedException();
                }
            }

            if (!mIsCanceled.get()) {
                LOGGER.d("Intent background handling started [" + getClass().getSimpleName() + "]");
                // Runs directly on the worker thread. If it throws, afterHandleIntent is skipped
                // and control goes to the catch.
                onHandleIntentInBackground(intent);
                LOGGER.d("Intent background handling finished [" + getClass().getSimpleName() + "]");
            }

            if (!mIsCanceled.get()) {
                final boolean isExecuted = new Runnables.ThrowableRunnable() {
                    @Override
                    public void run() {
                        afterHandleIntent(intent);
                    }
                }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
                if (!isExecuted) {
                    throw new InterruptedException();
                }
            }

            LOGGER.d("Intent handling finished [" + getClass().getSimpleName() + "]");
        } catch (final Exception e) {
            LOGGER.e("Failed to handle intent [" + getClass().getSimpleName() + ", " + e + "]");
            mException.set(e);
        }

        try {
            // When the intent was canceled, no failure action runs, so no alarm is set. Any
            // earlier alarm was already removed at the start of onHandleWork.
            if (!mIsCanceled.get()) {
                final boolean isExecuted = new Runnables.ThrowableRunnable() {
                    @Override
                    public void run() {
                        final Exception exception = mException.get();

                        int failureAction = FAILURE_ACTION_DISCARD;
                        if (exception != null) {
                            failureAction = onHandleIntentFailed(intent, exception);
                        }

                        switch (failureAction) {
                            case FAILURE_ACTION_DISCARD: {
                                cancelScheduledIntent(intent);
                                break;
                            }

                            case FAILURE_ACTION_RETRY: {
                                // A zero delay sets the alarm at the current elapsed time, so the
                                // intent is delivered again as soon as the alarm fires.
                                scheduleIntent(intent, 0);
                                break;
                            }

                            case FAILURE_ACTION_POSTPONE: {
                                // Example: retryDelay is 5000, so the alarm is set 5000 ms out and
                                // the rescheduled intent carries 10000 for its next postponement.
                                intent.putExtra(EXTRA_RETRY_DELAY, retryDelay * 2);
                                scheduleIntent(intent, retryDelay);
                                break;
                            }

                            default: {
                                Assert.ASSERT();
                                break;
                            }
                        }
                    }
                }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
                if (!isExecuted) {
                    throw new InterruptedException();
                }
            }
        } catch (final Exception e) {
            LOGGER.e("Failed to finalize intent handling [" +
                    getClass().getSimpleName() +
                    ", " +
                    e +
                    "]");
        }
    }

    /**
     * Only sets the flag. A phase that is already running finishes, and the later phases and the
     * failure handling are skipped.
     */
    protected void cancelIntent() {
        mIsCanceled.set(true);
    }

    protected void scheduleIntent(final Intent intent, final long deferredMs) {
        scheduleIntent(getClass(), intent, deferredMs);
    }

    protected void cancelScheduledIntent(final Intent intent) {
        cancelScheduledIntent(getClass(), intent);
    }

    /**
     * Uses ELAPSED_REALTIME_WAKEUP, so the alarm counts from boot and can wake the device.
     * AlarmManager.set may deliver later than the requested time.
     */
    private static void scheduleIntent(final Class<? extends ExtendedIntentService> cls, final Intent intent, final long deferredMs) {
        if ((cls != null) && (intent != null)) {
            final AlarmManager alarmManager = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + deferredMs,
                        getScheduleIntent(cls, intent));
            }
        }
    }

    private static void cancelScheduledIntent(final Class<? extends ExtendedIntentService> cls, final Intent intent) {
        if ((cls != null) && (intent != null)) {
            final AlarmManager alarmManager = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(getScheduleIntent(cls, intent));
            }
        }
    }

    /**
     * Scheduling and cancelling both build the PendingIntent here with the same request code, the
     * hash of the class name. That lets an alarm be cancelled using an intent equal to the one it
     * was set with.
     */
    private static PendingIntent getScheduleIntent(final Class<? extends ExtendedIntentService> cls, final Intent intent) {
        if ((cls != null) && (intent != null)) {
            return JobIntentServiceIntentReceiver.getPendingIntent(
                    cls,
                    intent,
                    cls.getName().hashCode());
        }

        return null;
    }

    /**
     * The job id is the hash of the class name, so every start of a class uses one id. Any
     * exception, including one from a null cls, is logged and not thrown.
     */
    public static void start(final Class<? extends ExtendedIntentService> cls, final Intent intent) {
        try {
            enqueueWork(Application.getInstance(), cls, cls.getName().hashCode(), intent);
        } catch (Exception e) {
            // Suppress the exception
            LOGGER.e("Failed to start intent service: " + intent);
        }
    }

    /**
     * Cancels the pending alarm and then stops the service. It does nothing if either argument is
     * null.
     */
    public static void stop(final Class<? extends ExtendedIntentService> cls, final Intent intent) {
        if ((cls != null) && (intent != null)) {
            cancelScheduledIntent(cls, intent);
            Application.Services.stopService(intent);
        }
    }
}
