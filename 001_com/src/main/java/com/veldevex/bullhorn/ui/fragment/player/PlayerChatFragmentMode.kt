/*
 * Chat modes in the player: reading only, or reading and writing.
 */
package com.veldevex.bullhorn.ui.fragment.player

enum class PlayerChatFragmentMode {
    Read,
    ReadWrite
}
