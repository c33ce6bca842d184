package com.veldevex.bullhorn.ui.player.fragment.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerChatFullscreenFragmentBinding
import com.veldevex.bullhorn.ui.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.player.fragment.player.chat.PlayerChatFragment

internal class PlayerChatFullscreenFragment : BasePlayerFragment() {

    private lateinit var binding: BhPlayerChatFullscreenFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhPlayerChatFullscreenFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child manager ties the chat's lifecycle to this fragment. When onViewCreated runs
        // again for a recreated view, the chat it kept or restored stays in chat_content. Allowing
        // reordering lets the manager optimise the transaction's lifecycle steps.
        if (childFragmentManager.findFragmentById(R.id.chat_content) == null) {
            val fragment = PlayerChatFragment.newInstance(PlayerChatFragmentMode.ReadWrite)
            childFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.chat_content, fragment)
            }
        }
    }

    companion object {

        fun newInstance(): PlayerChatFullscreenFragment {
            return PlayerChatFullscreenFragment()
        }

    }
}
