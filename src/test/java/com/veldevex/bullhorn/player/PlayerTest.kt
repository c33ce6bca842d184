package com.veldevex.bullhorn.player

import androidx.media3.common.Player
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.example.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player screen: an episode played from Home goes through media3 and its offset reaches the server. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest : PlayerFixture() {

    @Test
    fun episodePlaysThroughMedia3AndPausingSavesItsOffset() {
        val postId = playFirstEpisodeFromHome()
        val player = openPlayer()

        // the player shows the episode, and its play button turns into Pause once media3 plays it
        val title = server.state.posts[postId]!!.title
        Device.waitFor(what = "the player to show $title playing", report = { screen(player) + "\nplayer error: " + sessionPlayer().playerError?.let { it.errorCodeName + " " + it.cause?.stackTraceToString() } }) {
            title in Device.texts(player.window.decorView) &&
                visible(player, R.id.player_btn_play)?.contentDescription == player.getString(R.string.bh_cd_player_pause)
        }
        val media = sessionPlayer()
        assertEquals("${server.url}/media/episode-$postId.mp3", media.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue("state ${media.playbackState}", media.playbackState in setOf(Player.STATE_BUFFERING, Player.STATE_READY))
        assertTrue(media.playWhenReady)

        // pausing stops media3 and uploads the playback offset
        click(player, R.id.player_btn_play, "the pause button")
        Device.waitFor(what = "the offset upload", report = { "requests: ${server.requests}" }) {
            server.requests.any { it.startsWith("PUT /v1/posts/$postId/playback_offset") }
        }
        assertEquals(false, media.playWhenReady)
        assertEquals(player.getString(R.string.bh_cd_player_play), visible(player, R.id.player_btn_play)?.contentDescription)
    }
}
