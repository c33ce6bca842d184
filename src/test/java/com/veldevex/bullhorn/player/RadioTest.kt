package com.veldevex.bullhorn.player

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.example.RunApp
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.RadioCallbackFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Live radio: the radio on Home plays its stream in the player, and its call-in places a call to the station. */
@RunWith(RobolectricTestRunner::class)
class RadioTest : PlayerFixture() {

    @Test
    fun radioFromHomePlaysItsStreamAndCallInCallsTheStation() {
        click(main, R.id.radio_play_btn, "the radio's play button")
        val radioId = Device.waitFor(what = "media3 to fetch the stream", report = { "requests: ${requests()}" }) {
            requests().firstNotNullOfOrNull { Regex("GET /media/radio-(.+)\\.mp3").find(it)?.groupValues?.get(1) }
        }
        val radio = ServiceLocator.playerLibraryRepository.findRadioById(radioId)!!

        // the player opens on the radio: its stream title, the live mark, no recording controls, and Pause
        val player = RunApp.startPlayer(main)
        waitPlaying(player, radio.playerTitle)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.player_display_live).visibility)
        assertEquals(null, visible(player, R.id.player_btn_options))
        assertEquals(null, visible(player, R.id.player_btn_playback_speed))
        assertEquals("${server.url}/media/radio-$radioId.mp3", sessionPlayer().currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals(1f, sessionPlayer().playbackParameters.speed)

        // call-in (the radio adapters' call press) with the phone permission granted: a call to the station's number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        RadioAdapterCallbackImpl(RadioCallbackFactory.create(main)) { radio }.onCallPressed(0)
        Device.run(200)
        val call = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CALL }
        val number = server.state.radios[radioId]!!.json.get("phone_number").asString
        assertEquals("tel:" + number.filter { it.isDigit() }, call?.data?.toString())
        assertTrue(number.isNotEmpty())
        assertFalse(player.isFinishing)
    }

    @Test
    fun radioTabShowsItsHeaderAboveTheStations() {
        click(main, R.id.bh_navigation_radio, "the Radio tab")
        // the Radio tab's list once it shows its stations
        val list = Device.waitFor(what = "the Radio tab's stations", report = { screen(main) }) {
            Device.viewsById(main.window.decorView, R.id.content_list).map { it as RecyclerView }
                .firstOrNull { it.adapter?.javaClass?.simpleName == "RadioAdapter" && Device.viewsById(it, R.id.radio_play_btn).isNotEmpty() }
        }
        assertTrue(screen(main), main.getString(R.string.bh_radio_header_title) in Device.texts(list))
    }
}
