package com.veldevex.bullhorn.ui.fragment.player.interactive.pages

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Base for chat pages; mode is given at construction and decides whether the page only reads or
 * also writes. It is kept in the arguments, so a page the fragment manager re-creates keeps it.
 */
abstract class PlayerChatBaseFragment(mode: PlayerChatFragmentMode): Fragment() {

    init {
        arguments = bundleOf("mode" to mode.name)
    }

    val mode: PlayerChatFragmentMode get() = PlayerChatFragmentMode.valueOf(requireArguments().getString("mode")!!)
}
