/*
 * Holds one content region of a bulletin layout: its ids, presenter and content kinds, optional
 * picture, four edge positions and optional side gaps.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinLayoutContent(
        val id: String?,
        val callId: String?,
        val placeholder: String?,
        val presenterType: BulletinLayoutPresenterType,
        val profilePicture: String?,
        val type: BulletinLayoutContentType,

        val top:    Float,
        val left:   Float,
        val right:  Float,
        val bottom: Float,

        val emptySpaces: BulletinLayoutEmptySpaces?
)
