/*
 * Serves cached per-user profile state and a paged list of one user's post ids. getData keeps a
 * single RepLoadedData per userId, seeded from the locally stored header. refreshData later
 * mutates that same object, so anyone holding it sees its value and load state change. Post pages
 * come from PostRepository, are reduced to ids and are wrapped in a plain or database-caching
 * pager.
 */
package com.veldevex.bullhorn.data.repository.userprofile

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.liveData

import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.PagingUtils
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.userprofile.UserProfileRepository
import com.veldevex.bullhorn.domain.userprofile.model.UserProfileData

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UserProfileRepositoryImpl(
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val localStorage: AppLocalStorage,
    private val pagingDbDataSource: PagingDbDataSource
) : UserProfileRepository {

    /**
     * Each holder is created on the first getData for that userId and is never removed here.
     */
    private val dataMap = HashMap<String, RepLoadedData<UserProfileData>>()

    override fun getData(userId: String): RepLoadedData<UserProfileData> {
        return dataMap.getOrPut(userId) {
            RepLoadedData(localStorage.userProfile.getHeader(userId))
        }
    }

    override fun refreshData(userId: String) {
        // Each call launches in a new MainScope, so the refresh runs on the main dispatcher and
        // nothing cancels it.
        MainScope().launch {
            val data = getData(userId)
            // Loading is set before the suspending call. On success, value is written before
            // NotLoading and the header is persisted. On failure, value keeps its old content.
            data.loadState = DataLoadState.Loading
            loadData(userId).let { result ->
                result.onSuccess {
                    data.value = it
                    data.loadState = DataLoadState.NotLoading
                    localStorage.userProfile.updateHeader(userId, it)
                }
                result.onFailure {
                    data.loadState = DataLoadState.Error
                }
            }
        }
    }

    private suspend fun loadData(userId: String): Result<UserProfileData> {
        return runCatching {
            // Only the outcome of the profile request is used here
            userRepository.loadUserProfile(userId).getOrThrow()
            // getOrThrow makes a failed request throw, and runCatching wraps that as a failed
            // Result. Success always yields UserProfileData(true).
            UserProfileData(true)
        }
    }

    override fun postsPagingData(
        userId: String,
        query: String
    ): LiveData<PagingData<String>> {
        // The loader maps a page index to that page's post ids and keeps meta unchanged. For
        // example, a page of three posts becomes their three ids.
        val loader: suspend (pageIndex: Int) -> Result<MetaResult<List<String>>> = {
            postRepository.loadUserPosts(
                userId,
                it,
                query
            ).map { result: MetaResult<List<Post>> ->
                MetaResult(
                    result.meta,
                    result.data.map { post: Post -> post.id }
                )
            }
        }
        // Filtered results use a plain pager; the unfiltered list goes through the database-backed caching pager
        return if (query.isNotEmpty()) {
            PagingUtils.createPager(loader)
        } else {
            // Cached pages are stored in the userPosts source, keyed by userId.
            PagingUtils.createCachingPager(loader, pagingDbDataSource.userPosts, userId)
        }.liveData
    }

}
