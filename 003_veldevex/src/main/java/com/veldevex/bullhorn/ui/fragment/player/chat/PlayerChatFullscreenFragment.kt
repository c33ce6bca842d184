/*
 * A fullscreen screen that nests one PlayerChatFragment in ReadWrite mode inside its chat_content
 * container. When that chat becomes inactive, the nested fragment calls goBack itself, because its
 * parent is this class.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerChatFullscreenFragmentBinding
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode

class PlayerChatFullscreenFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; the mode is fixed when the child fragment is created.
         */
        fun newInstance(): PlayerChatFullscreenFragment {
            val fragment = PlayerChatFullscreenFragment()
            return fragment
        }
    }

    private lateinit var binding: PlayerChatFullscreenFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerChatFullscreenFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so anything already in chat_content, including a child
        // restored from saved state, is replaced by a new instance.
        childFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            replace(R.id.chat_content, PlayerChatFragment.newInstance(PlayerChatFragmentMode.ReadWrite))
        }.commit()
    }
}
