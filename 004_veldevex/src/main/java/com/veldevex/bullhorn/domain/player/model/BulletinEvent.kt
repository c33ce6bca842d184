/*
 * An event with an id, start and end values and a keyed tile, serializable by both kotlinx and
 * Java serialization.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.KeyValueField
import kotlinx.serialization.Serializable

@Serializable
data class BulletinEvent(
    override val id: String,
    override val startAt: Int,
    override val endAt: Int,
    val tile: KeyValueField<BulletinTile>
) : BaseBulletinEvent(), java.io.Serializable
{
    companion object {
        /**
         * Matches events by id only, ignoring times and tile.
         */
        val predicate: (BulletinEvent, BulletinEvent) -> Boolean = { i1, i2 -> i1.id == i2.id }
    }
}
