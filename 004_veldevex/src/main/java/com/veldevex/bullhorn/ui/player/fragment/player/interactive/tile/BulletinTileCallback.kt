/*
 * Receives taps outside tiles, page scroll and page selection changes, and poll variant picks from
 * the tile pager.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.tile

interface BulletinTileCallback {
    fun onClickOutside()

    fun onPageScrolling(isScrolling: Boolean)

    fun onPageSelected(position: Int)

    fun onPollVariantClicked(tileId: String, variantId: String)
}
