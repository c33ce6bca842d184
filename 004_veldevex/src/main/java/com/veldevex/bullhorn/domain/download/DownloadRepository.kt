/*
 * Declares the contract for post downloads. It exposes the download configuration and controller,
 * and a LiveData list of PostDownload records. It also has a suspend initialize step, lookup by
 * post id, and operations to act on, remove or auto-update downloads.
 */
package com.veldevex.bullhorn.domain.download

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.download.DownloadConfiguration
import com.veldevex.bullhorn.download.DownloadController

interface DownloadRepository {
  val configuration: DownloadConfiguration
  val controller: DownloadController
  val allDownloadsLiveData: LiveData<List<PostDownload>>

  suspend fun initialize()
  fun findDownload(postId: String): PostDownload?
  fun downloadPostAction(post: Post)
  fun removePostFromDownload(postId: String)
  fun removeDownloads(category: DownloadCategory)
  fun updateAutoDownloads(posts: List<Post>)
}
