/*
 * Shows a text tile by inflating its layout into this view and then filling the title from the
 * tile's description.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback

class BulletinTextTileView(
    context: Context,
    tile: BulletinTile,
    callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {

    init {
        // Passing true for attachToRoot adds the inflated layout as children of this view, which
        // findViewById in render relies on.
        LayoutInflater.from(context).inflate(R.layout.player_int_tile_text, this, true)
        render()
    }

    /**
     * Called from init after inflation, because the title view exists only once the layout is
     * attached.
     */
    override fun render() {
        findViewById<AppCompatTextView>(R.id.tile_title)!!.text = tile.description
    }

}
