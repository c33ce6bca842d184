/*
 * Stores one post id of a network's paged list; the generated itemIndex records insertion order.
 */
package com.veldevex.bullhorn.data.database.app.paging.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PagingNetworkPost")
data class PagingNetworkPostDbo(
    @PrimaryKey(autoGenerate = true) val itemIndex: Int,
    val networkId: String,
    val postId: String
) {
    /**
     * Passing zero lets Room generate itemIndex.
     */
    constructor(networkId: String, postId: String) : this(0, networkId, postId)
}
