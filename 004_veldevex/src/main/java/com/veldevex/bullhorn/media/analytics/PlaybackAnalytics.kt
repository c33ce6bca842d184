/*
 * Measures how long each playback source actually plays and reports it to Tracker, keeping a
 * running snapshot in local storage so a session that ends without a normal stop can still be
 * reported. Callers feed update() with the current source id, track data and play state, and
 * update() starts, resumes, suspends or stops the single Record. A main-looper Handler runs a
 * one-shot sync ten seconds after an update to save the growing total. initialize() sends and
 * clears any snapshot left from an earlier run, and stopTracking() sends the final event and
 * clears storage.
 */
package com.veldevex.bullhorn.media.analytics

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.tracker.TrackEventAction
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.TrackEventRequest
import com.veldevex.bullhorn.tracker.Tracker

class PlaybackAnalytics internal constructor(
    private val localStorage: AppLocalStorage
) {

    companion object {
        /**
         * Delay in milliseconds between an update and the snapshot it schedules.
         */
        private const val SYNC_PERIOD: Int = 10_000
    }

    private var record: Record? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set from postDelayed's result, so a post that fails leaves it false and the next update()
     * tries again.
     */
    private var isSyncScheduled: Boolean = false

    /**
     * The sync is one-shot: it clears the flag so only the next update() schedules another, and it
     * folds the running span into the duration before saving.
     */
    private val analyticsSyncRunnable: Runnable = Runnable {
        isSyncScheduled = false
        record?.let {
            it.updateDuration()
            updatePlaybackEvent(it.toPlaybackEvent())
        }
    }

    fun destroy() {
        // Only drops the pending sync; the current record is not reported, so its last saved
        // snapshot stays in storage for initialize() on the next run.
        handler.removeCallbacksAndMessages(null)
    }

    fun initialize() {
        // A stored event here means the earlier session never reached stopTracking(); it is sent
        // once and cleared so it is not reported twice.
        localStorage.player.getPlaybackEvent()?.let {
            Tracker.trackEvent(it.toTrackEvent())
            localStorage.player.updatePlaybackEvent(null)
        }
    }

    fun update(sourceId: String?, data: TrackEventData?, isPlaying: Boolean) {

        val record = this.record

        // Missing source or data reports and ends the current record; with no record there is
        // nothing to do.
        if (sourceId == null || data == null) {
            if (record != null) {
                stopTracking()
            }
        } else {
            if (isPlaying) {
                if (record != null) {
                    // The same source keeps adding to the same record, while a different source
                    // reports the old record and starts a new one.
                    if (sourceId == record.sourceId) {
                        record.resume()
                    } else {
                        startTracking(sourceId, data)
                    }
                } else {
                    startTracking(sourceId, data)
                }
            } else {
                if (record != null) {
                    // Pausing keeps the record so a later play of the same source continues its
                    // total, and the snapshot is saved right away.
                    record.suspend()
                    updatePlaybackEvent(record.toPlaybackEvent())
                }
            }
        }

        // Runs after every branch, including after a stop, when the sync finds no record and saves
        // nothing.
        if (!isSyncScheduled) {
            isSyncScheduled = handler.postDelayed(analyticsSyncRunnable, SYNC_PERIOD.toLong())
        }
    }

    private fun startTracking(sourceId: String, data: TrackEventData) {
        // Reports and clears any earlier record before the new one replaces it.
        stopTracking()
        val record = Record(sourceId, data)
        record.resume()
        this.record = record
    }

    private fun stopTracking() {
        record?.let {
            it.suspend()
            /**
             * Sends the final duration, then clears storage so initialize() will not send it
             * again.
             */
            Tracker.trackEvent(it.toPlaybackEvent().toTrackEvent())
            record = null
            updatePlaybackEvent(null)
        }
    }

    private fun updatePlaybackEvent(playbackEvent: PlaybackEvent?) {
        localStorage.player.updatePlaybackEvent(playbackEvent)
    }

    /**
     * Counts active play time for one source: durationMs holds the time already counted and
     * resumeTime marks where the uncounted span starts.
     */
    private class Record(

        val sourceId: String,
        val data: TrackEventData,
        val context: PlayerSourceContext = PlayerSourceContext.App

    ) {

        /**
         * These wall-clock seeds are never used in a subtraction, because durations are computed
         * only while active, and resume() replaces resumeTime with elapsedRealtime on becoming
         * active.
         */
        private val startTime: Long = System.currentTimeMillis()
        private var resumeTime: Long = startTime
        private var suspendTime: Long = startTime
        private var durationMs: Long = 0
        private var isActive: Boolean = false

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
         * Moving resumeTime forward stops repeated syncs from counting the same time twice.
         * Example: resume at 1000, sync at 11000 adds 10000 and sets resumeTime to 11000, and
         * suspend at 13000 adds 2000, giving 12000. A time not after resumeTime adds nothing.
         */
        private fun updateDuration(time: Long) {
            if (time > resumeTime) {
                durationMs += time - resumeTime
                resumeTime = time
            }
        }

        fun toPlaybackEvent(): PlaybackEvent {
            // Milliseconds, matching the playback_ms key of the tracker request.
            val duration = durationMs
            return PlaybackEvent(data, context, duration)
        }
    }

    class PlaybackEvent(

        val data: TrackEventData,
        val context: PlayerSourceContext,
        val duration: Long

    ) {

        /**
         * Builds a Player/Ui/PlayerPlayback request that carries the counted milliseconds under
         * the playback_ms key.
         */
        fun toTrackEvent(): TrackEventRequest {
            return TrackEventRequest(
                category = TrackEventCategory.Player,
                action = TrackEventAction.Ui,
                banner = TrackEventBanner.PlayerPlayback,
                context = Tracker.toTracker(context),
                data = data,
                extraParams = mutableMapOf("playback_ms" to duration)
            )
        }
    }
}
