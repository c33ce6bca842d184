/*
 * Listener told about a player client's new state after it changes.
 */
package com.veldevex.bullhorn.data.repository.player.client

interface PlayerClientCallback {
    fun onStateChanged(client: PlayerClient, clientState: PlayerClientUpdateState)
}
