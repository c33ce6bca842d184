/*
 * Chat page modes; each is stored by name and read back with valueOf.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages

enum class PlayerChatFragmentMode {
    Read,
    ReadWrite
}
