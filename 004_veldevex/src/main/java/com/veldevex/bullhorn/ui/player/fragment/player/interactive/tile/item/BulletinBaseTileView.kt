/*
 * Base view for one tile: holds the tile and callback, and re-renders on updateTile.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import android.widget.FrameLayout
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback

abstract class BulletinBaseTileView(
    context: Context,
    tile: BulletinTile,
    protected val callback: BulletinTileCallback
) : FrameLayout(context) {

    protected var tile: BulletinTile = tile
    /**
     * Copied once from the constructor's tile, so updateTile does not change it.
     */
    val category: String = tile.category

    /**
     * Subclasses call this from their own init, after their bindings exist, since this constructor
     * runs first.
     */
    abstract fun render()

    fun updateTile(tile: BulletinTile) {
        this.tile = tile
        render()
    }

}
