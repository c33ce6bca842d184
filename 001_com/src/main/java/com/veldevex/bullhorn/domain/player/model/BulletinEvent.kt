/*
 * Timed bulletin event carrying a tile, which always has an end position.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.domain.common.KeyValueField

data class BulletinEvent(
  override val id: String,
  override val startAt: Int,
  override val endAt: Int,
  val tile: KeyValueField<BulletinTile>,
) : BaseBulletinEvent() {

  companion object {
    /**
     * Matches on id alone, so events with different timing or tiles still count as equal.
     */
    val predicate: (BulletinEvent, BulletinEvent) -> Boolean = { i1, i2 ->
      i1.id == i2.id
    }
  }
}
