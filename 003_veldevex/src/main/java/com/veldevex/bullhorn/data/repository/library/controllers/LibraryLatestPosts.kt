/*
 * Loads the latest pre-recorded posts for a network from the post repository and keeps them
 * through the local-storage base class, which restores the saved value at construction.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.PostStatus

class LibraryLatestPosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {
    override val storePrefix: String
        get() = "latest_posts"

    init {
        restoreValue()
    }

    /**
     * With no "network" argument, no request is made and an empty list is returned as success.
     */
    override suspend fun loadData(): Result<List<String>> =
        getArg("network")
            ?.let {
                // Requests a single page filtered to PreRecorded status, then drops the page
                // wrapper and keeps only its data list.
                postRepository.loadNetworkPosts(
                    it,
                    PageQueryLoadParams.singlePage(),
                    PostStatus.PreRecorded
                ).map { page -> page.data }
            }
            ?: Result.success(emptyList())
}
