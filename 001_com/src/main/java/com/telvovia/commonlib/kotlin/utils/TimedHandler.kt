/*
 * Runs posted Runnables together as batches on an Android Handler, spacing batches by an interval
 * according to a Policy. post queues each runnable once, compared by identity, and schedules the
 * shared callback only if none is pending. onRun moves the queue into a snapshot, clears it, and
 * runs the snapshot. The isQueued flag must match whether the callback is pending on the handler.
 */
package com.telvovia.commonlib.kotlin.utils

import android.os.Handler
import android.os.SystemClock
import kotlin.math.max
import kotlin.math.min

class TimedHandler(
    private val handler: Handler,
    private val interval: Long,
    private val policy: Policy
) {
    enum class Policy {
        DEFAULT, RUN_ASAP, RUN_ALAP
    }

    private val runnable = Runnable { onRun() }
    private val queuedRunnables = mutableListOf<Runnable>()
    // Because of Runnable.run() can call `post` and modify [queuedRunnables]
    private val lockedRunnables = mutableListOf<Runnable>()

    private var isQueued = false
    private var runTime = 0L


    fun post(runnable: Runnable) {
        if (queuedRunnables.none { it === runnable }) {
            queuedRunnables.add(runnable)
        }

        if (!isQueued) {
            when (policy) {
                Policy.DEFAULT -> {
                    val currentTime = SystemClock.elapsedRealtime()
                    var delay = if (runTime > 0) {
                        // Keeps batches at least interval apart: with interval 100, a last run at
                        // 1000 and now 1030, delay is 70, then clamped to 0..interval.
                        runTime + interval - currentTime
                    } else {
                        0L
                    }

                    delay = max(delay, 0L)
                    delay = min(delay, interval)

                    // A failed postDelayed leaves isQueued false, so the next post tries to
                    // schedule again.
                    isQueued = handler.postDelayed(this.runnable, delay)
                }
                Policy.RUN_ASAP -> {
                    isQueued = handler.postDelayed(this.runnable, 0L)
                }
                Policy.RUN_ALAP -> {
                    isQueued = handler.postDelayed(this.runnable, interval)
                }
            }
        }
    }

    fun forceRun() {
        handler.removeCallbacks(runnable)
        // Re-posts only when something is queued.
        isQueued = (queuedRunnables.size > 0) && handler.post(runnable)
    }

    fun cancel() {
        for (r: Runnable in queuedRunnables) {
            handler.removeCallbacks(r)
        }
        queuedRunnables.clear()
        handler.removeCallbacks(runnable)
        isQueued = false
    }

    fun cancel(runnable: Runnable) {
        queuedRunnables.remove(runnable)
        if (queuedRunnables.size == 0) {
            handler.removeCallbacks(this.runnable)
            isQueued = false
        }
    }

    fun reset() {
        isQueued = false
        runTime = 0L
        queuedRunnables.clear()
        handler.removeCallbacks(runnable)
    }


    private fun onRun() {
        // Cleared before running, so a post from inside a runnable schedules a new batch.
        isQueued = false
        runTime = SystemClock.elapsedRealtime()
        // Runnables posted during this loop go into the cleared queue, not this batch.
        lockedRunnables.addAll(queuedRunnables)
        queuedRunnables.clear()
        for (r: Runnable in lockedRunnables) {
            r.run()
        }
        lockedRunnables.clear()
    }
}
