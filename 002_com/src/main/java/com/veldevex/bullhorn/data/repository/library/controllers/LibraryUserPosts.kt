/*
 * Lists a user's posts as strings, either as one list from loadData or as paged LiveData from
 * postsPagingData. loadData reads the "user" value from the LibraryLoadItem base and sends no
 * query. postsPagingData picks a caching or plain pager depending on whether a search query is
 * given.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

class LibraryUserPosts (
    private val postRepository: PostRepository,
    private val pagingDbDataSource: PagingDbDataSource
) : LibraryLoadItem<List<String>>() {
    override suspend fun loadData(): Result<List<String>> {
        // With no "user" value, the result is an empty success and no request is made.
        val userId = this.getArg("user") ?: return Result.success(emptyList())
        val params = PageQueryLoadParams.singlePage()
        val result = postRepository.loadUserPosts(userId, params)
        return if (result.isSuccess) {
            Result.success(result.getOrThrow().data)
        } else {
            // exceptionOrNull is non-null whenever isSuccess is false, so this !! cannot throw.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    fun postsPagingData(userId: String, query: String): LiveData<PagingData<String>> {
        // Search results are not cached; the plain user post list is
        val pager = if (query.isNotEmpty()) {
            // No page size is passed here, so PagingUtils's default applies to both pagers.
            PagingUtils.createPager { page, size -> postRepository.loadUserPosts(userId, PageQueryLoadParams(page, size, query)) }
        } else {
            // The query is always empty on this branch, and the cache in
            // pagingDbDataSource.userPosts is keyed by userId.
            PagingUtils.createCachingPager(
                loadPage = { page, size -> postRepository.loadUserPosts(userId, PageQueryLoadParams(page, size, query)) },
                dbSource = pagingDbDataSource.userPosts,
                dbParams = userId
            )
        }
        return pager.liveData
    }
}
