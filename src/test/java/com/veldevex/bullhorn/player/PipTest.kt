package com.veldevex.bullhorn.player

import android.content.Intent
import androidx.test.platform.app.InstrumentationRegistry
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.model.PipSettings
import com.veldevex.bullhorn.example.Device
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Picture-in-picture: with the dev setting on, the player arms PiP and its window's buttons drive playback; an
 * audio episode is not shrunk into PiP when the user leaves (auto-enter needs video, API 31+).
 */
@RunWith(RobolectricTestRunner::class)
class PipTest : PlayerFixture() {

    @Test
    fun devSettingArmsPipWhoseButtonsDrivePlayback() {
        // what the dev mode screen saves when "PiP enabled" is checked
        ServiceLocator.settingsRepository.run { updateDevSettings(devSettings.copy(pip = PipSettings(enabled = true))) }
        val (_, player) = playEpisodeInPlayer()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        Device.waitFor(what = "the PiP window's controls") {
            app.registeredReceivers.any { it.intentFilter.hasAction("com.veldevex.bullhorn.pip.PAUSE") }
        }
        Device.waitFor(what = "PiP's media controller") { sessionPlayer().isPlaying }
        // the PiP window's pause and play buttons
        player.sendBroadcast(Intent("com.veldevex.bullhorn.pip.PAUSE").setPackage(player.packageName))
        Device.waitFor(what = "PiP's pause to reach media3") { !sessionPlayer().playWhenReady }
        player.sendBroadcast(Intent("com.veldevex.bullhorn.pip.PLAY").setPackage(player.packageName))
        Device.waitFor(what = "PiP's play to reach media3") { sessionPlayer().playWhenReady }

        // the user leaves: an audio episode stays out of PiP
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(player)
        Device.run(200)
        assertFalse(player.isInPictureInPictureMode)
    }
}
