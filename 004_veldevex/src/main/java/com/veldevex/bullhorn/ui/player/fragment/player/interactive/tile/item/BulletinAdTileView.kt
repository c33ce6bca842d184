/*
 * Renders an ad tile in one of two ways: as an image that opens the tile's url when tapped, or,
 * when there is no image, as its title text. render runs once from init and again whenever
 * updateTile swaps the tile. Each branch shows one view and hides the other, so a re-render after
 * the image appears or disappears leaves no stale view showing.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTileAdBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.ImageScaleType
import com.veldevex.bullhorn.utils.ImageUtils

internal class BulletinAdTileView(
    context: Context,
    tile: BulletinTile,
    callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {
    /**
     * Declared before the init block because property initializers and init blocks run in order.
     * If it came after, render would read an unset binding.
     */
    private val binding = BhPlayerIntTileAdBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        render()
    }

    override fun render() {
        if (tile.image != null) {
            binding.tileTitle.setGone()
            binding.tileImage.setVisible()
            ImageUtils.loadImage(
                binding.tileImage,
                tile.image,
                ImageOptions(
                    ImageScaleType.Inside,
                    ImagePlaceholderOptions.Circular(
                        binding.tileImage.getAttributeColor(
                            R.attr.bhPlayerOnDisplayBgColor
                        )
                    )
                )
            )
            // The click handler reads the tile property when it is tapped, so after updateTile it
            // opens the newer tile's url.
            binding.tileImage.setOnClickListener {
                ShareUtils.openWebLink(binding.tileImage.context, tile.url)
            }
        } else {
            binding.tileTitle.setVisible()
            binding.tileTitle.text = tile.title
            binding.tileImage.setGone()
        }
    }
}
