/*
 * Drives MainActivity against the stub server to check downloads from the button to the file
 * request. The first test taps an episode's download button and waits until the repository shows
 * the download Completed, running the queued services on each check. It then checks that the media
 * file was requested and that the Downloads screen shows the title. Next it enables the
 * auto-download feature, follows a show and toggles its auto-download, and expects exactly that
 * show's three episodes. The second test adds a download dated in the current week of an earlier
 * year and checks that the list gives it no This week header.
 */
package com.veldevex.bullhorn.system

import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.example.Device
import com.veldevex.bullhorn.stub.server.StubServer
import com.veldevex.bullhorn.ui.callback.UserCallbackFactory
import com.veldevex.bullhorn.ui.main.MainActivity
import com.veldevex.bullhorn.ui.main.fragment.downloads.DownloadsAdapter
import com.veldevex.bullhorn.ui.main.navigation.MainRoutes
import com.veldevex.bullhorn.ui.main.navigation.param.PostDetailsParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Locale

/**
 * Downloads: a tap on the download button of an episode's details makes the download service fetch
 * the stand-in's media file, and the Downloads screen lists the episode; with the auto-download setting
 * on, turning auto-download on for a followed show downloads that show's episodes by itself. A download
 * from the same week of an earlier year is not listed under "This week".
 */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        Device.setUp(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * These are the media file requests the server has seen; each finished download should show up
     * here by its post id.
     */
    private fun media() = server.requests.filter { it.startsWith("GET /media/episode-") }
    private fun downloads() = ServiceLocator.downloadRepository.allDownloadsLiveData.value.orEmpty()

    @Test
    fun manualAndAutoDownloadsFetchTheEpisodesAndTheDownloadsScreenListsThem() {
        val main = Device.startActivity(Device.startHost().second).get() as MainActivity
        // Wi-Fi is joined before any download, because off Wi-Fi auto downloads are added with a
        // non-zero stop reason that holds them.
        Device.joinWifi(app)
        val report = { "screen:\n${Device.dump(main.window.decorView)}downloads: ${downloads()}\nrequests: ${server.requests}" }
        main.navigate(MainRoutes.Downloads())
        Device.waitFor(what = "the empty Downloads screen", report = report) { main.getString(R.string.bh_downloads_empty) in Device.texts(main.window.decorView) }
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-morning", "p-101")))
        val button = Device.waitFor(what = "the episode's download button", report = report) {
            Device.viewsById(main.window.decorView, R.id.post_download_btn_cnt).firstOrNull()
        }
        button.performClick()
        val done = Device.waitFor(what = "the manual download", report = report) {
            // Runs the service intents queued so far on each check, since Robolectric only queues
            // started services and the download never proceeds until they run.
            Device.runStartedServices(app)
            downloads().singleOrNull { !it.auto && it.downloadStatus == DownloadStatus.Completed }
        }
        assertEquals("p-101", done.postId)
        assertTrue(media().toString(), media().any { it.contains("episode-p-101.mp3") })

        main.navigate(MainRoutes.Downloads())
        Device.waitFor(what = "the Downloads screen to list ${done.title}", report = report) {
            done.title in Device.texts(main.window.decorView)
        }

        // auto-download: the setting on, a followed show with auto-download on
        ServiceLocator.settingsRepository.run { updateDevSettings(devSettings.copy(featureAutoDownloads = true)) }
        // These callbacks stand behind a show's follow and auto-download buttons and are called
        // directly instead of through views.
        val users = UserCallbackFactory.create(main)
        users.onFollowPressed(ServiceLocator.userRepository.getUser("u-bytes")!!)
        // The follow has to reach the server before the toggle, so the auto-download switch acts
        // on a followed show.
        Device.waitFor(what = "the follow", report = report) { server.state.users.values.any { "u-bytes" in it.follows } }
        users.onToggleAutoDownloadPressed("u-bytes")
        val auto = Device.waitFor(what = "auto downloads", report = report) {
            Device.runStartedServices(app)
            downloads().filter { it.auto && it.downloadStatus == DownloadStatus.Completed }.takeIf { it.isNotEmpty() }
        }
        assertTrue(server.state.users.values.any { "u-bytes" in it.autoDownloads })
        // Only the toggled show's episodes p-201, p-202 and p-203 may be auto downloads; the
        // earlier p-101 stays a manual one.
        assertEquals("that show's episodes only", setOf("p-201", "p-202", "p-203"), downloads().filter { it.auto }.map { it.postId }.toSet())
        assertTrue(media().toString(), auto.all { a -> media().any { it.contains("episode-${a.postId}.mp3") } })
    }

    @Test
    fun aDownloadFromTheSameWeekOfAnEarlierYearIsNotListedUnderThisWeek() {
        val main = Device.startActivity(Device.startHost().second).get() as MainActivity
        val report = { "screen:\n${Device.dump(main.window.decorView)}downloads: ${downloads()}" }
        main.navigate(MainRoutes.PostDetails(PostDetailsParams("u-morning", "p-101")))
        Device.waitFor(what = "the episode", report = report) { "Markets Open" in Device.texts(main.window.decorView) }
        // a day at least 300 days ago in the current week of the year
        val day = 24L * 60L * 60L * 1000L
        // A single calendar measures both today's week and the candidate days, so the week numbers
        // are compared under the same rules.
        val calendar = Calendar.getInstance(Locale.US)
        val week = calendar[Calendar.WEEK_OF_YEAR]
        // Steps back one day at a time from 300 days ago until the week number matches today's.
        // For example, in week 10, 300 days back lands about 43 weeks earlier, near the previous
        // year's week 19, and about nine more weeks of steps reach that year's week 10. The
        // calendar is left at the day that was found.
        val time = generateSequence(System.currentTimeMillis() - 300 * day) { it - day }
            .first { calendar.timeInMillis = it; calendar[Calendar.WEEK_OF_YEAR] == week }
        // The download goes straight through the controller, with the old time in the field that
        // download() fills with the current time.
        ServiceLocator.downloadRepository.controller
            .startDownload(PostDownload("p-101", "Markets Open", "${server.url}/media/episode-p-101.mp3", time, false, DownloadStatus.None))
        main.navigate(MainRoutes.Downloads())
        val list = Device.waitFor(what = "the Downloads screen to list the episode", report = report) {
            // Picks the RecyclerView backed by a DownloadsAdapter that shows the title, so texts
            // from other screens in the view tree are not searched.
            Device.viewsById(main.window.decorView, R.id.content)
                .firstOrNull { (it as? RecyclerView)?.adapter is DownloadsAdapter && "Markets Open" in Device.texts(it) }
        }
        // Fails if the entry is put under This week because of its week number alone, without
        // regard to its year.
        assertFalse(report(), main.getString(R.string.bh_day_this_week) in Device.texts(list))
    }
}
