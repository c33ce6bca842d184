/*
 * Shows a banner tile as an image only. render loads the tile's image into the inflated image
 * view, scaled to fit inside it, with a circular placeholder tinted from the theme's player
 * display background color. Nothing here handles clicks or changes visibility.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.utils.ImageUtils

@SuppressLint("ViewConstructor")
class BulletinBannerTileView(
  context: Context,
  tile: BulletinTile,
  callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.player_int_tile_banner, this, true)
    // Called after inflation so the image view exists when render looks it up.
    render()
  }

  override fun render() {
    val image = findViewById<AppCompatImageView>(R.id.tile_image)
    ImageUtils.loadImage(
      image,
      tile.image,
      ImageUtils.ScaleType.Inside,
      ImageUtils.ImagePlaceholder.Circular(
        getAttributeColor(R.attr.bhPlayerOnDisplayBgColor)
      )
    )
  }
}
