package com.veldevex.bullhorn.player

import android.content.Intent
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.model.PipSettings
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Picture-in-picture from the three dev options: the PiP window's buttons drive playback, and for a video the PiP
 * button and closing the player each ask for PiP; with the options off neither does. The program offers PiP only
 * for video, so this plays the stand-in's video episode (Saturday Night) from its details page; the Robolectric
 * device shows no PiP window but records the request (ShadowActivity's isInPictureInPictureMode).
 */
@RunWith(RobolectricTestRunner::class)
class PipTest : PlayerFixture() {

    @Test
    fun pipOptionsOfferPipWhoseButtonsDrivePlayback() {
        // what the dev mode screen saves when its three PiP options are checked
        setPip(PipSettings(enabled = true, showButton = true, enterOnClose = true))
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-owls", "p-303")))
        Device.waitFor(what = "the episode", report = { screen(main) }) { visible(main, R.id.post_play_btn) }.performClick()
        val player = openPlayer()
        waitPlaying(player, "Saturday Night")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun armed() = app.registeredReceivers.any { it.intentFilter.hasAction("com.veldevex.bullhorn.pip.PAUSE") }
        Device.waitFor(what = "the PiP window's controls") { armed() }
        // (the receiver drops the buttons' taps until PiP's media controller has connected)
        fun tap(action: String) = player.sendBroadcast(Intent("com.veldevex.bullhorn.pip.$action").setPackage(player.packageName))
        Device.waitFor(what = "PiP's pause to reach media3") { tap("PAUSE"); !sessionPlayer().playWhenReady }
        Device.waitFor(what = "PiP's play to reach media3") { tap("PLAY"); sessionPlayer().isPlaying }

        // (PiP's media controller tells the manager of the playing video a moment after the button shows)
        Device.waitFor(what = "the PiP button to ask for PiP", report = { screen(player) }) {
            visible(player, R.id.player_btn_pip)?.performClick()
            player.isInPictureInPictureMode
        }
        ReflectionHelpers.setField(shadowOf(player), "isInPictureInPictureMode", false)
        // (PiP is entered only while the video plays, and playback may stall a moment: close while media3 plays)
        Device.waitFor(what = "playback") { sessionPlayer().isPlaying }
        Device.run(300)
        Device.waitFor(what = "playback") { sessionPlayer().isPlaying }
        click(player, R.id.player_btn_close, "the close button")
        assertTrue("closing asks for PiP", player.isInPictureInPictureMode && !player.isFinishing)

        ReflectionHelpers.setField(shadowOf(player), "isInPictureInPictureMode", false)
        setPip(PipSettings())
        Device.waitFor(what = "PiP's controls to go") { !armed() }
        assertNull("no PiP button with the options off", visible(player, R.id.player_btn_pip))
        click(player, R.id.player_btn_close, "the close button")
        assertTrue(player.isFinishing)
        assertFalse(player.isInPictureInPictureMode)
    }

    private fun setPip(pip: PipSettings) = ServiceLocator.settingsRepository.run { updateDevSettings(devSettings.copy(pip = pip)) }
}
