/*
 * Stores one post id of a user's paged list; the generated itemIndex records insertion order.
 */
package com.veldevex.bullhorn.data.database.app.paging.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PagingUserPost")
data class PagingUserPostDbo(
    @PrimaryKey(autoGenerate = true) val itemIndex: Int,
    val userId: String,
    val postId: String
) {
    /**
     * Passing zero lets Room generate itemIndex.
     */
    constructor(userId: String, postId: String) : this(0, userId, postId)
}
