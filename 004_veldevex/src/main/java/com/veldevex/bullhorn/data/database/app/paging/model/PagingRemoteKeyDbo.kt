/*
 * Holds one next-page key per keyId, which is unique as the primary key; nextKey is nullable.
 */
package com.veldevex.bullhorn.data.database.app.paging.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PagingRemoteKey")
data class PagingRemoteKeyDbo(
    @PrimaryKey val keyId: String,
    val nextKey: String?
)
