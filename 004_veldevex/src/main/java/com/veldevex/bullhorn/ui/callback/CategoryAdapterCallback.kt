/*
 * Turns taps on list rows, identified by adapter position, into callbacks.
 */
package com.veldevex.bullhorn.ui.callback

interface CategoryAdapterCallback {
    fun onPressed(position: Int)
    fun onSharePressed(position: Int)
}
