/*
 * Room entity for the "UserCategory" table, one row per categoryId, with all display fields
 * nullable.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting or re-keying a row here cascades to its UserCategoryRef links.
 */
@Entity(tableName = "UserCategory", indices = [Index("categoryId")])
data class UserCategoryDbo(
    @PrimaryKey val categoryId: String,
    val icon: String?,
    val alias: String?,
    val gradientFrom: String?,
    val gradientTo: String?,
    val gradientDegree: String?,
    val name: String?,
    val shareLink: String?
)
