/*
 * Keeps an in-memory list of post downloads, publishes it through LiveData and persists it, while
 * two PostsDownloader instances (manual and auto) do the work and report back through one shared
 * callback. initialize() must run first: it loads stored downloads, sorts them by time, gives each
 * downloader only its own kind, and starts watching the network. Public actions start, resume or
 * remove downloads through the downloaders. Their callbacks update the list, republish it and
 * write to the database in coroutines that take a mutex one at a time. updateAutoDownloads starts
 * new auto downloads only while the last seen status is Wi-Fi.
 */
package com.veldevex.bullhorn.data.repository.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSource
import com.veldevex.bullhorn.data.database.download.mapper.toDatabase
import com.veldevex.bullhorn.data.database.download.mapper.toDomain
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.NetworkStatus
import com.veldevex.bullhorn.utils.NetworkStatusLiveData
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.isWifi
import java.util.Calendar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DownloadRepositoryImpl(
    application: BullhornApplication,
    private val downloadDbDataSource: DownloadDbDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DownloadRepository {

    private val downloadFilesDir = application.getRecordingsDirectory()
    private val networkLiveData = NetworkStatusLiveData(application.getContext())

    private val _downloads = mutableListOf<PostDownload>()
    /**
     * The LiveData holds the same list object that is mutated in place, so updateLiveData must
     * reassign the value after each change for observers to be notified.
     */
    private val downloadsLiveData = MutableLiveData<List<PostDownload>>(_downloads)

    /**
     * Stays Unavailable until the network observer first fires, so an updateAutoDownloads call
     * before that starts nothing.
     */
    private var networkStatus: NetworkStatus = NetworkStatus.Unavailable

    /**
     * Database writes launch as separate coroutines, and this lock makes them run one at a time.
     */
    private val dbMutex = Mutex()

    /**
     * Both downloaders report through this single callback, so _downloads holds manual and auto
     * entries together.
     */
    private val queueCallback = object : PostsDownloader.Callback {
        override fun onDownloadChanged(download: PostDownload) {
            handleDownloadChanged(download)
        }

        override fun onDownloadRemoved(download: PostDownload) {
            handleDownloadRemoved(download)
        }
    }

    private val manualDownloader = PostsDownloader(
        application.getContext(),
        WORK_NAME_MANUAL,
        WORK_ID_MANUAL,
        downloadFilesDir,
        queueCallback
    )
    private val autoDownloader = PostsDownloader(
        application.getContext(),
        WORK_NAME_AUTO,
        WORK_ID_AUTO,
        downloadFilesDir,
        queueCallback
    )

    private val downloaders = listOf(manualDownloader, autoDownloader)

    override val allDownloadsLiveData: LiveData<List<PostDownload>>
        get() = downloadsLiveData

    override suspend fun initialize() {
        // Each status change is stored for updateAutoDownloads, and reaching Wi-Fi resumes pending
        // work in both downloaders.
        networkLiveData.observeForever {
            networkStatus = it
            if (it.isWifi) {
                downloaders.forEach { downloader -> downloader.resumeDownloads() }
            }
        }
        // The database read runs on defaultDispatcher, and the results are mapped and sorted
        // oldest first.
        val downloads = withContext(defaultDispatcher) { downloadDbDataSource.getPostDownloads() }
        val domainModelDownloads = downloads.map(PostDownloadDbo::toDomain).sortedBy { it.time }
        manualDownloader.initialize(domainModelDownloads.filter { !it.auto })
        autoDownloader.initialize(domainModelDownloads.filter { it.auto })

        _downloads.addAll(domainModelDownloads)
        updateLiveData()
    }

    override fun updateAutoDownloads(posts: List<Post>) {
        // filter returns a new list, so removals reported back through the callback don't alter
        // the list being walked. Any stored auto download whose post is no longer in posts gets
        // removed.
        _downloads.filter { it.auto }.forEach { download ->
            if (posts.none { it.id == download.postId }) {
                removeDownload(download)
            }
        }

        // For example, flags 6 includes the value 2 and the post is skipped, while flags 5 gives 5
        // and 2 = 0, so it is downloaded if it is not already known.
        if (networkStatus.isWifi) {
            posts.forEach { post ->
                // Posts with flag bit 2 set are not auto-downloaded
                if (findDownload(post.id) == null && (post.base.flags and 2) == 0) {
                    // Posts without a recording give null and are skipped.
                    createPostDownload(post, true)?.let {
                        autoDownloader.tryToStartDownload(it)
                    }
                }
            }
        }
    }

    override fun findDownload(postId: String): PostDownload? = _downloads.find { it.postId == postId }

    override fun downloadPostAction(post: Post) {
        val download = findDownload(post.id)
        if (download != null) {
            // The existing download goes to both downloaders, since whether it is manual or auto
            // is not checked here.
            downloaders.forEach { it.resumeDownload(download) }
        } else {
            createPostDownload(post, false)?.let {
                manualDownloader.tryToStartDownload(it)
            }
        }
    }

    override fun removePostFromDownload(postId: String) {
        _downloads.find { it.postId == postId }?.let { download ->
            removeDownload(download)
        }
    }

    override fun removeDownloads(category: DownloadCategory) {
        _downloads
            .filter {
                when (category) {
                    DownloadCategory.All -> true
                    DownloadCategory.Manual -> !it.auto
                    DownloadCategory.Auto -> it.auto
                }
            }
            .forEach { download ->
                downloaders.forEach { it.removeDownload(download, byUser = false) }
            }
    }

    /**
     * The creation time in milliseconds is the key initialize sorts by. New downloads always start
     * as Pending.
     */
    private fun createPostDownload(post: Post, auto: Boolean): PostDownload? =
        post.base.recording?.let { recording ->
            PostDownload(
                post.id,
                post.title,
                recording.url,
                Calendar.getInstance().timeInMillis,
                auto,
                DownloadStatus.Pending
            )
        }

    private fun removeDownload(download: PostDownload) {
        downloaders.forEach { it.removeDownload(download, byUser = true) }
    }

    private fun handleDownloadChanged(download: PostDownload) {
        // Matching on postId makes a status update replace the earlier entry instead of adding a
        // duplicate.
        _downloads.addOrReplace(download) { a, b -> a.postId == b.postId }
        updateLiveData()
        updateDownloadsInDb(listOf(download))
    }

    private fun handleDownloadRemoved(download: PostDownload) {
        _downloads.remove(download)
        updateLiveData()
        clearDownloadsInDb(listOf(download))
    }

    private fun updateLiveData() {
        downloadsLiveData.value = _downloads
    }

    private fun updateDownloadsInDb(downloads: List<PostDownload>) {
        // Each call launches on a new MainScope, and the database work itself moves to
        // defaultDispatcher while holding dbMutex.
        MainScope().launch {
            dbMutex.withLock {
                withContext(defaultDispatcher) {
                    downloadDbDataSource.updatePostDownloads(downloads.map { it.toDatabase() })
                }
            }
        }
    }

    private fun clearDownloadsInDb(downloads: List<PostDownload>) {
        MainScope().launch {
            dbMutex.withLock {
                withContext(defaultDispatcher) {
                    downloadDbDataSource.clearPostDownloads(downloads.map { it.toDatabase() })
                }
            }
        }
    }

    companion object {
        /**
         * Each downloader gets its own work name and id so the manual and auto queues stay apart.
         */
        const val WORK_NAME_MANUAL = "work_manual_downloads"
        const val WORK_ID_MANUAL = 1
        const val WORK_NAME_AUTO = "work_auto_downloads"
        const val WORK_ID_AUTO = 2
    }
}
