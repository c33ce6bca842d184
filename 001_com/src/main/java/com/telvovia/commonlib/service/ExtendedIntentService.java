/*
 * Runs queued work intents in three stages and turns failures into alarm-based retries.
 * onHandleWork runs beforeHandleIntent through the main-looper handler, onHandleIntentInBackground
 * on the worker thread, then afterHandleIntent through the handler, waiting up to five minutes for
 * each handler step. Any exception is kept in mException, and a final handler step asks the
 * subclass which failure action to take. Discard cancels the pending alarm, retry re-arms it at
 * once, and postpone re-arms it after a delay that doubles each time. cancelIntent sets a flag
 * that skips every later stage, including that final step.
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
   * Values that onHandleIntentFailed must return; the final step of onHandleWork maps each one to
   * an alarm operation.
   */
  public static final int FAILURE_ACTION_DISCARD = 0;
  public static final int FAILURE_ACTION_RETRY = 1;
  public static final int FAILURE_ACTION_POSTPONE = 2;

  /**
   * Intent extra holding the delay in milliseconds for the next postponed retry; it is absent on
   * the first run, so INITIAL_RETRY_DELAY applies.
   */
  private static final String EXTRA_RETRY_DELAY = "RETRY_DELAY";

  private static final Log.Logger LOGGER = new Log.Logger(ExtendedIntentService.class);

  private static final long INITIAL_RETRY_DELAY = 5 * 1000;
  /**
   * Upper bound for each wait on the main-looper handler; a step that does not complete in time is
   * turned into an InterruptedException.
   */
  private static final long MAX_LATCH_TIMEOUT = 5 * 60 * 1000; // 5 minutes

  /**
   * Handler on the main looper; the before, after and failure callbacks are run through it while
   * the worker thread waits.
   */
  private final Handler mHandler;
  /**
   * Read by both the worker thread and the handler steps, hence atomic; reset at the start of each
   * intent and set by cancelIntent.
   */
  private final AtomicBoolean mIsCanceled;
  /**
   * Holds the exception from the first stage that threw for the current intent, or null when every
   * stage succeeded; read by the final handler step.
   */
  private final AtomicReference<Exception> mException;

  public ExtendedIntentService() {
    super();

    mHandler = new Handler(Looper.getMainLooper());
    mIsCanceled = new AtomicBoolean(false);
    mException = new AtomicReference<>(null);
  }

  @Override
  protected void onHandleWork(@NonNull final Intent intent) {
    // Example: the first delivery has no extra, so the delay is 5000 ms. A postpone stores 10000
    // in the intent and arms the alarm for 5000 ms; the next postpone stores 20000 and arms it for
    // 10000 ms.
    final long retryDelay = intent.getLongExtra(EXTRA_RETRY_DELAY, INITIAL_RETRY_DELAY);

    // One service instance handles intents one after another, so state left by the previous intent
    // must be cleared before anything reads it.
    mIsCanceled.set(false);
    mException.set(null);

    // Drops any alarm still armed for this class and intent, so an earlier scheduled retry does
    // not fire while this delivery is being handled.
    cancelScheduledIntent(intent);

    try {
      LOGGER.d("Intent handling started [" + getClass().getSimpleName() + "]");

      if (!mIsCanceled.get()) {
        final boolean completed =
            new Runnables.ThrowableRunnable() {
              @Override
              public void run() {
                beforeHandleIntent(intent);
              }
            }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
        // A false result means the step did not complete within the timeout; throwing sends
        // control to the catch below, so the failure path runs.
        if (!completed) {
          throw new InterruptedException();
        }
      }

      // Each stage re-checks the flag, so a cancelIntent call during an earlier stage skips the
      // rest.
      if (!mIsCanceled.get()) {
        LOGGER.d("Intent background handling started [" + getClass().getSimpleName() + "]");
        onHandleIntentInBackground(intent);
        LOGGER.d("Intent background handling finished [" + getClass().getSimpleName() + "]");
      }

      if (!mIsCanceled.get()) {
        final boolean completed =
            new Runnables.ThrowableRunnable() {
              @Override
              public void run() {
                afterHandleIntent(intent);
              }
            }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
        if (!completed) {
          throw new InterruptedException();
        }
      }

      LOGGER.d("Intent handling finished [" + getClass().getSimpleName() + "]");

    } catch (final Exception e) {
      LOGGER.e("Failed to handle intent [" + getClass().getSimpleName() + ", " + e + "]");
      // The exception is recorded rather than rethrown; the failure action is chosen in the second
      // block, through the handler.
      mException.set(e);
    }

    // Runs after a failure too, but not after cancellation, so a cancelled intent gets no alarm
    // operation here.
    try {
      if (!mIsCanceled.get()) {
        final boolean completed =
            new Runnables.ThrowableRunnable() {
              @Override
              public void run() {
                final Exception exception = mException.get();

                // With no exception the subclass is not consulted, and DISCARD just cancels any
                // alarm for this intent.
                int action = FAILURE_ACTION_DISCARD;
                if (exception != null) {
                  action = onHandleIntentFailed(intent, exception);
                }

                switch (action) {
                  case FAILURE_ACTION_DISCARD:
                    cancelScheduledIntent(intent);
                    break;

                  case FAILURE_ACTION_RETRY:
                    // A zero delay arms the alarm at the current elapsed time, so it fires at
                    // once; the stored retry delay is left unchanged.
                    scheduleIntent(intent, 0);
                    break;

                  case FAILURE_ACTION_POSTPONE:
                    // The doubled value is stored before scheduling because getScheduleIntent
                    // builds the alarm from this intent; the current delay is used for this alarm.
                    intent.putExtra(EXTRA_RETRY_DELAY, retryDelay * 2);
                    scheduleIntent(intent, retryDelay);
                    break;

                  default:
                    // Any other return value from onHandleIntentFailed trips the assertion.
                    Assert.ASSERT();
                    break;
                }
              }
            }.runOnHandlerThreadAndWait(mHandler, false, MAX_LATCH_TIMEOUT);
        if (!completed) {
          throw new InterruptedException();
        }
      }
    } catch (final Exception e) {
      LOGGER.e("Failed to finalize intent handling [" + getClass().getSimpleName() + ", " + e + "]");
    }
  }

  protected abstract void beforeHandleIntent(Intent intent);

  protected abstract void onHandleIntentInBackground(Intent intent) throws Exception;

  protected abstract void afterHandleIntent(Intent intent);

  /**
   * Called through the handler only when a stage threw; must return one of the FAILURE_ACTION
   * constants.
   */
  protected abstract int onHandleIntentFailed(Intent intent, Exception exception);

  protected abstract boolean isErrorRecoverable(Exception exception);

  /**
   * Recoverable errors are postponed with backoff and others are dropped; a null exception also
   * gives discard.
   */
  protected int getDefaultFailureAction(final Exception exception) {
    if (exception != null) {
      return isErrorRecoverable(exception) ? FAILURE_ACTION_POSTPONE : FAILURE_ACTION_DISCARD;
    }
    return FAILURE_ACTION_DISCARD;
  }

  /**
   * Only sets the flag; a stage that is already running is not interrupted and finishes before the
   * next check.
   */
  protected void cancelIntent() {
    mIsCanceled.set(true);
  }

  protected void scheduleIntent(final Intent intent, final long retryDelay) {
    scheduleIntent(getClass(), intent, retryDelay);
  }

  protected void cancelScheduledIntent(final Intent intent) {
    cancelScheduledIntent(getClass(), intent);
  }

  private static void scheduleIntent(
      final Class<? extends ExtendedIntentService> cls, final Intent intent, final long trigger) {
    if (cls != null && intent != null) {
      // Elapsed real time with wakeup counts time spent asleep and wakes the device when the alarm
      // is due; a null argument or missing alarm service makes this a no-op.
      final AlarmManager am =
          (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
      if (am != null) {
        am.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + trigger,
            getScheduleIntent(cls, intent));
      }
    }
  }

  private static void cancelScheduledIntent(
      final Class<? extends ExtendedIntentService> cls, final Intent intent) {
    if (cls != null && intent != null) {
      final AlarmManager am =
          (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
      if (am != null) {
        am.cancel(getScheduleIntent(cls, intent));
      }
    }
  }

  private static PendingIntent getScheduleIntent(
      final Class<? extends ExtendedIntentService> cls, final Intent intent) {
    if (cls != null && intent != null) {
      // The request code is the hash of the class name, so each subclass gets its own code while
      // all intents of one class share it.
      return JobIntentServiceIntentReceiver.getPendingIntent(cls, intent, cls.getName().hashCode());
    }
    return null;
  }

  public static void start(
      final Class<? extends ExtendedIntentService> cls, final Intent intent) {
    try {
      // The job id is the same class-name hash, so all work for one class is queued under one id;
      // any exception is logged and swallowed, and the caller gets no signal.
      enqueueWork(
          Application.getInstance(),
          cls,
          cls.getName().hashCode(),
          intent);
    } catch (final Exception e) {
      LOGGER.e("Failed to start intent service: " + intent);
    }
  }

  public static void stop(
      final Class<? extends ExtendedIntentService> cls, final Intent intent) {
    if (cls != null && intent != null) {
      // The retry alarm is cancelled before stopping, so a scheduled retry does not restart the
      // work.
      cancelScheduledIntent(cls, intent);
      Application.Services.stopService(intent);
    }
  }
}
