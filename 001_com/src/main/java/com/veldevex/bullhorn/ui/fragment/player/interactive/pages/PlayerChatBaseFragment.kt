package com.veldevex.bullhorn.ui.fragment.player.interactive.pages

import androidx.fragment.app.Fragment

/**
 * Base for chat pages; mode is fixed at construction and decides whether the page only reads or
 * also writes.
 */
abstract class PlayerChatBaseFragment(val mode: PlayerChatFragmentMode): Fragment() {

}
