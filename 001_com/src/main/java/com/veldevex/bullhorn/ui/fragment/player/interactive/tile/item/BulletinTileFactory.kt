/*
 * Chooses the tile view class that matches a tile's category string and builds it with the given
 * context, tile and callback. Any category not listed yields null, so callers must handle a tile
 * that gets no view.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.content.Context
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback

object BulletinTileFactory {

    fun createTileView(
        context: Context,
        tile: BulletinTile,
        callback: BulletinTileCallback
    ): BulletinBaseTileView? {
        // Matching is exact and case-sensitive, so for example "Poll" falls through to else and
        // returns null.
        return when (tile.category) {
            "image" -> BulletinImageTileView(context, tile, callback)
            "text" -> BulletinTextTileView(context, tile, callback)
            "poll" -> BulletinPollTileView(context, tile, callback)
            "ad" -> BulletinAdTileView(context, tile, callback)
            "banner" -> BulletinBannerTileView(context, tile, callback)
            else -> null
        }
    }

}
