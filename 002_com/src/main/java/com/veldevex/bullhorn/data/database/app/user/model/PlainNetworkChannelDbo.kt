/*
 * Stored row of the NetworkChannel table, keyed by channelId; its nullable fields get defaults
 * when mapped to the domain channel.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "NetworkChannel",
    indices = [Index("channelId")]
)
data class PlainNetworkChannelDbo(
    @PrimaryKey
    val channelId: String,
    val name: String?,
    val title: String?,
    val groupPodcastsByCategories: Boolean?
)
