/*
 * Read model that loads a channel row together with its categories: it finds that channel's
 * NetworkChannelCategoryRef links by channelId, then takes the UserCategoryDbo rows whose
 * categoryId those links name.
 */
package com.veldevex.bullhorn.data.database.app.user.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class NetworkChannelDbo(
    @Embedded val data: PlainNetworkChannelDbo,
    @Relation(
        entityColumn = "categoryId",
        parentColumn = "channelId",
        associateBy = Junction(
            value = NetworkChannelCategoryRefDbo::class,
            parentColumn = "channelId",
            entityColumn = "categoryId"
        )
    )
    val categories: List<UserCategoryDbo>
)
