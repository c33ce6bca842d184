/*
 * Loads a user's post ids, either as one list or as paged LiveData. loadData reads the "user"
 * argument and returns only the data of the MetaResult. postsPagingData builds a pager over
 * PostRepository and chooses caching from the query itself rather than from a flag.
 */
package com.veldevex.bullhorn.data.repository.library.controllers

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData

import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.library.controllers.base.LibraryLoadItem
import com.veldevex.bullhorn.domain.common.PageQueryLoadParams
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.utils.PagingUtils

/**
 * Load user post ids.
 */
class LibraryUserPosts(private val postRepository: PostRepository,
                       private val pagingDbDataSource: PagingDbDataSource): LibraryLoadItem<List<String>>() {

    override suspend fun loadData(): Result<List<String>> {
        // With no "user" argument this returns an empty list as a success, without calling the
        // repository.
        val user = getArg("user") ?: return Result.success(listOf())
        // No query is given here, unlike the search-users loader.
        val params = PageQueryLoadParams.singlePage()
        val result = postRepository.loadUserPosts(user, params)
        return if (result.isSuccess) {
            val meta = result.getOrNull()!!
            Result.success(meta.data)
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    fun postsPagingData(userId: String, query: String): LiveData<PagingData<String>> {
        val loadPage: suspend (Int, Int) -> Result<MetaResult<List<String>>> = { pn, ps ->
            postRepository.loadUserPosts(userId, PageQueryLoadParams(pn, ps, query))
        }
        // Caching is used only for the unfiltered list: query "" uses the userPosts store keyed by
        // userId, while "abc" uses a plain pager. Both calls leave out pageSize, so the
        // PagingUtils default applies.
        val pager = if (query.isNotEmpty()) {
            PagingUtils.createPager(loadPage = loadPage)
        } else {
            PagingUtils.createCachingPager(loadPage = loadPage, userPostDao = pagingDbDataSource.userPosts, userId = userId)
        }
        return PagingLiveData.getLiveData(pager)
    }

}
