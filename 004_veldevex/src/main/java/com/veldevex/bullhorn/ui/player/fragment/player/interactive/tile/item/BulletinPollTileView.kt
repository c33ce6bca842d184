/*
 * Renders a poll tile as its description above a vertical list of variants. Variant clicks go back
 * through the shared callback along with the poll tile's id. updateTile re-renders, replacing both
 * the text and the variant list.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.item

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.databinding.BhPlayerIntTilePollBinding
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile.BulletinTileCallback

internal class BulletinPollTileView(
    context: Context,
    tile: BulletinTile,
    callback: BulletinTileCallback
) : BulletinBaseTileView(context, tile, callback) {
    private val binding = BhPlayerIntTilePollBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Declared before variantsAdapter because the adapter's initializer takes it, and initializers
     * run in order.
     */
    private val variantCallback = object : BulletinPollVariantsAdapter.Callback {
        override fun onVariantClicked(variantId: String) {
            // Forwards a variant click with the current tile's id (read per click, so it follows
            // updateTile) so the receiver knows which poll was answered.
            callback.onPollVariantClicked(this@BulletinPollTileView.tile.id, variantId)
        }
    }
    private val variantsAdapter = BulletinPollVariantsAdapter(variantCallback)

    /**
     * The layout manager and adapter are attached before the first render, so the variants set
     * there go to an attached adapter.
     */
    init {
        binding.tileRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = variantsAdapter
        }

        render()
    }

    override fun render() {
        binding.tileTitle.text = tile.description
        // Each render hands the adapter the full variant list of the current tile.
        variantsAdapter.setData(tile.pollVariants)
    }
}
