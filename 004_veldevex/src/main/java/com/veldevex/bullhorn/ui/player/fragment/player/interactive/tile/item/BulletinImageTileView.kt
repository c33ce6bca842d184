/*
 * Renders an image tile by loading its image into one view. The image is scaled Inside, with a
 * circular placeholder tinted from a theme attribute. Rendering happens in init and again on every
 * updateTile.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTileImageBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageScaleType
import com.veldevex.bullhorn.utils.ImageUtils

internal class BulletinImageTileView(
    context: Context,
    tile: BulletinTile,
    callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {
    /**
     * Has to be declared before init, because render reads it and initializers run in declaration
     * order.
     */
    private val binding = BhPlayerIntTileImageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        render()
    }

    override fun render() {
        ImageUtils.loadImage(
            binding.tileImage,
            tile.image,
            ImageOptions(
                ImageScaleType.Inside,
                ImagePlaceholderOptions.Circular(
                    getAttributeColor(R.attr.bhPlayerOnDisplayBgColor)
                )
            )
        )
    }
}
