/*
 * Lists, removes and starts post downloads, and refreshes auto-downloads, by combining the
 * download, post, user and settings repositories. `getLiveData` turns the repository's live
 * download list into a filtered, sorted list of post ids. Most other methods pass straight through
 * to one repository. `refreshAutoDownloads` runs a cancellable coroutine that reloads posts and
 * hands them to the download repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.filterByCategory
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadPostId
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.settings.SettingsRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LibraryDownloads(
    private val downloadRepository: DownloadRepository,
    private val userRepository: UserRepository,
    private val postRepository: PostRepository,
    private val settingsRepository: SettingsRepository
) {
    /**
     * `SupervisorJob` keeps one failed launch from cancelling the whole scope, so later refreshes
     * can still start. `Main.immediate` runs without re-dispatching when the caller is already on
     * the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Holds the latest refresh so that a new call can cancel it, which keeps at most one refresh
     * tracked at a time.
     */
    private var refreshAutoJob: Job? = null

    fun getLiveData(downloadCategory: DownloadCategory, sortType: DownloadSortType): LiveData<List<DownloadPostId>> {
        // Recomputed on every emission of the downloads LiveData. Sort types other than the two
        // handled below keep the order that `filterByCategory` returns.
        return downloadRepository.allDownloadsLiveData.map { downloads ->
            var filtered = filterByCategory(downloads, downloadCategory)

            if (sortType == DownloadSortType.DownloadTime) {
                // Newest download first.
                filtered = filtered.sortedByDescending { it.time }
            }

            var result = filtered.map { DownloadPostId(it.postId, it.time) }

            if (sortType == DownloadSortType.PostPublishTime) {
                // Downloads whose post `getLPost` cannot find are dropped. For example, A
                // (published 5), B (no post) and C (published 9) become [C, A].
                val list = result.mapNotNull { postId -> postRepository.getLPost(postId.postId)?.let { post -> postId to post } }
                result = list.sortedByDescending { it.second.publishedAt }.map { it.first }
            }

            return@map result
        }
    }

    fun removePostFromDownloads(post: Post) {
        downloadRepository.removePostFromDownload(post.id)
        // Set flag bit 2 on the stored post when it is not already set
        if (post.base.flags and 2 == 0) {
            // The guard reads the passed-in post, but the update reads the stored one, and the
            // `or` keeps that post's other flag bits.
            postRepository.updatePostProperty(post.id) { it.copy(flags = it.flags or 2) }
        }
    }

    fun removeDownloads(category: DownloadCategory) {
        downloadRepository.removeDownloads(category)
    }

    fun downloadPost(post: Post) {
        downloadRepository.downloadPostAction(post)
    }

    fun findDownload(postId: String): PostDownload? {
        return downloadRepository.findDownload(postId)
    }

    suspend fun toggleUserAutoDownload(userId: String): Result<User> {
        return userRepository.toggleUserAutoDownload(userId)
    }

    fun refreshAutoDownloads() {
        // Cancels before checking the setting, so turning the feature off also stops a refresh
        // that is already running.
        refreshAutoJob?.cancel()

        if (settingsRepository.devSettings.featureAutoDownloads) {
            refreshAutoJob = scope.launch {
                val result = postRepository.loadActualPosts()
                // On failure nothing is updated and the error is dropped.
                if (result.isSuccess) {
                    val posts = result.getOrThrow()
                    downloadRepository.updateAutoDownloads(posts)
                }
            }
        }
    }
}
