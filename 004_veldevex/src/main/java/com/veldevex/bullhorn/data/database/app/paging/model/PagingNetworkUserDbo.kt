/*
 * Stores one user id of a network's paged list; the generated itemIndex records insertion order.
 */
package com.veldevex.bullhorn.data.database.app.paging.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PagingNetworkUser")
data class PagingNetworkUserDbo(
    @PrimaryKey(autoGenerate = true) val itemIndex: Int,
    val networkId: String,
    val userId: String
) {
    /**
     * Passing zero lets Room generate itemIndex.
     */
    constructor(networkId: String, userId: String) : this(0, networkId, userId)
}
