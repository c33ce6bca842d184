/*
 * Defines the Room table UserCategory, one row per categoryId with nullable display fields; its
 * rows are the parents that UserCategoryRef points to.
 */
package com.veldevex.bullhorn.data.database.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "UserCategory",
    indices = [
        Index(value = ["categoryId"])
    ],
)
data class UserCategoryDbo(
    @PrimaryKey
    val categoryId: String,
    val icon: String?,
    val alias: String?,
    val gradientFrom: String?,
    val gradientTo: String?,
    val gradientDegree: String?,
    val name: String?,
)
