/*
 * Displays the tile's picture inside an image tile, scaled to fit and shown over a circular
 * placeholder tinted with the theme color bhPlayerOnDisplayBgColor. The layout is inflated into
 * this view at construction, and render fills it immediately from init.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTileImageBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.utils.image.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.image.ImageScaleType

@SuppressLint("ViewConstructor")
internal class BulletinImageTileView(context: Context, tile: BulletinTile, callback: BulletinTileCallback) :
    BulletinBaseTileView(context, tile, callback) {

    /**
     * Initialized in declaration order ahead of init, so render can use it.
     */
    private val binding: BhPlayerIntTileImageBinding = BhPlayerIntTileImageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        render()
    }

    override fun render() {
        // Configuration comes first, then bind with tile.picture at medium size; no click handling
        // is attached here.
        binding.tileImage.run {
            setImageScaleType(ImageScaleType.Inside)
            setCustomPlaceholder(ImagePlaceholderOptions.Circular(getAttributeColor(R.attr.bhPlayerOnDisplayBgColor)))
            bind(tile.picture, LogoSize.Medium)
        }
    }
}
