/*
 * Lists the lifecycle stages a player reports, from idle through destroyed.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

enum class PlayerState
{
    Idle,
    Initializing,
    Playing,
    Paused,
    Destroyed,
}
