/*
 * Value holder for one chat reaction: its kind, a size and a highlight flag.
 */
package com.veldevex.bullhorn.domain.player.model

data class BulletinChatReaction(val kind: String, val size: Int, val highlight: Boolean)
