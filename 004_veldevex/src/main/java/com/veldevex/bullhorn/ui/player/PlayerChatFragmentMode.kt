/*
 * Chooses which mode PlayerChatFragment is created in, Read or ReadWrite.
 */
package com.veldevex.bullhorn.ui.player

enum class PlayerChatFragmentMode {
    Read,
    ReadWrite,
    ;
}
