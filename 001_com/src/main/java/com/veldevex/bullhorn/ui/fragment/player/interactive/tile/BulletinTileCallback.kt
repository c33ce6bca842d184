/*
 * Lets tile views report outside taps, page changes, scrolling and poll votes to a host.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.tile

interface BulletinTileCallback {

    fun onClickOutside()

    fun onPageSelected(position: Int)

    fun onPageScrolling(isScrolling: Boolean)

    fun onPollVariantClicked(tileId: String, variantId: String)

}
