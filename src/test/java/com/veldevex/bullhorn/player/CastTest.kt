package com.veldevex.bullhorn.player

import androidx.media3.common.DeviceInfo
import androidx.mediarouter.app.MediaRouteButton
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Cast: the player offers the cast button for a recording, and media3's CastPlayer wraps the local ExoPlayer.
 * Without Google Play services (here) the cast framework fails to load, and the episode keeps playing locally.
 */
@RunWith(RobolectricTestRunner::class)
class CastTest : PlayerFixture() {

    @Test
    fun withoutCastFrameworkTheEpisodeKeepsPlayingLocally() {
        val (_, player) = playEpisodeInPlayer()
        assertNotNull("the cast button shows for a recording", visible(player, R.id.player_btn_media_route))
        val routeButton = player.findViewById<MediaRouteButton>(R.id.player_media_route)

        // the cast framework's load fails in the background (no Play services); a press on the button finds no route
        Device.run(2500)
        routeButton.performClick()
        Device.run(200)

        val media = sessionPlayer()
        assertEquals(DeviceInfo.PLAYBACK_TYPE_LOCAL, media.deviceInfo.playbackType)
        assertTrue(media.playWhenReady)
        assertFalse(player.isFinishing)
        waitPlaying(player, media.currentMediaItem!!.mediaMetadata.title.toString())
    }
}
