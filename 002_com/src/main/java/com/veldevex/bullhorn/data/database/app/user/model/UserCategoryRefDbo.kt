/*
 * Room join table linking a user id to a category id, one row per pair under its own generated
 * key; deleting or re-keying the PlainUserDbo parent cascades here, while categoryId has no
 * foreign key and is only indexed.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "UserCategoryRef",
    indices = [
        Index("userId"),
        Index("categoryId")
    ],
    foreignKeys = [
        ForeignKey(
            entity = PlainUserDbo::class,
            parentColumns = ["userId"],
            childColumns = ["userId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
/**
 * id defaults to 0 so Room assigns the key on insert, and no unique index covers userId with
 * categoryId, so the same pair inserted twice is stored as two rows.
 */
data class UserCategoryRefDbo (

    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    val userId: String,
    val categoryId: String

)
