/*
 * Join row linking a PlainRadioDbo to a RadioStreamDbo by their string ids, so one radio can hold
 * many streams and one stream many radios.
 */
package com.veldevex.bullhorn.data.database.app.radio.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys cascade, so deleting a radio or stream removes its links and changing a parent
 * id rewrites them; the two indices serve those lookups.
 */
@Entity(
    tableName = "RadioStreamRef",
    indices = [Index(value = ["radioId"]), Index(value = ["streamId"])],
    foreignKeys = [
        ForeignKey(
            entity = PlainRadioDbo::class,
            parentColumns = ["radioId"],
            childColumns = ["radioId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = RadioStreamDbo::class,
            parentColumns = ["streamId"],
            childColumns = ["streamId"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
data class RadioStreamRefDbo(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val radioId: String,
    val streamId: String
)
