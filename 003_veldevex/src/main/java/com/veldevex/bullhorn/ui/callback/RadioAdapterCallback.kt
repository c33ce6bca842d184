/*
 * Position-based play and call actions raised by a radio list.
 */
package com.veldevex.bullhorn.ui.callback

interface RadioAdapterCallback {
    fun onPlayPressed(position: Int)
    fun onCallPressed(position: Int)
}
