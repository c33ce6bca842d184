/*
 * Position-based click hooks for a user list adapter.
 */
package com.veldevex.bullhorn.ui.callback

interface UserAdapterCallback {
    fun onPressed(position: Int)
    fun onSharePressed(position: Int)
}
