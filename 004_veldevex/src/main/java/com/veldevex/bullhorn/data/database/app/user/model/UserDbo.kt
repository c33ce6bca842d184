/*
 * Room result type that loads a user row together with its categories, joined through the
 * UserCategoryRefDbo table by matching userId to categoryId.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class UserDbo(
    @Embedded
    val data: PlainUserDbo,

    @Relation(
        parentColumn = "userId",
        entityColumn = "categoryId",
        associateBy = Junction(value = UserCategoryRefDbo::class, parentColumn = "userId", entityColumn = "categoryId")
    )
    val categories: List<UserCategoryDbo>
)
