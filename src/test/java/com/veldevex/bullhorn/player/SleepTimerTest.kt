/*
 * Plays an episode in the player through the fixture, sets a sleep timer on the shared player
 * repository and waits for it to run out, then checks that the session player no longer plays, the
 * repository's timer value is back to zero and the timer button is not activated.
 */
package com.veldevex.bullhorn.player

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sleep timer rules: a timer that runs out pauses playback and clears itself. */
@RunWith(RobolectricTestRunner::class)
class SleepTimerTest : PlayerFixture() {

    @Test
    fun timerThatRunsOutPausesAndClearsItself() {
        val (_, player) = playEpisodeInPlayer()
        val repository = ServiceLocator.playerRepository
        repository.setSleepTimerValue(300)
        Device.waitFor(what = "the timer to pause playback", report = { screen(player) }) {
            // The play button's description turning to the Play label is how the wait sees the
            // pause.
            visible(player, R.id.player_btn_play)?.contentDescription == player.getString(R.string.bh_cd_player_play)
        }
        assertEquals(false, sessionPlayer().playWhenReady)
        // Zero is the cleared timer.
        assertEquals(0L, repository.sleepTimerLiveData.value!!.value)
        assertEquals(false, player.findViewById<android.view.View>(R.id.player_btn_sleep_timer).isActivated)
    }
}
