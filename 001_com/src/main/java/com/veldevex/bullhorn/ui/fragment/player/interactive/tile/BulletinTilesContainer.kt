/*
 * Hosts a horizontal ViewPager2 of bulletin tiles and a page indicator inside this FrameLayout,
 * and reports page selection and scroll activity to a BulletinTileCallback. setup must run before
 * update or updateCurrentPage, because they use the lateinit adapter and would otherwise throw.
 * Each update replaces the adapter data, makes the pager visible and binds the indicator to the
 * pager again. Only then does it decide whether the indicator shows.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.zhpan.indicator.IndicatorView

class BulletinTilesContainer @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private lateinit var callback: BulletinTileCallback
  private lateinit var tilesAdapter: BulletinTilesAdapter

  init {
    LayoutInflater.from(context)
      .inflate(R.layout.player_int_tiles, this, true)
  }

  fun setup(callback: BulletinTileCallback) {
    this.callback = callback
    this.tilesAdapter = BulletinTilesAdapter(callback)
    val pager = findViewById<ViewPager2>(R.id.tiles_pager)
    pager.adapter = tilesAdapter
    pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Posting delays the callback until the current selection dispatch has returned, instead
        // of calling it from inside ViewPager2's own notification.
        pager.post {
          callback.onPageSelected(position)
        }
      }

      override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        // Dragging and settling both report true; only the idle state reports false.
        callback.onPageScrolling(state != ViewPager2.SCROLL_STATE_IDLE)
      }
    })
  }

  fun update(tile: BulletinTile?, question: BulletinQuestion?) {
    val data = if (tile != null) {
      listOf(tile)
    } else {
      emptyList()
    }
    val pager = findViewById<ViewPager2>(R.id.tiles_pager)
    pager.setVisible()
    tilesAdapter.setData(data, question)
    val indicator = findViewById<IndicatorView>(R.id.tiles_indicator)
    indicator.setupWithViewPager(pager)
    // The indicator shows only when both a tile and a question are present, even though the pager
    // then holds a single page; a null tile leaves an empty but visible pager.
    findViewById<IndicatorView>(R.id.tiles_indicator).setVisibleElseGone(tile != null && question != null)
  }

  fun update(tiles: List<BulletinTile>) {
    val pager = findViewById<ViewPager2>(R.id.tiles_pager)
    pager.setVisible()
    tilesAdapter.setData(tiles, null)
    val indicator = findViewById<IndicatorView>(R.id.tiles_indicator)
    indicator.setupWithViewPager(pager)
    // For example, one tile hides the indicator, three tiles show it, and an empty list hides it.
    findViewById<IndicatorView>(R.id.tiles_indicator).setVisibleElseGone(tiles.size > 1)
  }

  fun updateCurrentPage(index: Int?) {
    // Null or too-large indices are ignored: with three items, index 3 does nothing while index 2
    // smooth-scrolls to the last page.
    if (index != null && index < tilesAdapter.itemCount) {
      val pager = findViewById<ViewPager2>(R.id.tiles_pager)
      pager.setCurrentItem(index, true)
    }
  }
}
