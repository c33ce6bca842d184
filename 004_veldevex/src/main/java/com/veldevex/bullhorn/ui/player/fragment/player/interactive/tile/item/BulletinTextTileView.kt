/*
 * A tile view that inflates its text layout into itself and shows the tile's description as the
 * title. The binding initializer runs before the init block, so render can use it.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import com.veldevex.bullhorn.databinding.BhPlayerIntTileTextBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback

class BulletinTextTileView(context: Context, tile: BulletinTile, callback: BulletinTileCallback) : BulletinBaseTileView(context, tile, callback) {

    private val binding = BhPlayerIntTileTextBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        render()
    }

    override fun render() {
        binding.tileTitle.text = tile.description
    }
}
