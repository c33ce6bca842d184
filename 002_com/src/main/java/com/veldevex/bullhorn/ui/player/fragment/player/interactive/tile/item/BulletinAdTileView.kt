/*
 * Renders an ad tile in one of two ways. When the tile has a picture, it shows a clickable image
 * that opens tile.url through the hosting BaseActivity; otherwise it shows the tile title as plain
 * text. The layout is inflated into this view during construction, and render runs from init.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntTileAdBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.model.ExternalWebLink
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.image.ImagePlaceholderOptions
import com.veldevex.bullhorn.utils.image.ImageScaleType

@SuppressLint("ViewConstructor")
internal class BulletinAdTileView(context: Context, tile: BulletinTile, callback: BulletinTileCallback) :
    BulletinBaseTileView(context, tile, callback) {

    /**
     * Declared before the init block, so the binding exists when render runs, because property
     * initializers and init blocks run in declaration order.
     */
    private val binding: BhPlayerIntTileAdBinding = BhPlayerIntTileAdBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        render()
    }

    override fun render() {
        // A picture takes priority, so the title is hidden even when one is present.
        if (tile.picture != null) {
            binding.tileTitle.setGone()
            binding.tileImage.run {
                setVisible()
                setImageScaleType(ImageScaleType.Inside)
                setCustomPlaceholder(ImagePlaceholderOptions.Circular(getAttributeColor(R.attr.bhPlayerOnDisplayBgColor)))
                bind(tile.picture, LogoSize.Medium)
                // The link opens only when the view's context is a BaseActivity; in any other
                // context the tap does nothing.
                setOnClickListener {
                    (context as? BaseActivity)?.openLink(ExternalWebLink(tile.url))
                }
            }
        } else {
            // The text-only variant sets no click listener of its own.
            binding.tileTitle.run {
                setVisible()
                text = tile.title
            }
            binding.tileImage.setGone()
        }
    }
}
