/*
 * Shows an ad tile either as a clickable image that opens the tile's URL as a web link or, when
 * the tile has no image, as plain title text. Each render sets the visibility of both the title
 * and the image. Because of that, rendering again after updateTile switches between the two forms
 * without leaving the other view showing.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageUtils

@SuppressLint("ViewConstructor")
class BulletinAdTileView(
  context: Context,
  tile: BulletinTile,
  callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.player_int_tile_ad, this, true)
    // Rendering comes after inflation because render looks up views inside the inflated layout;
    // the base constructor has already set the tile.
    render()
  }

  override fun render() {
    if (tile.image != null) {
      findViewById<AppCompatTextView>(R.id.tile_title).setGone()
      val image = findViewById<AppCompatImageView>(R.id.tile_image)
      image.setVisible()
      ImageUtils.loadImage(
        image,
        tile.image,
        ImageUtils.ScaleType.Inside,
        ImageUtils.ImagePlaceholder.Circular(
          image.getAttributeColor(R.attr.bhPlayerOnDisplayBgColor)
        )
      )
      // The listener reads tile at click time, so after updateTile it opens the current tile's
      // URL, not the URL from when the listener was set.
      image.setOnClickListener {
        ShareUtils.openWebLink(image.context, tile.url)
      }
    } else {
      val title = findViewById<AppCompatTextView>(R.id.tile_title)
      title.setVisible()
      findViewById<AppCompatTextView>(R.id.tile_title).text = tile.title
      findViewById<AppCompatImageView>(R.id.tile_image).setGone()
    }
  }
}
