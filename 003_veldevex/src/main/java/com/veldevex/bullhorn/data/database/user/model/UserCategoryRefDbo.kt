/*
 * Room join table linking users to categories: each row pairs one userId with one categoryId. Both
 * foreign keys cascade, so deleting or re-keying a parent row deletes or rewrites its links.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "UserCategoryRef",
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
 * An id of 0 lets Room assign a new key on insert, so the same user and category pair can be
 * stored twice. Both parent rows must exist before a link is inserted.
 */
data class UserCategoryRefDbo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val userId: String,
    val categoryId: String
)
