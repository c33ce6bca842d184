/*
 * Collects runnables and runs them together in one handler callback, with the timing of that
 * callback set by the interval and the policy. post adds a runnable to the queue and schedules
 * selfRunnable only when no callback is pending. onRun records the run time, moves the batch into
 * a second list, clears the queue and runs the batch. The DEFAULT policy uses the recorded run
 * time to space runs at least one interval apart. cancel and reset drop the batch and the pending
 * callback, and reset also forgets the last run time.
 */
package com.telvovia.commonlib.kotlin.utils

import android.os.Handler
import android.os.SystemClock
import kotlin.math.max
import kotlin.math.min

class TimedHandler(private val handler: Handler, private val interval: Long, private val policy: Policy) {

    enum class Policy {
        // Runs once the interval since the last run has passed, or at once if it already has
        // or nothing has run yet.
        DEFAULT,
        // Runs at once.
        RUN_ASAP,
        // Runs a full interval after the first post.
        RUN_ALAP
    }

    private val queuedRunnables = ArrayList<Runnable>()
    private val lockedRunnables = ArrayList<Runnable>()

    private var isQueued = false
    private var runTime: Long = 0L
    private val selfRunnable = Runnable { onRun() }

    // A runnable that is already queued is not queued again.
    fun post(runnable: Runnable) {
        if (queuedRunnables.none { it === runnable }) {
            queuedRunnables.add(runnable)
        }
        if (!isQueued) {
            when (policy) {
                Policy.DEFAULT -> {
                    val time = SystemClock.elapsedRealtime()
                    val delay = if (runTime > 0L) {
                        // Example: with interval 1000, last run 5000 and now 5300, the delay is
                        // 700. If now is 7000 the delay is 0. min keeps the delay no longer than
                        // one interval.
                        min(max(interval - time + runTime, 0L), interval)
                    } else {
                        0L
                    }
                    // If postDelayed returns false, isQueued stays false, so the next post tries
                    // to schedule again.
                    isQueued = handler.postDelayed(selfRunnable, delay)
                }
                Policy.RUN_ASAP -> {
                    isQueued = handler.postDelayed(selfRunnable, 0L)
                }
                Policy.RUN_ALAP -> {
                    isQueued = handler.postDelayed(selfRunnable, interval)
                }
            }
        }
    }

    fun forceRun() {
        handler.removeCallbacks(selfRunnable)
        // This reschedules with no delay only when runnables are waiting. Otherwise nothing is
        // pending.
        isQueued = (queuedRunnables.size > 0) && handler.post(selfRunnable)
    }

    fun cancel() {
        queuedRunnables.forEach { handler.removeCallbacks(it) }
        handler.removeCallbacks(selfRunnable)
        isQueued = false
        queuedRunnables.clear()
    }

    fun cancel(runnable: Runnable) {
        queuedRunnables.remove(runnable)
        // Once the last runnable is removed, the pending callback is dropped too.
        if (queuedRunnables.size == 0) {
            handler.removeCallbacks(selfRunnable)
            isQueued = false
        }
    }

    fun reset() {
        isQueued = false
        // With runTime cleared, the next DEFAULT post runs at once.
        runTime = 0L
        queuedRunnables.clear()
        handler.removeCallbacks(selfRunnable)
    }

    private fun onRun() {
        // isQueued is cleared first, so a post made while the batch runs schedules a new callback.
        isQueued = false
        runTime = SystemClock.elapsedRealtime()
        // The batch is copied before running. Runnables posted during the run go into the cleared
        // queue for the next batch.
        lockedRunnables.addAll(queuedRunnables)
        queuedRunnables.clear()
        lockedRunnables.forEach { it.run() }
        lockedRunnables.clear()
    }
}
