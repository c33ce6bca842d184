/*
 * Room entity for the UserCategory table, with one row per category keyed by categoryId. Every
 * field except the key and name may be null.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "UserCategory",
    indices = [Index("categoryId")]
)
data class UserCategoryDbo(
    @PrimaryKey
    val categoryId: String,
    val icon: String?,
    val alias: String?,
    val gradientFrom: String?,
    val gradientTo: String?,
    val gradientDegree: String?,
    val name: String
)
