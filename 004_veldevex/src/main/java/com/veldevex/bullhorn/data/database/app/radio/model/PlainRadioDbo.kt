/*
 * Row of the Radio table, keyed and indexed by radioId; title, playbackUrl and phoneNumber may be
 * null.
 */
package com.veldevex.bullhorn.data.database.app.radio.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "Radio",
    indices = [Index("radioId")]
)
data class PlainRadioDbo(
    @PrimaryKey val radioId: String,
    val networkId: String,
    val title: String?,
    val playbackUrl: String?,
    val phoneNumber: String?,
)
