/*
 * Common base for tile views: it holds the current tile and callback, and updateTile swaps the
 * tile and then re-renders through the subclass's render.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.content.Context
import android.widget.FrameLayout
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback

abstract class BulletinBaseTileView(
  context: Context,
  protected var tile: BulletinTile,
  protected val callback: BulletinTileCallback
) : FrameLayout(context) {
  /**
   * Captured once at construction; updateTile does not change it.
   */
  val category: String = tile.category

  fun updateTile(tile: BulletinTile) {
    this.tile = tile
    render()
  }

  abstract fun render()
}
