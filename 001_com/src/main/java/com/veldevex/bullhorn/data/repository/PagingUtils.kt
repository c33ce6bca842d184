/*
 * Builds Paging 3 pagers on top of a network loader that takes a page number and returns the items
 * plus meta holding the next page number. createCachingPager adds a RemoteMediator that writes
 * each fetched page and its next-page key into a database source, and the UI pages back out of
 * that database. createPager pages straight from the network. Both use the same config, and
 * numbering starts at page 1.
 */
package com.veldevex.bullhorn.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.InitializeAction
import androidx.paging.RemoteMediator.MediatorResult

import com.veldevex.bullhorn.data.database.paging.PagingDbDataSourceItem
import com.veldevex.bullhorn.data.database.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.net.common.model.MetaResult

object PagingUtils {

    /**
     * Initial load size equals page size, so the first load fetches exactly one server page.
     * Placeholders are off, so no total item count is needed.
     */
    private fun getPagingConfig() = PagingConfig(
        pageSize = 20,
        prefetchDistance = 2,
        enablePlaceholders = false,
        initialLoadSize = 20
    )

    @OptIn(ExperimentalPagingApi::class)
    fun <DbParams, DbItem : Any, PagingItem : Any> createCachingPager(
        loadPage: suspend (key: Int) -> Result<MetaResult<List<PagingItem>>>,
        dbSource: PagingDbDataSourceItem<DbParams, DbItem, PagingItem>,
        dbParams: DbParams,
    ): Pager<Int, PagingItem> {
        return Pager(
            config = getPagingConfig(),
            remoteMediator = object : RemoteMediator<Int, PagingItem>() {

                override suspend fun initialize(): InitializeAction {
                    // Forces a network refresh every time the pager starts, even when the database
                    // already holds rows.
                    return InitializeAction.LAUNCH_INITIAL_REFRESH
                }

                override suspend fun load(
                    loadType: LoadType,
                    state: PagingState<Int, PagingItem>
                ): MediatorResult {
                    val pageKey = when (loadType) {
                        LoadType.REFRESH -> 1
                        // Pages only grow forward from page 1, so prepend reports the end at once.
                        LoadType.PREPEND -> {
                            return MediatorResult.Success(true)
                        }
                        LoadType.APPEND -> {
                            val key = dbSource.withTransaction {
                                dbSource.remoteKey(dbParams)
                            }
                            // The key is stored as text. A null nextPage was saved as "null",
                            // which toIntOrNull turns into null, so append ends. Saved text "3"
                            // gives page 3.
                            key.nextKey?.toIntOrNull() ?: return MediatorResult.Success(true)
                        }
                    }

                    // On a failed fetch, the method returns before any database write, so the
                    // cached rows stay.
                    val payload = loadPage(pageKey).getOrElse { return MediatorResult.Error(it) }

                    // Clearing and inserting share one transaction, so the paging source never
                    // sees the table empty between them on refresh.
                    dbSource.withTransaction {
                        if (loadType == LoadType.REFRESH) {
                            dbSource.deleteRemoteKey(dbParams)
                            dbSource.clearAll(dbParams)
                        }

                        dbSource.insertRemoteKey(
                            PagingRemoteKeyDbo(
                                id = dbSource.remoteKeyId(dbParams),
                                nextKey = payload.meta.nextPage.toString()
                            )
                        )

                        val items = payload.data.map { dataSourceItem ->
                            dbSource.itemMapper(dbParams, dataSourceItem)
                        }
                        dbSource.insertAll(items)
                    }

                    // The end is reached when the server gives no next page.
                    return MediatorResult.Success(
                        payload.meta.nextPage == null
                    )
                }
            },
            pagingSourceFactory = {
                dbSource.pagingSource(dbParams)
            }
        )
    }

    fun <PagingItem : Any> createPager(
        loadPage: suspend (key: Int) -> Result<MetaResult<List<PagingItem>>>
    ): Pager<Int, PagingItem> {
        return Pager(
            config = getPagingConfig(),
            pagingSourceFactory = {
                object : PagingSource<Int, PagingItem>() {
                    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PagingItem> {
                        // The first load has no key and starts at page 1.
                        val key = params.key ?: 1
                        val payload = loadPage(key).getOrElse { return LoadResult.Error(it) }

                        // A null prevKey means this source never loads backward.
                        return LoadResult.Page(
                            data = payload.data,
                            prevKey = null,
                            nextKey = payload.meta.nextPage,
                        )
                    }

                    /**
                     * prevKey is always null here, so the result is nextKey minus 1, the anchor
                     * page's own number. A page loaded with key 3 has nextKey 4, giving 3. On the
                     * last page, nextKey is null, so null is returned and the refresh restarts
                     * from page 1.
                     */
                    override fun getRefreshKey(state: PagingState<Int, PagingItem>): Int? {
                        return state.anchorPosition?.let { anchorPosition ->
                            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1) ?: state.closestPageToPosition(
                                anchorPosition
                            )?.nextKey?.minus(1)
                        }
                    }
                }
            }
        )
    }

}
