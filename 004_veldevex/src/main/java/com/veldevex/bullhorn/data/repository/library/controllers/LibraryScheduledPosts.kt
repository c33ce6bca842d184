/*
 * Provides scheduled post ids for one network through the id-list store base class under the
 * scheduled_posts prefix, fetching fresh lists from the post repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.post.PostRepository

class LibraryScheduledPosts(
        private val postRepository: PostRepository,
        appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    /**
     * Restores any saved value while the object is being built, so it is there before callers read
     * it.
     */
    init {
        restoreValue()
    }

    override val storePrefix: String
        get() = "scheduled_posts"

    override suspend fun loadData(): Result<List<String>> {
        // If there is no network argument, nothing is fetched and an empty success is returned.
        val networkId = getArg("network") ?: return Result.success(emptyList())
        return postRepository.loadNetworkScheduledPosts(networkId)
    }
}
