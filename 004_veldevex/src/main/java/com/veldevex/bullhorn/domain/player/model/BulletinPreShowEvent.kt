/*
 * Pre-show event model holding a tile, index and duration, which kotlinx and Java serialization
 * can both handle.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.KeyValueField
import kotlinx.serialization.Serializable

@Serializable
data class BulletinPreShowEvent(
    val id: String,
    val index: Int,
    val duration: Int,
    val tile: KeyValueField<BulletinTile>
) : java.io.Serializable {

    companion object {
        /**
         * Compares ids only, so events that differ in index, duration or tile still match.
         */
        val predicate: (BulletinPreShowEvent, BulletinPreShowEvent) -> Boolean =
            { i1, i2 ->
                i1.id == i2.id
            }
    }
}
