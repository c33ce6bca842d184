/*
 * Drives the player screen through PlayerFixture: each test plays an episode from Home, opens the
 * player, then taps a control or a bottom sheet option. Each check looks at both the screen and
 * the media3 player behind the app's session, and the pause test also checks the request log.
 * Waits go through Device.waitFor because media3 and the sheets update asynchronously.
 */
package com.veldevex.bullhorn.player

import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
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
        // Returns only after media3 has asked the server for the episode's mp3.
        val postId = playFirstEpisodeFromHome()
        val player = openPlayer()

        // the player shows the episode, and its play button turns into Pause once media3 plays it
        waitPlaying(player, server.state.posts[postId]!!.title)
        val media = sessionPlayer()
        // The media item points at the server's URL built from the post id.
        assertEquals("${server.url}/media/episode-$postId.mp3", media.currentMediaItem?.localConfiguration?.uri.toString())
        // Buffering is accepted as well as ready, since playback may still be filling its buffer.
        assertTrue("state ${media.playbackState}", media.playbackState in setOf(Player.STATE_BUFFERING, Player.STATE_READY))
        assertTrue(media.playWhenReady)

        // pausing stops media3 and uploads the playback offset
        val before = requests().size
        // While playing, the play button acts as Pause.
        click(player, R.id.player_btn_play, "the pause button")
        Device.waitFor(what = "the offset upload", report = { "requests: ${requests()}" }) {
            // Only requests after the count taken before the tap are searched, so an earlier
            // offset upload cannot satisfy the wait.
            requests().drop(before).any { it.startsWith("PUT /v1/posts/$postId/playback_offset") }
        }
        assertEquals(false, media.playWhenReady)
        // Once paused, the button's description reads Play again.
        assertEquals(player.getString(R.string.bh_cd_player_play), visible(player, R.id.player_btn_play)?.contentDescription)
    }

    @Test
    fun speedSheetSetsMedia3sPlaybackSpeed() {
        val (_, player) = playEpisodeInPlayer()
        click(player, R.id.player_btn_playback_speed, "the speed button")
        // Waits until the sheet's dialog fragment is resumed and returns its window's view.
        val sheet = sheet(player, "PlaybackSpeedBottomSheet")
        Device.viewsById(sheet, R.id.option_value_1_5).single().performClick()
        Device.waitFor(what = "1.5x on the player", report = { screen(player) }) {
            player.findViewById<TextView>(R.id.player_playback_speed).text.toString() == player.getString(R.string.bh_player_settings_playback_speed_option_1_5)
        }
        // The picked option stays marked in the sheet after the label changes.
        assertTrue(Device.viewsById(sheet, R.id.option_value_1_5).single().isActivated)
        Device.waitFor(what = "media3 at 1.5x") { sessionPlayer().playbackParameters.speed == 1.5f }
    }

    @Test
    fun sleepTimerSheetCountsDownTheChosenTime() {
        val (_, player) = playEpisodeInPlayer()
        click(player, R.id.player_btn_sleep_timer, "the sleep timer button")
        val sheet = sheet(player, "SleepTimerBottomSheet")
        val fiveMinutes = Device.viewsById(sheet, R.id.option_value_5).single()
        fiveMinutes.performClick()
        val remaining = sheet.findViewById<TextView>(R.id.sleep_timer_value)
        // The first non-empty countdown text, taken while it shows, is the value the next wait
        // must see change.
        val first = Device.waitFor(what = "the countdown", report = { Device.dump(sheet).toString() }) { remaining.text?.toString()?.takeIf { remaining.isShown && it.isNotEmpty() } }
        // the countdown moves on while the chosen option stays selected and the player shows the timer on
        Device.waitFor(what = "the countdown to move on from $first", report = { "${remaining.text}" }) { remaining.text.toString() != first }
        assertTrue("5 minutes stays selected", fiveMinutes.isActivated)
        assertTrue(player.findViewById<View>(R.id.player_btn_sleep_timer).isActivated)

        // pausing cancels the timer
        player.findViewById<View>(R.id.player_btn_play).performClick()
        // Pausing clears the timer button and hides the countdown.
        Device.waitFor(what = "the timer to go off") { !player.findViewById<View>(R.id.player_btn_sleep_timer).isActivated && !remaining.isShown }
        // The sheet falls back to its Off option.
        assertTrue(Device.viewsById(sheet, R.id.option_value_off).single().isActivated)
    }

    @Test
    fun queueSheetListsTheQueueAndPlaysAPickedEpisode() {
        val (postId, player) = playEpisodeInPlayer()
        click(player, R.id.player_btn_playlist, "the playlist button")
        val sheet = sheet(player, "PlayerQueueBottomSheet")
        val list = sheet.findViewById<RecyclerView>(R.id.content)
        // the episode playing comes first, then what the server's autoplay queued after it
        val titles = Device.waitFor(what = "the queue", report = { Device.dump(sheet).toString() }) {
            // More than one title means the server's autoplay entries have arrived after the
            // playing one.
            Device.viewsById(list, R.id.post_title).map { (it as TextView).text.toString() }.takeIf { it.size > 1 }
        }
        assertEquals(server.state.posts[postId]!!.title, titles.first())
        // the playing row's play button shows its icon
        assertTrue(Device.viewsById(list, R.id.post_play_btn_icon).first().width > 0)

        // pressing the next episode plays it
        Device.viewsById(list, R.id.post_root)[1].performClick()
        // Tapping row 1 plays the second title.
        waitPlaying(player, titles[1])
        // The title is matched to exactly one post, which fails if titles repeat.
        val next = server.state.posts.values.single { it.title == titles[1] }
        Device.waitFor(what = "media3 on ${next.id}") { sessionPlayer().currentMediaItem?.localConfiguration?.uri.toString().endsWith("/media/episode-${next.id}.mp3") }
    }

    @Test
    fun settingsSheetShowsTheEpisodeAndTogglesAutoplay() {
        val (postId, player) = playEpisodeInPlayer()
        click(player, R.id.player_btn_options, "the options button")
        val sheet = sheet(player, "PlayerSettingsBottomSheet")
        Device.waitFor(what = "the episode in the sheet", report = { Device.dump(sheet).toString() }) {
            server.state.posts[postId]!!.title in Device.texts(sheet)
        }
        // Autoplay starts on, so media3 does not repeat.
        assertEquals(Player.REPEAT_MODE_OFF, sessionPlayer().repeatMode)

        // autoplay off: media3 repeats the episode instead of moving on, and the sheet shows it off
        val autoplay = sheet.findViewById<View>(R.id.player_settings_autoplay)
        Device.viewsById(autoplay, R.id.item_content).single().performClick()
        // Turning autoplay off shows up in media3 as repeating the one episode.
        Device.waitFor(what = "media3 to repeat the episode") { sessionPlayer().repeatMode == Player.REPEAT_MODE_ONE }
        // The description is the setting's label, a space, then the Off word.
        val off = player.getString(R.string.bh_player_settings_autoplay) + " " + player.getString(R.string.bh_cd_player_setting_option_off)
        assertEquals(off, Device.viewsById(autoplay, R.id.item_content).single().contentDescription)
    }
}
