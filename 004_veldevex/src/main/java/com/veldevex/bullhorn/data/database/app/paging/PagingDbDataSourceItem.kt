/*
 * Serves as the base for one cached paged list: subclasses supply the row mapping, inserts,
 * PagingSource, clearing and key naming. This class stores that list's remote key through the
 * shared DAO under remoteKeyId(params) and offers a database transaction wrapper.
 */
package com.veldevex.bullhorn.data.database.app.paging

import androidx.paging.PagingSource
import androidx.room.withTransaction

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo

abstract class PagingDbDataSourceItem<DbParams: Any, DbItem: Any, PagingItem: Any>(private val database: AppDatabase) {

    /**
     * Runs block inside one Room transaction, so a clear, inserts and a key write done within it
     * commit or roll back together.
     */
    suspend fun <R> withTransaction(block: suspend () -> R): R {
        return database.withTransaction(block)
    }

    abstract val itemMapper: (DbParams, PagingItem) -> DbItem

    abstract fun remoteKeyId(params: DbParams): String

    abstract suspend fun insertAll(items: List<DbItem>)

    abstract fun pagingSource(params: DbParams): PagingSource<Int, PagingItem>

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
