/*
 * Supplies a network's scheduled posts as a storable library item under the "scheduled_posts"
 * prefix. Construction calls restoreValue before any load.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.post.PostRepository

class LibraryScheduledPosts(private val postRepository: PostRepository, appLocalStorage: AppLocalStorage) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {

    init {
        restoreValue()
    }

    override fun getStorePrefix(): String = "scheduled_posts"

    override suspend fun loadData(): Result<List<String>> {
        // Without a "network" argument this returns an empty success, so that case never surfaces
        // as a failure.
        return getArg("network")?.let { networkId ->
            postRepository.loadNetworkScheduledPosts(networkId)
        } ?: Result.success(emptyList())
    }
}
