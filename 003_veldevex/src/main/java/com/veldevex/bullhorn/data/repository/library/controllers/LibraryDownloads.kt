/*
 * Gathers the library's download actions and shows downloaded post ids as LiveData derived from
 * the download repository's list. Removal, download, lookup and auto-download toggling pass
 * straight to the repositories. Auto-download refresh runs in a main-thread coroutine scope and
 * cancels any earlier refresh job before deciding whether to start a new one.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.veldevex.bullhorn.data.repository.app.DevOptionsProvider
import com.veldevex.bullhorn.domain.download.DownloadRepository
import com.veldevex.bullhorn.domain.download.filterByCategory
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.user.model.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LibraryDownloads(
    private val downloadRepository: DownloadRepository,
    private val userRepository: UserRepository,
    private val postRepository: PostRepository
) {

    private val scope = MainScope()
    private var refreshAutoJob: Job? = null

    /**
     * Recomputed on each change to the downloads list. Entries are filtered by category, then
     * ordered by download time or post publish time, newest first; any other sort type keeps
     * repository order.
     */
    fun getLiveData(downloadCategory: DownloadCategory, sortType: DownloadSortType): LiveData<List<String>> =
        Transformations.map(downloadRepository.allDownloadsLiveData) { downloads ->
            val filtered = downloads.filterByCategory(downloadCategory)
            val data = if (sortType == DownloadSortType.DownloadTime) {
                filtered.sortedByDescending { it.time }
            } else {
                filtered
            }
            val postIds = data.map { it.postId }
            if (sortType == DownloadSortType.PostPublishTime) {
                // Ids whose post getLPost cannot return are dropped, so this list can be shorter
                // than the filtered downloads.
                postIds.mapNotNull { postRepository.getLPost(it) }
                    .sortedByDescending { it.publishedAt }.map { it.id }
            } else {
                postIds
            }
        }

    fun removePostFromDownloads(post: Post) {
        downloadRepository.removePostFromDownload(post.id)

        // Flag bit 2 is set on the stored post only when the passed post's base flags lack it; for
        // example flags 5 become 7, while flags 6 stay as they are.
        if ((post.base.flags and 2) == 0) {
            postRepository.updatePostProperty(post.id) {
                it.copy(flags = it.flags or 2)
            }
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
        // Cancelling before the feature check means that turning the option off also stops a
        // refresh already running.
        refreshAutoJob?.cancel()

        if (!DevOptionsProvider.get().featureAutoDownloads) return

        refreshAutoJob = scope.launch {
            val result = postRepository.loadActualPosts()
            // A failed load leaves auto downloads unchanged and reports nothing.
            if (result.isSuccess) {
                downloadRepository.updateAutoDownloads(result.getOrThrow())
            }
        }
    }

}
