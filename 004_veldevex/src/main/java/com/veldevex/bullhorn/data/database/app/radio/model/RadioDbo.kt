/*
 * Pairs a Radio row with the RadioStream rows linked to its radioId through RadioStreamRef. Room
 * fills streams through that junction table.
 */
package com.veldevex.bullhorn.data.database.app.radio.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class RadioDbo(
    @Embedded val data: PlainRadioDbo,
    @Relation(
        entity = RadioStreamDbo::class,
        parentColumn = "radioId",
        entityColumn = "streamId",
        associateBy = Junction(
            value = RadioStreamRefDbo::class,
            parentColumn = "radioId",
            entityColumn = "streamId"
        )
    )
    val streams: List<RadioStreamDbo>
)
