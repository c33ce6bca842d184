/*
 * Immutable radio display model where only id and title are non-null.
 */
package com.veldevex.bullhorn.domain.auto.model

data class AutoRadio(
    val id: String,
    val title: String,
    val subtitle: String?,
    val pictureUrl: String?,
    val playbackUrl: String?,
)
