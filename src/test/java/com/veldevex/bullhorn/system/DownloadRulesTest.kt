/*
 * Checks what the download controller sends to the download service as intents, which Robolectric
 * records but never runs. Each test starts the stub server and the host, then empties the
 * started-service queue. It then calls the controller directly with PostDownload values built by
 * download(). sent() takes the queued intents out, so each check sees only what the calls since
 * the previous sent() produced. added() and removed() turn those intents into ids, and downloads()
 * reads the repository's list.
 */
package com.veldevex.bullhorn.system

import android.content.Intent
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules of the download controller: what it sends to the download service (MediaDownloadService) for
 * manual and auto downloads on and off Wi-Fi, and what the downloads list holds.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadRulesTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(app)
        Device.startHost()
        // Empties whatever the host's start queued, so the first sent() in a test holds only the
        // test's own intents.
        sent()
    }

    @After
    fun tearDown() = server.stop()

    /** The intents sent to the download service since the last call (the service does not run them). */
    private fun sent(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()
    /**
     * Maps each added request's id to its stop reason, or -1 when the extra is absent; in Media3 a
     * stop reason of 0 lets a download run and any other value holds it.
     */
    private fun List<Intent>.added() = filter { it.action == DownloadService.ACTION_ADD_DOWNLOAD }
        .associate { it.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)!!.id to it.getIntExtra(DownloadService.KEY_STOP_REASON, -1) }
    private fun List<Intent>.removed() = filter { it.action == DownloadService.ACTION_REMOVE_DOWNLOAD }.map { it.getStringExtra(DownloadService.KEY_CONTENT_ID) }
    private fun downloads() = ServiceLocator.downloadRepository.allDownloadsLiveData.value.orEmpty()
    /**
     * The id doubles as the title, the URL points at the stub server's media path for that id, and
     * the status starts as None.
     */
    private fun download(id: String, auto: Boolean) =
        PostDownload(id, id, "${server.url}/media/episode-$id.mp3", System.currentTimeMillis(), auto, DownloadStatus.None)

    @Test
    fun autoDownloadsWaitForWifiWhileManualOnesDoNot() {
        val controller = ServiceLocator.downloadRepository.controller
        controller.startDownload(download("p-101", auto = true))
        controller.startDownload(download("p-102", auto = false))
        // Off Wi-Fi, the auto download p-101 is added with stop reason 2 and the manual p-102 with
        // 0, yet both are listed as Queued.
        assertEquals(mapOf("p-101" to 2, "p-102" to 0), sent().added())
        assertEquals(listOf(DownloadStatus.Queued, DownloadStatus.Queued), downloads().map { it.downloadStatus })

        // After joining Wi-Fi and letting the looper run for a while, a new auto download goes out
        // with stop reason 0.
        Device.joinWifi(app)
        Device.run(100)
        controller.startDownload(download("p-103", auto = true))
        assertEquals(mapOf("p-103" to 0), sent().added())

        // Removing sends one remove intent carrying p-102 and drops it from the list, leaving
        // p-101 and p-103 in their order.
        controller.removeDownload(downloads().first { it.postId == "p-102" })
        assertEquals(listOf("p-102"), sent().removed())
        assertEquals(listOf("p-101", "p-103"), downloads().map { it.postId })
    }

    @Test
    fun resumingAFailedDownloadAddsItAgain() {
        val controller = ServiceLocator.downloadRepository.controller
        // A download marked Failed is resumed as a fresh add with stop reason 0.
        controller.resumeDownload(download("p-101", auto = false).copy(downloadStatus = DownloadStatus.Failed))
        assertEquals(mapOf("p-101" to 0), sent().added())
    }
}
