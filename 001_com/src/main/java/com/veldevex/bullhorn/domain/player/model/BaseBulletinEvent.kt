/*
 * Shared event timing with a position check.
 */
package com.veldevex.bullhorn.domain.player.model

abstract class BaseBulletinEvent {
  abstract val id: String
  abstract val startAt: Int
  abstract val endAt: Int?

  fun checkPosition(position: Int): Boolean {
    // The range is half-open: startAt 10 and endAt 20 matches 10 to 19, while a null endAt has no
    // upper bound.
    endAt?.let {
      return (startAt <= position) && (position < it)
    } ?: run {
      return position >= startAt
    }
  }
}
