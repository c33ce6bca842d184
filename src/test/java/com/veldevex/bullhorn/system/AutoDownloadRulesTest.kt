package com.veldevex.bullhorn.system

import android.content.Intent
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.veldevex.bullhorn.di.ServiceLocator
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
 * The auto-download rule (DownloadRepository.updateAutoDownloads): every actual episode with a recording is
 * downloaded once (a manual download blocks an auto one), and auto downloads that are no longer actual go.
 */
@RunWith(RobolectricTestRunner::class)
class AutoDownloadRulesTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(app)
        Device.startHost()
        sent()
    }

    @After
    fun tearDown() = server.stop()

    /** The intents sent to the download service since the last call (the service does not run them). */
    private fun sent(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()
    private fun List<Intent>.added() = filter { it.action == DownloadService.ACTION_ADD_DOWNLOAD }
        .associate { it.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)!!.id to it.getIntExtra(DownloadService.KEY_STOP_REASON, -1) }
    private fun List<Intent>.removed() = filter { it.action == DownloadService.ACTION_REMOVE_DOWNLOAD }.map { it.getStringExtra(DownloadService.KEY_CONTENT_ID) }
    private fun downloads() = ServiceLocator.downloadRepository.allDownloadsLiveData.value.orEmpty()
    @Test
    fun autoDownloadsTakeTheActualEpisodesWithARecordingOnceAndDropThoseNoLongerActual() {
        // the shows whose auto-download setting is on make the server's actual list (u-owls is on air)
        synchronized(server.state) { server.state.users.getValue(ServiceLocator.accountRepository.currentUser!!.id).autoDownloads += listOf("u-bytes", "u-owls") }
        var actual: List<Post>? = null
        MainScope().launch { actual = ServiceLocator.postRepository.loadActualPosts().getOrThrow() }
        val posts = Device.waitFor(what = "the actual episodes", report = { "requests: ${server.requests}" }) { actual }
        val withRecording = posts.filter { it.base.recording != null }.map { it.id }
        assertTrue("the stand-in's actual list holds a live episode without a recording", posts.size > withRecording.size)

        val repository = ServiceLocator.downloadRepository
        repository.downloadPostAction(posts.first { it.id == withRecording[0] })     // a manual download first
        repository.updateAutoDownloads(posts)
        val added = sent().added()
        assertEquals(withRecording.toSet(), added.keys)
        assertEquals(withRecording.drop(1).toSet(), downloads().filter { it.auto }.map { it.postId }.toSet())

        // the next list no longer holds the second episode: its auto download goes, the manual one stays
        repository.updateAutoDownloads(posts.filter { it.id != withRecording[1] })
        assertEquals(listOf(withRecording[1]), sent().removed())
        assertEquals(null, repository.findDownload(withRecording[1]))
        assertEquals(false, repository.findDownload(withRecording[0])?.auto)
    }
}
