/*
 * Shows the chat messages from an activity-scoped view model in a list and lets the user send new
 * ones, or, in Read mode, open the full chat instead. onViewCreated builds the adapter and the
 * input bar first and only then observes uiState. Each state goes through render, which shows
 * either the list or a single empty-state text.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatBaseFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.playerchat.PlayerChatFragment
import com.veldevex.bullhorn.ui.utils.replace
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.PlayerChatInputLayout

/**
 * The mode is fixed at construction: Read shows a button that opens the full chat, any other mode
 * allows sending. The default gives the no-argument constructor the fragment manager re-creates
 * the page with; it then restores the saved mode from the arguments.
 */
class PlayerChatPageFragment(mode: PlayerChatFragmentMode = PlayerChatFragmentMode.Read) : PlayerChatBaseFragment(mode) {

    /**
     * Scoped to the activity, so every page of that activity that asks for this view model shares
     * one instance and its state.
     */
    private val viewModel: PlayerChatPageViewModel by activityViewModels {
        PlayerChatPageViewModel.Factory
    }

    private lateinit var pageAdapter: PlayerChatPageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.player_int_chat_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before uiState is observed, because render calls setData on it.
        pageAdapter = PlayerChatPageAdapter()

        requireView().findViewById<RecyclerView>(R.id.chat_list).apply {
            // The layout is reversed, so position 0 is drawn at the bottom and later positions go
            // upward.
            val llManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, true).apply {
                reverseLayout = true
                stackFromEnd = true
            }
            layoutManager = llManager
            adapter = pageAdapter
        }

        // In Read mode, the input bar gets a control that opens a new chat-type PlayerChatFragment
        // through the replace helper. Other modes pass typed text to the view model on send.
        if (mode == PlayerChatFragmentMode.Read) {
            requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).setReadMode {
                PlayerChatFragment.newInstance(PlayerChatFragment.Type.Chat).replace(activity)
            }
        } else {
            requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).setReadWriteMode()
            requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).setListener(object : PlayerChatInputLayout.Listener {
                override fun onSend(text: String) {
                    viewModel.handleSendNewMessage(text)
                }
            })
        }

        // Tied to the view's lifecycle, so render stops running once the view is destroyed and
        // requireView inside it always has a view to return.
        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    /**
     * Disabled is checked before empty, so it wins. For example, isEnabled=false with three items
     * hides the list and leaves the adapter holding whatever it last received.
     */
    private fun render(state: PlayerChatPageUi) {
        if(!state.isEnabled) {
            setGone(requireView().findViewById(R.id.chat_list))

            setVisible(requireView().findViewById(R.id.chat_empty))
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_disabled)
        } else if (state.items.isEmpty()) {
            setGone(requireView().findViewById(R.id.chat_list))

            setVisible(requireView().findViewById(R.id.chat_empty))
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_empty)
        } else {
            setGone(requireView().findViewById(R.id.chat_empty))

            setVisible(requireView().findViewById(R.id.chat_list))
            pageAdapter.setData(state.items)
        }
    }

    companion object {
        const val TAG = "PlayerChatPageFragment"
    }
}
