/*
 * Upcoming stream entry carrying its time both as a Long and as text.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioStreamNext(
    val id: String,
    val title: String,
    val picture: String?,
    val time: Long,
    val timeStr: String,
)
