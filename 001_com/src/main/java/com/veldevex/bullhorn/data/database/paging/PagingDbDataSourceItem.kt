/*
 * Base for one Room-backed paged list: subclasses supply its PagingSource, item mapping, inserts,
 * clears and remote key id, while this class keeps the next-page key in the shared paging table.
 * Running clearAll, insertAll and insertRemoteKey inside withTransaction commits them together.
 */
package com.veldevex.bullhorn.data.database.paging

import androidx.paging.PagingSource
import androidx.room.withTransaction

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.paging.model.PagingRemoteKeyDbo

abstract class PagingDbDataSourceItem<DbParams, DbItem, PagingItem>(
    private val database: AppDatabase
) {

    suspend fun <R> withTransaction(block: suspend () -> R): R {
        return database.withTransaction(block)
    }

    abstract fun pagingSource(params: DbParams): PagingSource<Int, PagingItem>

    abstract val itemMapper: (DbParams, PagingItem) -> DbItem

    /**
     * Params that yield the same id share one stored key.
     */
    abstract fun remoteKeyId(params: DbParams): String

    abstract suspend fun insertAll(items: List<DbItem>)

    abstract suspend fun clearAll(params: DbParams)

    suspend fun insertRemoteKey(remoteKey: PagingRemoteKeyDbo) {
        database.pagingDao().insertRemoteKey(remoteKey)
    }

    fun remoteKey(params: DbParams): PagingRemoteKeyDbo {
        return database.pagingDao().remoteKey(remoteKeyId(params))
    }

    suspend fun deleteRemoteKey(params: DbParams) {
        database.pagingDao().deleteRemoteKey(remoteKeyId(params))
    }
}
