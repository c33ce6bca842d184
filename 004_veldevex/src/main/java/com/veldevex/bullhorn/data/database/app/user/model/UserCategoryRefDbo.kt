/*
 * Join table that links users to categories many-to-many, where each row pairs one existing userId
 * with one existing categoryId.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE on both keys deletes or rewrites the links when the parent user or category row is
 * deleted or re-keyed. Indexing both columns keeps those parent-side lookups from scanning the
 * table.
 */
@Entity(
    tableName = "UserCategoryRef",
    indices = [Index("userId"), Index("categoryId")],
    foreignKeys = [
        ForeignKey(
            entity = PlainUserDbo::class,
            parentColumns = ["userId"],
            childColumns = ["userId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = UserCategoryDbo::class,
            parentColumns = ["categoryId"],
            childColumns = ["categoryId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
    ]
)
/**
 * An id of 0 lets Room assign a new key on insert, and no unique constraint covers the pair, so
 * inserting the same pair twice makes two rows.
 */
data class UserCategoryRefDbo(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String,
    val categoryId: String
)
