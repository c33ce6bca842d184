/*
 * Builds Paging 3 pagers over a page-numbered API whose responses carry the number of the next
 * page. createCachingPager uses a RemoteMediator to write each fetched page and a remote key into
 * a database source. The list itself is then read back from that source's PagingSource, and the
 * stored key links one append to the next. createPager reads straight from the network and keeps
 * nothing, while createEmptyPager yields a single empty page. All three share one config and start
 * numbering at INITIAL_PAGE_INDEX.
 */
package com.veldevex.bullhorn.utils

import android.annotation.SuppressLint
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.veldevex.bullhorn.data.database.app.paging.PagingDbDataSourceItem
import com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.net.common.model.MetaResult

object PagingUtils {
    /**
     * The positional arguments are pageSize, a prefetch distance of 2, placeholders off and an
     * initial load equal to pageSize, so the first load fetches one page instead of the library's
     * default of three.
     */
    private fun getPagingConfig(pageSize: Int): PagingConfig {
        return PagingConfig(
            pageSize,
            2,
            false,
            pageSize
        )
    }

    /**
     * The UI list comes only from dbSource.pagingSource(dbParams); results from loadPage reach it
     * solely through the inserts made in load below.
     */
    @OptIn(ExperimentalPagingApi::class)
    @SuppressLint("LongMethod")
    fun <DbParams : Any, DbItem : Any, T : Any> createCachingPager(
        pageSize: Int = 20,
        loadPage: suspend (page: Int, pageSize: Int) -> Result<MetaResult<List<T>>>,
        dbSource: PagingDbDataSourceItem<DbParams, DbItem, T>,
        dbParams: DbParams
    ): Pager<Int, T> = Pager(
        getPagingConfig(pageSize),
        remoteMediator = object : RemoteMediator<Int, T>() {
            override suspend fun initialize(): InitializeAction {
                // Refresh from the network as soon as paging starts
                return InitializeAction.LAUNCH_INITIAL_REFRESH
            }

            override suspend fun load(
                loadType: LoadType,
                state: PagingState<Int, T>
            ): MediatorResult {
                // REFRESH always restarts at page 1, and PREPEND ends at once because only forward
                // page numbers are stored.
                val page = when (loadType) {
                    LoadType.REFRESH -> INITIAL_PAGE_INDEX
                    LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                    LoadType.APPEND -> {
                        val remoteKey = dbSource.withTransaction {
                            dbSource.remoteKey(dbParams)
                        }
                        // The key is kept as text. When the previous response had no next page,
                        // null.toString() stored "null", which toIntOrNull turns back into null,
                        // so pagination ends here.
                        val nextPage = remoteKey.nextKey?.toIntOrNull()
                        if (nextPage != null) {
                            nextPage
                        } else {
                            return MediatorResult.Success(endOfPaginationReached = true)
                        }
                    }
                }
                // On failure the database is left untouched and the error is handed back to the
                // pager as MediatorResult.Error.
                return loadPage(page, pageSize)
                    .fold(
                        onSuccess = { metaResponse ->
                            dbSource.withTransaction {
                                // if we're refreshing, clear the table
                                if (loadType == LoadType.REFRESH) {
                                    // Old key and rows are removed in the same transaction as the
                                    // new inserts, so a refresh never leaves stale rows mixed in
                                    // with the new page 1.
                                    dbSource.deleteRemoteKey(dbParams)
                                    dbSource.clearAll(dbParams)
                                }
                                // store the key of the next page
                                dbSource.insertRemoteKey(
                                    PagingRemoteKeyDbo(
                                        keyId = dbSource.remoteKeyId(dbParams),
                                        nextKey = metaResponse.meta.nextPage.toString()
                                    )
                                )
                                // insert data to db
                                dbSource.insertAll(metaResponse.data.map {
                                    dbSource.itemMapper(
                                        dbParams,
                                        it
                                    )
                                })
                            }
                            MediatorResult.Success(
                                endOfPaginationReached = metaResponse.meta.nextPage == null
                            )

                        },
                        onFailure = {
                            MediatorResult.Error(it)
                        }
                    )
            }
        }
    ) {
        // Called for each new paging generation, so it must return a fresh PagingSource every
        // time.
        dbSource.pagingSource(dbParams)
    }


    /**
     * Each load calls loadPage directly, and the pages live only in the pager's memory.
     */
    fun <T : Any> createPager(
        pageSize: Int = 20,
        loadPage: suspend (page: Int, pageSize: Int) -> Result<MetaResult<List<T>>>
    ): Pager<Int, T> = Pager(
        getPagingConfig(pageSize),
        pagingSourceFactory = {
            object : PagingSource<Int, T>() {

                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
                    // Start refresh at page 1 if undefined.
                    val page = params.key ?: INITIAL_PAGE_INDEX

                    return loadPage(page, pageSize)
                        .fold(
                            onSuccess = { metaResponse ->
                                LoadResult.Page(
                                    data = metaResponse.data,
                                    prevKey = null, // previous pages are not loaded
                                    nextKey = metaResponse.meta.nextPage
                                )
                            },
                            onFailure = { LoadResult.Error(it) }
                        )
                }

                override fun getRefreshKey(state: PagingState<Int, T>): Int? {
                    val anchorPosition = state.anchorPosition ?: return null
                    val anchorPage = state.closestPageToPosition(anchorPosition)
                    // Because load always sets prevKey to null, the nextKey branch decides: an
                    // anchor page with nextKey 4 gives 3. On the last page nextKey is null, so
                    // this returns null and the refresh starts again at page 1.
                    return anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
                }
            }
        }
    )

    /**
     * The only load returns one empty page with no keys, so the list ends immediately and never
     * asks for more.
     */
    fun <T : Any> createEmptyPager(): Pager<Int, T> = Pager(
        getPagingConfig(DEFAULT_PAGE_SIZE),
        pagingSourceFactory = {
            object : PagingSource<Int, T>() {
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> =
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )

                override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
            }
        }
    )

    private const val DEFAULT_PAGE_SIZE = 20
    private const val INITIAL_PAGE_INDEX = 1
}
