/*
 * Displays a bulletin tile as text, copying the tile's description into the title of a layout
 * inflated into this view.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import com.veldevex.bullhorn.databinding.PlayerIntTileTextBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback

class BulletinTextTileView(context: Context, tile: BulletinTile, callback: BulletinTileCallback)
    : BulletinBaseTileView(context, tile, callback) {

    private val binding = PlayerIntTileTextBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Kotlin runs initializers in declaration order, so binding is already inflated when
        // render runs here.
        render()
    }

    override fun render() {
        binding.tileTitle.setText(tile.description)
    }
}
