/*
 * Room row in the RadioStreamRef link table that joins one radio to one stream by their string
 * ids. Both foreign keys cascade, so renaming a radio or stream rewrites its links, and deleting
 * either one removes them.
 */
package com.veldevex.bullhorn.data.database.radio.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "RadioStreamRef",
    foreignKeys = [
        ForeignKey(
            entity = PlainRadioDbo::class,
            parentColumns = ["radioId"],
            childColumns = ["radioId"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = RadioStreamDbo::class,
            parentColumns = ["streamId"],
            childColumns = ["streamId"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * Leaving id at 0 lets Room generate the key on insert, so callers only supply the two ids.
 */
data class RadioStreamRefDbo(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val radioId: String,
    val streamId: String
)
