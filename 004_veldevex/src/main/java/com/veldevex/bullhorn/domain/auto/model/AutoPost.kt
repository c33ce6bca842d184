/*
 * Immutable post display model where only id, title, isDownloaded and durationMs are non-null.
 */
package com.veldevex.bullhorn.domain.auto.model

import java.util.Date

data class AutoPost(
    val id: String,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val pictureUrl: String?,
    val isDownloaded: Boolean,
    val publishedAt: Date?,
    val playbackUrl: String?,
    val durationMs: Long,
)
