/*
 * One radio stream entry, with nullable integer start and end times.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioStream(
        val id: String,
        val title: String,
        val picture: String?,
        val startAt: Int?,
        val endAt: Int?
)
