/*
 * Position-based events raised by a user list adapter; implementations map each position to a user
 * before acting.
 */
package com.veldevex.bullhorn.ui.callback

interface UserAdapterCallback {
    fun onPressed(position: Int)
    fun onSharePressed(position: Int)
    fun onToggleNotificationsPressed(position: Int)
    fun onSetNotificationsPressed(position: Int, isEnabled: Boolean)
    fun onToggleAutoDownloadPressed(position: Int)
    fun onSetAutoDownloadPressed(position: Int, isEnabled: Boolean)
}
