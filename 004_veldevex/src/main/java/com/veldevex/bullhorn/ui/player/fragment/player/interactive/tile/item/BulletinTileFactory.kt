/*
 * Picks the tile view for a tile by matching its category string exactly. A category with no match
 * returns null, so callers must handle tiles that get no view.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback

object BulletinTileFactory {

    fun createTileView(context: Context, tile: BulletinTile, callback: BulletinTileCallback): BulletinBaseTileView? {
        // Each branch passes the same context, tile and callback, so every tile view is built and
        // wired the same way.
        return when (tile.category) {
            "banner" -> BulletinBannerTileView(context, tile, callback)
            "ad" -> BulletinAdTileView(context, tile, callback)
            "poll" -> BulletinPollTileView(context, tile, callback)
            "text" -> BulletinTextTileView(context, tile, callback)
            "image" -> BulletinImageTileView(context, tile, callback)
            else -> null
        }
    }
}
