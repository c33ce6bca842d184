/*
 * Extends the default load control only to log its decisions. Each override calls the parent
 * first, logs the result with the current item's player media id, and returns the parent's answer
 * unchanged, so buffering behaviour stays that of DefaultLoadControl.
 */
package com.veldevex.bullhorn.media.player

import androidx.annotation.OptIn
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import com.veldevex.bullhorn.media.utils.currentMediaItem
import com.veldevex.bullhorn.media.utils.getPlayerMediaId
import com.veldevex.bullhorn.utils.Log

@OptIn(UnstableApi::class)
class CustomLoadControl : DefaultLoadControl() {
    override fun shouldContinuePreloading(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long,
    ): Boolean {
        val result =
            super.shouldContinuePreloading(playerId, timeline, mediaPeriodId, bufferedDurationUs)

        val mediaItem = timeline.currentMediaItem()
        // When the timeline has no current item, the id is logged as null rather than looked up.
        val mediaId = if (mediaItem == null) null else getPlayerMediaId(mediaItem)

        Log.d("Media3 LoadControl shouldContinuePreloading $result for $mediaId")

        return result
    }

    /**
     * Logs the preparation, then leaves all handling of it to the parent.
     */
    override fun onPrepared(playerId: PlayerId) {
        Log.d("Media3 LoadControl onPrepared")
        super.onPrepared(playerId)
    }

    /**
     * Decides whether playback may start or resume from buffered data; the default rules decide,
     * and this only records the answer and the item.
     */
    override fun shouldStartPlayback(parameters: LoadControl.Parameters): Boolean {
        val result = super.shouldStartPlayback(parameters)

        val mediaItem = parameters.timeline.currentMediaItem()
        val mediaId = if (mediaItem == null) null else getPlayerMediaId(mediaItem)

        Log.d("Media3 LoadControl shouldStartPlayback $result for $mediaId")

        return result
    }
}
