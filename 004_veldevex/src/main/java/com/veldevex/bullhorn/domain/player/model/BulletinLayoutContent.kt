/*
 * Describes one item placed in a bulletin layout: ids, presenter and content types, four edge
 * positions and optional empty-space data.
 */
package com.veldevex.bullhorn.domain.player.model

import kotlinx.serialization.Serializable

/**
 * Supports both kotlinx serialization and Java serialization.
 */
@Serializable
data class BulletinLayoutContent(
    val id: String?,
    val callId: String?,
    val placeholder: String?,
    val presenterType: BulletinLayoutPresenterType,
    val profilePicture: String?,
    val type: BulletinLayoutContentType,
    val top: Float,
    val left: Float,
    val right: Float,
    val bottom: Float,
    val emptySpaces: BulletinLayoutEmptySpaces?
) : java.io.Serializable
