/*
 * Junction table that links network channels to categories, with one row per channel and category
 * pair; NetworkChannelDbo reads a channel's categories through it.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Only channelId has a foreign key, so deleting a channel or changing its id removes or updates
 * its link rows. categoryId is not checked against any table.
 */
@Entity(
    tableName = "NetworkChannelCategoryRef",
    indices = [Index("channelId"), Index("categoryId")],
    foreignKeys = [
        ForeignKey(
            entity = PlainNetworkChannelDbo::class,
            parentColumns = ["channelId"],
            childColumns = ["channelId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
/**
 * The default id of 0 lets Room assign a new key on insert.
 */
data class NetworkChannelCategoryRefDbo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val channelId: String,
    val categoryId: String
)
