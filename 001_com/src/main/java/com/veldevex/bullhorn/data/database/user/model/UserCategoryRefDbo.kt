/*
 * Join table for the many-to-many link between users and categories, where each row pairs one
 * userId with one categoryId.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Both foreign keys cascade, so deleting or re-keying a user or category also deletes or re-keys
 * its link rows. The composite primary key stores each pair at most once.
 */
@Entity(
    tableName = "UserCategoryRef",
    foreignKeys = [
        ForeignKey(
            entity = PlainUserDbo::class,
            parentColumns = arrayOf("userId"),
            childColumns = arrayOf("userId"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = UserCategoryDbo::class,
            parentColumns = arrayOf("categoryId"),
            childColumns = arrayOf("categoryId"),
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    primaryKeys = ["userId", "categoryId"],
    indices = [Index(value = ["userId", "categoryId"])]
)
data class UserCategoryRefDbo(
    val userId: String,
    val categoryId: String
)
