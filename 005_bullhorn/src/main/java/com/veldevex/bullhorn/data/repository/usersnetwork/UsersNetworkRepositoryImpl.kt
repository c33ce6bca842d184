/*
 * Supplies the data behind a users network screen: a header per network, held in memory and seeded
 * from local storage, plus paged lists of that network's users and posts. refreshData gets the
 * cached RepLoadedData through getData, sets its load state, and fills it from the post, user and
 * linear stream repositories. On success it also saves the header back to local storage. The
 * paging methods pick an uncached pager for searches and a database-caching pager for the
 * unfiltered list.
 */
package com.veldevex.bullhorn.data.repository.usersnetwork

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import androidx.paging.PagingLiveData
import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.data.database.paging.PagingDbDataSource
import com.veldevex.bullhorn.data.local.AppLocalStorage
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.repository.PagingUtils
import com.veldevex.bullhorn.domain.common.DataLoadState
import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.linearstream.LinearStreamRepository
import com.veldevex.bullhorn.domain.post.PostRepository
import com.veldevex.bullhorn.domain.user.UserRepository
import com.veldevex.bullhorn.domain.usersnetwork.UsersNetworkRepository
import com.veldevex.bullhorn.domain.usersnetwork.model.UsersNetworkData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UsersNetworkRepositoryImpl(
    private val postRepository: PostRepository,
    private val userRepository: UserRepository,
    private val linearStreamRepository: LinearStreamRepository,
    private val localStorage: AppLocalStorage,
    private val pagingDbDataSource: PagingDbDataSource
) : UsersNetworkRepository {
    /**
     * One RepLoadedData per networkId, shared by every caller of getData for that network.
     */
    private val dataMap = hashMapOf<String, RepLoadedData<UsersNetworkData>>()

    override fun getData(networkId: String): RepLoadedData<UsersNetworkData> {
        // The entry is built only on the first call for a network, so later calls return the same
        // object that refreshData mutates.
        return dataMap.getOrPut(networkId) {
            RepLoadedData(localStorage.usersNetwork.getHeader(networkId))
        }
    }

    override fun refreshData(networkId: String, liveNetworkId: String) {
        // Each call starts a new MainScope, so loadState and value change on the main thread, and
        // overlapping refreshes of one network may finish in either order.
        MainScope().launch {
            val data = getData(networkId)
            data.loadState = DataLoadState.Loading
            val result = loadData(networkId, liveNetworkId)
            when (val exception = result.exceptionOrNull()) {
                null -> {
                    val usersNetworkData = result.getOrThrow()
                    data.value = usersNetworkData
                    data.loadState = DataLoadState.NotLoading
                    localStorage.usersNetwork.updateHeader(networkId, usersNetworkData)
                }
                else -> {
                    // On failure the previous value, such as the stored header, stays in place and
                    // local storage is not updated.
                    data.loadState = DataLoadState.Error
                }
            }
        }
    }

    private suspend fun loadData(
        networkId: String,
        liveNetworkId: String
    ): Result<UsersNetworkData> {
        // The loads run one after another, and each getOrThrow turns a failed sub-load into an
        // exception caught below. Any single failure therefore fails the whole result.
        try {
            // When live is disabled, liveNow and scheduled are empty lists and liveNetworkId is
            // never used.
            val liveNow = if (BuildConfiguration.liveEnabled) {
                postRepository.loadNetworkLiveNowPosts(liveNetworkId).getOrThrow().map { it.id }
            } else {
                emptyList()
            }
            val scheduled = if (BuildConfiguration.liveEnabled) {
                postRepository.loadNetworkScheduledPosts(liveNetworkId).getOrThrow().map { it.id }
            } else {
                emptyList()
            }
            val featuredPosts = postRepository.loadNetworkFeaturedPosts(networkId).getOrThrow().map { it.id }
            val featuredUsers =
                userRepository.loadNetworkFeaturedUsers(networkId).getOrThrow()
            val linearStream = linearStreamRepository.getCurrentLinearStream().getOrThrow()

            return Result.success(
                UsersNetworkData(
                    liveNow,
                    scheduled,
                    featuredPosts = featuredPosts,
                    featuredUsers = featuredUsers,
                    linearStream = linearStream
                )
            )
        } catch (throwable: Throwable) {
            return Result.failure(throwable)
        }
    }

    override fun usersPagingData(
        networkId: String,
        query: String
    ): LiveData<PagingData<String>> {
        // The Int the pager supplies is passed straight through with the network and query.
        val loadData: suspend (Int) -> Result<MetaResult<List<String>>> = {
            userRepository.loadNetworkUsers(networkId, it, query)
        }
        // A non-empty query pages straight from the repository. An empty query pages through the
        // network users source from pagingDbDataSource, keyed by networkId.
        val pager = if (query.isNotEmpty()) {
            PagingUtils.createPager(loadData)
        } else {
            PagingUtils.createCachingPager(loadData, pagingDbDataSource.getNetworkUsers(), networkId)
        }
        return PagingLiveData.getLiveData(pager)
    }

    override fun postsPagingData(
        networkId: String,
        query: String
    ): LiveData<PagingData<String>> {
        // Posts are reduced to their ids while keeping meta, so both lists page over String ids.
        val loadData: suspend (Int) -> Result<MetaResult<List<String>>> = {
            postRepository.loadNetworkPosts(networkId, it, query).map { data ->
                MetaResult(data.meta, data.data.map { it.id })
            }
        }
        // Uses the same choice as usersPagingData, with network posts as the cache source.
        val pager = if (query.isNotEmpty()) {
            PagingUtils.createPager(loadData)
        } else {
            PagingUtils.createCachingPager(loadData, pagingDbDataSource.getNetworkPosts(), networkId)
        }
        return PagingLiveData.getLiveData(pager)
    }
}
