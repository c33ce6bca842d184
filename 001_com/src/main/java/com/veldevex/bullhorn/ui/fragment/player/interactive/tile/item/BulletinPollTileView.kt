/*
 * Shows a poll tile: the tile description as a title above a vertical list of variants. When a
 * variant is clicked, the adapter's callback passes it back here, and it is forwarded to the tile
 * callback as the tile id plus the variant id. render refills both the title and the list, so
 * updateTile refreshes both.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.fragment.player.interactive.tile.BulletinTileCallback

@SuppressLint("ViewConstructor")
class BulletinPollTileView(
  context: Context,
  tile: BulletinTile,
  callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {

  private val variantCallback = object : BulletinPollVariantsAdapter.Callback {
    override fun onVariantClicked(variantId: String) {
      // Reads the tile at click time, so after updateTile the reported id belongs to the current
      // tile.
      callback.onPollVariantClicked(this@BulletinPollTileView.tile.id, variantId)
    }
  }

  /**
   * Declared before init because Kotlin runs property initializers and init blocks in order; init
   * attaches this adapter and calls render, which uses it.
   */
  private val variantsAdapter = BulletinPollVariantsAdapter(variantCallback)

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.player_int_tile_poll, this, true)
    // The !! throws if the inflated layout has no view with this id.
    val list = findViewById<RecyclerView>(R.id.tile_recycler)!!
    list.layoutManager = LinearLayoutManager(context)
    list.adapter = variantsAdapter
    render()
  }

  override fun render() {
    findViewById<AppCompatTextView>(R.id.tile_title)!!.text = tile.description
    // Each render replaces the adapter's variants with the current tile's list.
    variantsAdapter.setData(tile.pollVariants)
  }
}
