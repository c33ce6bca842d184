/*
 * Represents a radio stream in the player. Its state carries only the radio id, with no position
 * or duration, and nothing is saved or uploaded as it plays. Destroy does nothing here.
 */
package com.veldevex.bullhorn.media.controller.item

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
) : MediaPlayerItem(mediaId, application, library, browser, listener) {

  override var playerState: PlayerUpdateState = PlayerUpdateState(
    playingObjectId = PlayingObjectId.Radio(radioId)
  )

  override val trackEventData: TrackEventData = Tracker.toTracker(radio)

  private val radioId: String
    get() = radio.id

  override fun doDestroy() {
  }

  /**
   * Returns false whatever the player state, unlike the post item, which checks isPlay.
   */
  override fun shouldEnablePeriodicUpdate(): Boolean {
    return false
  }
}
