/*
 * Keeps the app's list of post downloads in memory, publishes it through LiveData and stores it in
 * a database, while a DownloadController does the actual downloading. The public actions
 * (auto-download sync, manual download, removal) only send commands to the controller. After
 * initialize, the list, LiveData and database change only when the controller reports back through
 * its listener. initialize must run first: it loads stored downloads, hands them to the
 * controller, then fills the list. Each database write is launched on its own coroutine, runs one
 * at a time under a mutex, and is logged if it fails.
 */
package com.veldevex.bullhorn.data.repository.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.database.download.DownloadDbDataSource
import com.veldevex.bullhorn.data.database.download.mapper.toDatabase
import com.veldevex.bullhorn.data.database.download.mapper.toDomain
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadStatus
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostFlags
import com.veldevex.bullhorn.download.DownloadConfiguration
import com.veldevex.bullhorn.download.DownloadController
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.Log
import com.veldevex.bullhorn.utils.addOrReplace

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DownloadRepositoryImpl(
    application: BullhornApplication,
    private val downloadDbDataSource: DownloadDbDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DownloadRepository {

    /**
     * Launches start on the main thread, immediately if already there, and the SupervisorJob keeps
     * one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Lets only one update or clear call run against the database at a time.
     */
    private val dbMutex = Mutex()

    /**
     * Changed only by initialize and the two listener handlers below, so controller callbacks are
     * what bring the list up to date.
     */
    private var _downloads = mutableListOf<PostDownload>()
    /**
     * Holds the list object itself, not a copy.
     */
    private val downloadsLiveData = MutableLiveData<List<PostDownload>>(_downloads)

    private val downloadControllerListener = object : DownloadController.Listener {
        override fun onDownloadChanged(download: PostDownload) {
            handleDownloadChanged(download)
        }

        override fun onDownloadRemoved(download: PostDownload) {
            handleDownloadRemoved(download)
        }
    }

    /**
     * The listener is passed in at construction, so every change the controller makes comes back
     * through the two handlers.
     */
    override val controller = DownloadController(application.context, downloadControllerListener)

    override val allDownloadsLiveData: LiveData<List<PostDownload>>
        get() = downloadsLiveData

    override val configuration: DownloadConfiguration
        get() = controller.configuration

    override suspend fun initialize() {
        val downloads = withContext(defaultDispatcher) {
            downloadDbDataSource.getPostDownloads()
        }.map { it.toDomain() }.sortedBy { it.time }
        // The controller receives the stored downloads before they are added to the list and
        // published.
        controller.initialize(downloads)
        _downloads.addAll(downloads)
        updateLiveData()
    }

    override fun updateAutoDownloads(posts: List<Post>) {
        // Remove autodownloads that are no longer in the list of posts
        _downloads.filter { it.auto }.forEach { download ->
            val post = posts.firstOrNull { it.id == download.postId }
            // For example, an auto download for post "a" when posts no longer contains "a" gets a
            // removal request. It leaves the list only when the controller calls
            // onDownloadRemoved.
            if (post == null) {
                removeDownload(download)
            }
        }
        // Create new autodownloads for posts that do not have one and are not flagged with bit 2
        posts.forEach { post ->
            val download = findDownload(post.id)
            // Any existing download, manual or auto, blocks a new one, as does the
            // RemoveFromDownloads bit.
            if (download == null && (post.base.flags and PostFlags.RemoveFromDownloads) == 0) {
                createPostDownload(post, auto = true)?.let {
                    controller.startDownload(it)
                }
            }
        }
    }

    override fun findDownload(postId: String): PostDownload? {
        return _downloads.firstOrNull { it.postId == postId }
    }

    override fun downloadPostAction(post: Post) {
        val download = findDownload(post.id)
        // An existing download is resumed whatever its status; only a post with no download gets a
        // new manual one.
        if (download != null) {
            controller.resumeDownload(download)
        } else {
            createPostDownload(post, auto = false)?.let { controller.startDownload(it) }
        }
    }

    override fun removePostFromDownload(postId: String) {
        _downloads.firstOrNull { it.postId == postId }?.let { download ->
            removeDownload(download)
        }
    }

    override fun removeDownloads(category: DownloadCategory) {
        _downloads.filter {
            when (category) {
                // The when covers every category, so each download is matched by exactly one
                // branch.
                DownloadCategory.All -> true
                DownloadCategory.Auto -> it.auto
                DownloadCategory.Manual -> !it.auto
            }
        }.forEach {
            controller.removeDownload(it)
        }
    }

    private fun createPostDownload(post: Post, auto: Boolean): PostDownload? {
        val recording = post.base.recording
        // A post without a recording cannot be downloaded, so null tells callers to skip
        // startDownload.
        if (recording == null) return null
        return PostDownload(
            postId = post.id,
            title = post.title,
            url = recording.url,
            time = DateTimeUtils.currentTimeMs(),
            auto = auto,
            downloadStatus = DownloadStatus.Queued
        )
    }

    private fun removeDownload(download: PostDownload) {
        controller.removeDownload(download)
    }

    private fun handleDownloadChanged(download: PostDownload) {
        // Matches by postId, so a status update replaces the stored entry instead of adding a
        // second one for the same post.
        _downloads.addOrReplace(download) { it1, it2 -> it1.postId == it2.postId }
        updateLiveData()
        updateDownloadsInDb(listOf(download))
    }

    private fun handleDownloadRemoved(download: PostDownload) {
        // Like handleDownloadChanged, this publishes the list first and then writes to the
        // database in the background.
        _downloads.remove(download)
        updateLiveData()
        clearDownloadsInDb(listOf(download))
    }

    private fun updateLiveData() {
        downloadsLiveData.value = _downloads
    }

    private fun updateDownloadsInDb(downloads: List<PostDownload>) {
        scope.launch {
            // Catches the write's exception, so a database error is logged instead of ending the
            // coroutine with a failure.
            runCatching {
                dbMutex.withLock {
                    withContext(defaultDispatcher) {
                        downloadDbDataSource.updatePostDownloads(downloads.map { it.toDatabase() })
                    }
                }
            }.onFailure { e ->
                Log.e("Failed to update downloads: $e")
            }
        }
    }

    private fun clearDownloadsInDb(downloads: List<PostDownload>) {
        scope.launch {
            runCatching {
                dbMutex.withLock {
                    withContext(defaultDispatcher) {
                        // Deletes the database rows for these downloads, done under the same mutex
                        // as updates.
                        downloadDbDataSource.clearPostDownloads(downloads.map { it.toDatabase() })
                    }
                }
            }.onFailure { e ->
                Log.e("Failed to update downloads: $e")
            }
        }
    }
}
