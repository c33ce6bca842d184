/*
 * Shows the player chat in full-screen form: once the view exists, it puts a read-write chat
 * fragment into the chat_content container through the child fragment manager.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import android.os.Bundle
import android.view.View

import androidx.fragment.app.commit

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode

class PlayerChatFullscreenFragment : BaseFragment(R.layout.player_chat_fullscreen_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.commit {
            setReorderingAllowed(true)
            // Replace, not add, swaps out any chat fragment already in chat_content, such as one
            // restored from saved state, so the container never stacks two.
            replace(
                R.id.chat_content,
                PlayerChatFragment.newInstance(
                    PlayerChatFragmentMode.ReadWrite
                )
            )
        }
    }

    companion object {
        fun newInstance() = PlayerChatFullscreenFragment()
    }
}
