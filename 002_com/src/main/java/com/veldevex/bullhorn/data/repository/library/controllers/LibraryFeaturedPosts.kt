/*
 * Keeps a network's featured post ids as a stored list under the fixed prefix "featured_posts".
 * The ids are loaded from the post repository for the network argument that callers set.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.post.PostRepository

class LibraryFeaturedPosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
): LibraryIdsListStoreItem(appLocalStorage) {

    init {
        restoreValue()
    }

    override val storePrefix: String
        get() = "featured_posts"

    override suspend fun loadData(): Result<List<String>> {
        // If no network argument was set, loading succeeds with an empty list.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        return postRepository.loadNetworkFeaturedPosts(networkId)
    }
}
