/*
 * Row of the RadioStream table, keyed by streamId. One row can be linked to many radios through
 * RadioStreamRef.
 */
package com.veldevex.bullhorn.data.database.app.radio.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "RadioStream",
    indices = [Index("streamId")]
)
data class RadioStreamDbo(
    @PrimaryKey val streamId: String,
    val title: String?,
    val picture: String?,
    val startAt: Int?,
    val endAt: Int?,
)
