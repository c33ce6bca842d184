/*
 * Value type for an upcoming radio stream; the picture may be null.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioStreamNext (
    val id: String,
    val title: String,
    val picture: String?,
    val time: Long,
    val timeStr: String
)
