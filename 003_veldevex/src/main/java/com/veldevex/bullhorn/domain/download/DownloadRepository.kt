/*
 * Declares a store of post downloads that callers observe through LiveData and change per post or
 * per DownloadCategory; only initialize suspends, and the other methods are plain calls.
 */
package com.veldevex.bullhorn.domain.download

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.PostDownload
import com.veldevex.bullhorn.domain.post.model.Post

interface DownloadRepository {

    val allDownloadsLiveData: LiveData<List<PostDownload>>

    suspend fun initialize()

    fun findDownload(postId: String): PostDownload?

    fun downloadPostAction(post: Post)

    fun removePostFromDownload(postId: String)

    fun removeDownloads(category: DownloadCategory)

    fun updateAutoDownloads(posts: List<Post>)

}
