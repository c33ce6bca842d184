/*
 * Room relation result that embeds the PlainUserDbo columns and loads its categories through the
 * UserCategoryRefDbo junction, which matches userId to categoryId.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class UserDbo(
    @Embedded
    val data: PlainUserDbo,
    @Relation(
        parentColumn = "userId",
        entityColumn = "categoryId",
        associateBy = Junction(UserCategoryRefDbo::class, parentColumn = "userId", entityColumn = "categoryId")
    )
    val categories: List<UserCategoryDbo>
)
