/*
 * Fetches featured posts (as strings) from the post repository and keeps them through the
 * local-storage base class, which is asked to restore the saved value at construction.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadStoreItem
import com.veldevex.bullhorn.domain.post.PostRepository

class LibraryFeaturedPosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
) : LibraryLoadStoreItem<List<String>>(appLocalStorage) {
    override val storePrefix: String
        get() = "featured_posts"

    init {
        restoreValue()
    }

    /**
     * With no "network" argument, no request is made and an empty list is returned as success.
     */
    override suspend fun loadData(): Result<List<String>> =
        getArg("network")
            ?.let { postRepository.loadNetworkFeaturedPosts(it) }
            ?: Result.success(emptyList())
}
