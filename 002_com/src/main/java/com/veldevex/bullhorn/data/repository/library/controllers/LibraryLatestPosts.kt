/*
 * Supplies the ids of pre-recorded posts from the first page of a network's posts, using the
 * "network" argument read through the shared base. With no argument it returns an empty list and
 * never calls the repository.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryIdsListStoreItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.PostStatus

class LibraryLatestPosts(
    private val postRepository: PostRepository,
    appLocalStorage: AppLocalStorage
) : LibraryIdsListStoreItem(appLocalStorage) {

    override val storePrefix: String
        get() = "latest_posts"

    init {
        restoreValue()
    }

    override suspend fun loadData(): Result<List<String>> {
        // A missing "network" argument is not an error, so the result is a success with an empty
        // list.
        val networkId = getArg("network")
            ?: return Result.success(emptyList())

        val loadResult = postRepository.loadNetworkPosts(
            networkId,
            PageQueryLoadParams.singlePage(),
            PostStatus.PreRecorded
        )

        // Keeps only meta.data and drops the paging metadata, while a failure passes through
        // unchanged.
        return loadResult.map { meta -> meta.data }
    }
}
