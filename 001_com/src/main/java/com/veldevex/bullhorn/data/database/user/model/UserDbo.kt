/*
 * Read model that Room builds from one User row plus every category linked to its userId through
 * the UserCategoryRef rows.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class UserDbo(
    @Embedded val data: PlainUserDbo,
    @Relation(
        parentColumn = "userId",
        entityColumn = "categoryId",
        associateBy = Junction(UserCategoryRefDbo::class)
    )
    val categories: List<UserCategoryDbo>
)
