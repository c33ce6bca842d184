package com.veldevex.bullhorn.player

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.settings.model.PipSettings
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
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
 * for video and the stand-in's episodes are audio, so here the episode comes as a short generated video (MPEG-TS);
 * the Robolectric device shows no PiP window but records the request (ShadowActivity's isInPictureInPictureMode).
 */
@RunWith(RobolectricTestRunner::class)
class PipTest : PlayerFixture() {

    @Test
    fun pipOptionsOfferPipWhoseButtonsDrivePlayback() {
        serveEpisodesAsVideo()
        // what the dev mode screen saves when its three PiP options are checked
        setPip(PipSettings(enabled = true, showButton = true, enterOnClose = true))
        val (_, player) = playEpisodeInPlayer()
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

    /** The program offers PiP only for video, and the stand-in's media host serves audio: here it serves episodes as a short video. */
    private fun serveEpisodesAsVideo() {
        val ts = videoTs()
        val http = StubServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        http.createContext("/media/") { exchange ->
            server.requests.add("${exchange.requestMethod} ${exchange.requestURI}")
            runCatching {
                exchange.responseHeaders.add("Content-Type", "video/mp2t")
                exchange.sendResponseHeaders(200, ts.size.toLong())
                exchange.responseBody.write(ts)
            }
            exchange.close()
        }
    }

    private fun setPip(pip: PipSettings) = ServiceLocator.settingsRepository.run { updateDevSettings(devSettings.copy(pip = pip)) }

    /** About ten seconds of MPEG-TS: a 16x16 MPEG-2 video track (its sequence header) beside silent MP3 audio. */
    private fun videoTs(): ByteArray {
        val out = ByteArrayOutputStream()
        val counters = IntArray(0x2000)
        fun packets(pid: Int, payload: ByteArray) = (payload.indices step 184).forEach { off ->
            val n = minOf(184, payload.size - off)
            out.write(byteArrayOf(0x47, ((if (off == 0) 0x40 else 0) or (pid shr 8)).toByte(), pid.toByte(), ((if (n < 184) 0x30 else 0x10) or (counters[pid]++ and 15)).toByte()))
            if (n < 184) out.write(byteArrayOf((183 - n).toByte()) + if (n < 183) byteArrayOf(0) + ByteArray(182 - n) { -1 } else byteArrayOf())
            out.write(payload, off, n)
        }
        fun section(tableId: Int, body: ByteArray): ByteArray {
            val s = byteArrayOf(tableId.toByte(), 0xB0.toByte(), (9 + body.size).toByte(), 0, 1, 0xC1.toByte(), 0, 0) + body
            var crc = -1
            for (b in s) { crc = crc xor ((b.toInt() and 0xFF) shl 24); repeat(8) { crc = if (crc < 0) (crc shl 1) xor 0x04C11DB7 else crc shl 1 } }
            return byteArrayOf(0) + s + ByteBuffer.allocate(4).putInt(crc).array()
        }
        fun pes(streamId: Int, pts: Long, data: ByteArray): ByteArray {
            val len = if (streamId == 0xE0) 0 else 8 + data.size
            return byteArrayOf(0, 0, 1, streamId.toByte(), (len shr 8).toByte(), len.toByte(), 0x80.toByte(), 0x80.toByte(), 5,
                (0x21 or ((pts shr 29) and 0x0E).toInt()).toByte(), (pts shr 22).toByte(), ((pts shr 14) or 1).toByte(), (pts shr 7).toByte(), ((pts shl 1) or 1).toByte()) + data
        }
        // program 1's table at PID 0x1000: MPEG-2 video at PID 0x100, MPEG audio at 0x101
        packets(0, section(0, byteArrayOf(0, 1, 0xF0.toByte(), 0)))
        packets(0x1000, section(2, byteArrayOf(0xE1.toByte(), 0, 0xF0.toByte(), 0, 2, 0xE1.toByte(), 0, 0xF0.toByte(), 0, 3, 0xE1.toByte(), 1, 0xF0.toByte(), 0)))
        // a sequence header (16x16, 25 fps), a group and a picture start
        val header = byteArrayOf(0, 0, 1, 0xB3.toByte(), 1, 0, 0x10, 0x13, -1, -1, 0xE0.toByte(), 0x18, 0, 0, 1, 0xB8.toByte(), 0, 8, 0, 0, 0, 0, 1, 0, 0, 0x0F, -1, 0xF8.toByte())
        packets(0x100, pes(0xE0, 0, header))
        // silent 64 kbit/s MP3 frames: at 288 bytes each spans TS packets, so that the MP3 sniffer, which the player
        // tries first for an .mp3 name, finds no two frames in a row
        val frames = (1..50).fold(ByteArray(0)) { all, _ -> all + ByteArray(288).also { byteArrayOf(-1, -5, 0x58, -64).copyInto(it) } }
        repeat(6) { i -> packets(0x101, pes(0xC0, i * 50 * 3240L, frames)) }
        return out.toByteArray()
    }
}
