/*
 * Describes a pre-show event with its index, duration and tile, and predicate treats two events as
 * the same when their ids match.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.KeyValueField

data class BulletinPreShowEvent(

    val id: String,
    val index: Int,
    val duration: Int,
    val tile: KeyValueField<BulletinTile>
) {
    companion object {
        val predicate: (BulletinPreShowEvent, BulletinPreShowEvent) -> Boolean = { a, b -> a.id == b.id }
    }
}
