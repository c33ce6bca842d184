/*
 * Shows bulletin tiles in a horizontal ViewPager2 with a page indicator and passes paging events
 * to a BulletinTileCallback. setup must run before either update or updateCurrentPage, because it
 * creates the lateinit adapter they use; calling them first throws
 * UninitializedPropertyAccessException. Each update hands the tiles to the adapter, reattaches the
 * indicator to the pager, and shows or hides the indicator based on what was passed.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.veldevex.bullhorn.databinding.BhPlayerIntTilesBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

internal class BulletinTilesContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the tiles layout becomes this FrameLayout's
     * child during construction.
     */
    private val binding = BhPlayerIntTilesBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var tilesAdapter: BulletinTilesAdapter
    private var callback: BulletinTileCallback? = null

    fun setup(callback: BulletinTileCallback) {
        this.callback = callback

        tilesAdapter = BulletinTilesAdapter(callback)

        binding.tilesPager.apply {
            adapter = tilesAdapter
            orientation = RecyclerView.HORIZONTAL
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Reports true while the pager is dragging or settling, and false only once it
                    // is idle.
                    callback.onPageScrolling(state != RecyclerView.SCROLL_STATE_IDLE)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // post runs the selection callback on a later message-loop turn instead of
                    // inside the pager's own dispatch.
                    post {
                        callback.onPageSelected(position)
                    }
                }
            })
        }
    }

    fun update(tile: BulletinTile?, question: BulletinQuestion?) {
        // A null tile gives an empty list, but the question is still passed to the adapter.
        val tiles = if (tile != null) listOf(tile) else emptyList()
        binding.tilesPager.setVisible()

        tilesAdapter.setData(tiles, question)

        binding.tilesIndicator.setupWithViewPager(binding.tilesPager)
        // The indicator shows only when both the tile and the question are present. For example, a
        // tile with a null question hides it.
        binding.tilesIndicator.setVisibleElseGone(tile != null && question != null)
    }

    fun update(tiles: List<BulletinTile>) {
        binding.tilesPager.setVisible()

        tilesAdapter.setData(tiles, null)

        binding.tilesIndicator.setupWithViewPager(binding.tilesPager)
        // Zero or one tile hides the indicator, and two or more tiles show it.
        binding.tilesIndicator.setVisibleElseGone(tiles.size > 1)
    }

    fun updateCurrentPage(index: Int?) {
        if (index == null)
            return

        // Indexes at or past the item count are ignored. For example, index 3 with 3 items does
        // nothing.
        if (index < tilesAdapter.itemCount)
            binding.tilesPager.setCurrentItem(index, true)
    }

}
