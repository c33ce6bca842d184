/*
 * Plays a radio item through the shared media client without any saved position. Its state carries
 * only the radio id, destroy does nothing, and it never asks for periodic updates.
 */
package com.veldevex.bullhorn.media.client.recording

import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.PlayingObjectId
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker

class MediaRadioPlayerItem(
    private val radio: Radio,
    mediaId: PlayerMediaId,
    application: BullhornApplication,
    library: PlayerLibraryRepository,
    browser: MediaBrowser,
    listener: Listener?
) : MediaPlayerClient(mediaId, application, library, browser, listener) {

    private val radioId get() = radio.id

    /**
     * Built from the id alone, so position and duration take whatever defaults PlayerUpdateState
     * gives.
     */
    override var playerState: PlayerUpdateState = PlayerUpdateState(PlayingObjectId.Radio(radioId))

    override val trackEventData: TrackEventData = with(Tracker) { radio.toTracker() }

    override fun doDestroy() {
    }

    /**
     * Always false, whatever the player state.
     */
    override fun shouldEnablePeriodicUpdate(): Boolean {
        return false
    }
}
