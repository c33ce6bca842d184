/*
 * Measures how long a player source is actually playing and reports that time as a tracker event.
 * Callers feed player state into update(), which starts, resumes, suspends or ends a Record. A new
 * source or a new context object starts a fresh Record, and losing source, data or context ends
 * the current one. An ended Record is reported through Tracker at once. While a Record is open, a
 * snapshot of its duration is written to local storage on pause and by a delayed runnable on the
 * main looper, so initialize() can report a session that never ended.
 */
package com.veldevex.bullhorn.data.repository.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.TrackEventRequest
import com.veldevex.bullhorn.tracker.Tracker

internal class PlaybackAnalytics(
    private val localStorage: AppLocalStorage
) {

    companion object {
        /**
         * Delay in milliseconds between an update() call and the next snapshot of the open
         * Record's duration.
         */
        private const val SYNC_PERIOD = 10_000
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * postDelayed returns false when the posting fails, so the flag stays false and the next
     * update() tries again.
     */
    private var isSyncScheduled = false

    /**
     * Runs once per post and does not repost itself, so another snapshot needs another update()
     * call; it shares record with update(), so both must run on the main thread.
     */
    private val analyticsSyncRunnable = Runnable {
        isSyncScheduled = false
        record?.let {
            it.updateDuration()
            val playbackEvent = it.toPlaybackEvent()
            updatePlaybackEvent(playbackEvent)
        }
    }

    private var record: Record? = null

    // Reports the playback event saved in local storage and clears it
    fun initialize() {
        localStorage.player.playbackEvent?.let {
            it.toTrackEvent().let { event ->
                Tracker.trackEvent(event)
            }
            // Cleared after reporting so the same leftover event is not sent twice.
            localStorage.player.updatePlaybackEvent(null)
        }
    }

    fun update(
        sourceId: String?,
        data: TrackEventData?,
        context: PlayerSourceContext?,
        isPlaying: Boolean
    ) {
        // Local copy so the null checks below smart-cast the mutable property.
        val record = record
        if (sourceId == null || data == null || context == null) {
            if (record != null) {
                stopTracking()
            }
        } else if (isPlaying) {
            if (record == null) {
                startTracking(sourceId, data, context)
            } else if (sourceId != record.sourceId || context !== record.context) {
                startTracking(sourceId, data, context)
            } else {
                record.resume()
            }
        } else {
            // Pausing keeps the Record open and only saves its duration so far.
            record?.let {
                it.suspend()
                updatePlaybackEvent(it.toPlaybackEvent())
            }
        }

        if (!isSyncScheduled) {
            isSyncScheduled = handler.postDelayed(analyticsSyncRunnable, SYNC_PERIOD.toLong())
        }
    }

    private fun startTracking(sourceId: String, data: TrackEventData, playerContext: PlayerSourceContext) {
        // Reports and clears any previous Record before it is replaced.
        stopTracking()
        record = Record(
            sourceId,
            data,
            playerContext
        ).apply {
            resume()
        }
    }

    private fun stopTracking() {
        record?.let {
            it.suspend()
            it.toPlaybackEvent().let { playbackEvent ->
                Tracker.trackEvent(playbackEvent.toTrackEvent())
            }
            record = null
            /**
             * Clears the stored snapshot, because the final event has already gone to Tracker.
             */
            updatePlaybackEvent(null)
        }
    }

    private fun updatePlaybackEvent(event: PlaybackEvent?) {
        localStorage.player.updatePlaybackEvent(event)
    }

    private class Record(
        val sourceId: String,
        val data: TrackEventData,
        val context: PlayerSourceContext
    ) {
        private var startTime = System.currentTimeMillis()
        private var resumeTime = startTime
        private var suspendTime = startTime
        private var durationMs = 0L

        private var isActive = false

        /**
         * Repeated resume() calls do not move resumeTime, so time already played is not lost.
         */
        fun resume() {
            if (!isActive) {
                isActive = true
                resumeTime = SystemClock.elapsedRealtime()
            }
        }

        fun suspend() {
            if (isActive) {
                isActive = false
                suspendTime = SystemClock.elapsedRealtime()
                updateDuration(suspendTime)
            }
        }

        fun updateDuration() {
            if (isActive) {
                updateDuration(SystemClock.elapsedRealtime())
            }
        }

        /**
         * Adds only the time since the last fold and then moves resumeTime forward: with
         * resumeTime 1000, a call at 4000 adds 3000, and a later call at 6000 adds 2000, so
         * periodic syncs never count time twice; a time not after resumeTime adds nothing.
         */
        private fun updateDuration(time: Long) {
            if (time > resumeTime) {
                durationMs += time - resumeTime
                resumeTime = time
            }
        }

        fun toPlaybackEvent(): PlaybackEvent {
            // Duration is reported in whole milliseconds.
            return PlaybackEvent(
                data,
                context,
                durationMs
            )
        }

    }

    class PlaybackEvent(
        val data: TrackEventData,
        val context: PlayerSourceContext,
        val duration: Long
    ) {
        /**
         * The accumulated duration travels as the "playback_ms" extra, with the context converted
         * by Tracker.
         */
        fun toTrackEvent(): TrackEventRequest {
            return TrackEventRequest(
                TrackEventCategory.Player,
                TrackEventAction.Ui,
                TrackEventBanner.PlayerPlayback,
                with(Tracker) { context.toTracker() },
                null,
                mutableMapOf(
                    "playback_ms" to duration
                ),
                data
            )
        }
    }

}
