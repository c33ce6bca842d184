/*
 * Describes one radio stream entry, whose start and end times may be absent.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioStream(
    val id: String,
    val title: String,
    val picture: String?,
    val startAt: Int?,
    val endAt: Int?
)
