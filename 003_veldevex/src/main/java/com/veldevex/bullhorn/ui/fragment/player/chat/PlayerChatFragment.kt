/*
 * Shows a player's chat as a paged list drawn bottom-up, so position 0 is at the bottom, with an
 * input bar under it. The view model drives everything: render() turns each uiState into visible
 * views, scrolling near the top asks for older pages, and resume and pause are passed on. A long
 * press opens a reactions sheet on the activity's fragment manager, and the onStart listener on
 * that same manager feeds the chosen reaction back. The mode argument decides whether the input
 * can send.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerChatFragmentBinding
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.bottom.reactions.ReactionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerChatInputLayout
import com.veldevex.bullhorn.ui.utils.goBack
import com.veldevex.bullhorn.ui.utils.open
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerChatFragment : Fragment() {

    companion object {
        private const val EXTRA_MODE = "mode"

        /**
         * The mode is stored as its toString() text and read back with valueOf, so this relies on
         * toString giving the enum constant's name.
         */
        fun newInstance(mode: PlayerChatFragmentMode): PlayerChatFragment {
            val fragment = PlayerChatFragment()
            if (fragment.arguments == null) {
                fragment.arguments = bundleOf(EXTRA_MODE to mode.toString())
            }
            return fragment
        }
    }

    /**
     * Parsed on first use; the literal "mode" must match EXTRA_MODE. A missing argument throws at
     * !!, and an unknown name makes valueOf throw.
     */
    private val mode by lazy { PlayerChatFragmentMode.valueOf(arguments?.getString("mode")!!) }

    private val viewModel: PlayerChatViewModel by viewModels { PlayerChatViewModel.Factory }

    private lateinit var binding: PlayerChatFragmentBinding

    private lateinit var pageAdapter: PlayerChatAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays true until the first render, so the automatic jump to the newest message happens at
     * most once.
     */
    private var isFirst = true

    override fun onStart() {
        super.onStart()

        // This listens on the activity's manager because the reactions sheet is shown there, not
        // in this fragment's own manager. Passing this as owner removes the listener when the
        // fragment is destroyed. The manager keeps one listener per key, so each start takes it
        // back from another chat (the fullscreen one). Both extras must be present, or the !!
        // throws.
        requireActivity()
            .supportFragmentManager
            .setFragmentResultListener("ReactionsBottomSheet_requestKey", this) { requestKey, bundle ->
                val messageId = bundle.getString("messageId")!!
                val reaction = bundle.getString("reaction")!!
                viewModel.handleSendReaction(messageId, reaction)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PlayerChatFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onViewPaused()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap does nothing. A long press opens the sheet on the activity's manager, the same one
        // onStart listens on, and passes the current reaction kind or null.
        pageAdapter = PlayerChatAdapter(callback = object : PlayerChatAdapter.Callback {
            override fun onItemPressed(message: BulletinMessage) {

            }

            override fun onItemLongPressed(message: BulletinMessage) {
                ReactionsBottomSheet.show(
                    fm = requireActivity().supportFragmentManager,
                    messageId = message.id,
                    selectedReaction = message.selectedReaction?.kind)
            }

            // Called from the adapter when the user asks to retry a page that failed to load.
            override fun onRetry() {
                viewModel.loadMoreAgain()
            }
        })

        // reverseLayout puts adapter position 0 at the bottom, so scrollToPosition(0) shows the
        // bottom end of the list.
        layoutManager = LinearLayoutManager(requireContext()).apply { reverseLayout = true }

        binding.chatList.let {
            it.layoutManager = layoutManager
            it.adapter = pageAdapter
        }

        binding.chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With this layout, dy < 0 moves toward higher positions. With 50 items, loadMore
                // fires while position 48 is the last one visible. It can fire on several scroll
                // events in a row, and a fast fling can skip it.
                val pos = layoutManager.findLastVisibleItemPosition()
                if (dy < 0 && pos == pageAdapter.itemCount - 2) {
                    viewModel.loadMore()
                }
            }
        })

        // Only ReadWrite mode may send. Pressing the bar opens the fullscreen host, and after
        // sending the list jumps to position 0.
        binding.chatInputLayout.setup(
            writable = mode == PlayerChatFragmentMode.ReadWrite,
            listener = object : PlayerChatInputLayout.Listener {
                override fun onPress() {
                    PlayerChatFullscreenFragment.newInstance().open(activity)
                }

                override fun onSend(text: String) {
                    viewModel.handleSendNewMessage(requireActivity(), text)
                    binding.chatList.layoutManager?.scrollToPosition(0)
                }
            })

        // viewLifecycleOwner stops updates once the view is destroyed, so render never touches a
        // binding whose view is gone.
        viewModel.uiState.observe(viewLifecycleOwner, this@PlayerChatFragment::render)
    }

    private fun render(state: PlayerChatUi) {
        // The first branch that matches wins. An inactive chat hides everything, a live chat that
        // is disabled shows the disabled text, no items shows the empty text (live) or the
        // placeholder, and otherwise the list is shown.
        val isLive = state.postMediaType.isLive()

        binding.chatInputLayout.update(state.isEnabled())
        // The enabled flag is applied even while the bar is hidden. The bar is shown only when the
        // chat is live, active and enabled.
        binding.chatInputLayout.setVisibleElseGone(isLive && state.isActive() && state.isEnabled())

        when {
            !state.isActive() -> {
                binding.chatList.setGone()
                binding.chatEmpty.setGone()
                binding.chatEmptyPlaceholder.setGone()
            }
            isLive && !state.isEnabled() -> {
                binding.chatList.setGone()
                binding.chatEmpty.setVisible()
                binding.chatEmpty.text = getString(R.string.player_chat_disabled)
                binding.chatEmptyPlaceholder.setGone()
            }
            state.items.isEmpty() -> {
                binding.chatList.setGone()
                if (isLive) {
                    binding.chatEmpty.setVisible()
                    binding.chatEmpty.text = getString(R.string.player_chat_empty)
                    binding.chatEmptyPlaceholder.setGone()
                } else {
                    binding.chatEmpty.setGone()
                    binding.chatEmptyPlaceholder.setVisible()
                }
            }
            else -> {
                binding.chatEmpty.setGone()
                binding.chatEmptyPlaceholder.setGone()

                binding.chatList.setVisible()
                pageAdapter.setData(state.items, state.loadingState)

                // scroll to bottom on first load
                if (isFirst) {
                    binding.chatList.layoutManager?.scrollToPosition(0)
                }
            }
        }

        // This is cleared after any render, so if the first state has no items, a later first page
        // will not jump to the bottom.
        isFirst = false

        // Автоматически закрываем фрагмент в случае когда чат перешел в состояние не активен, но фрагмент открыт
        if (!state.isActive() && parentFragment is PlayerChatFullscreenFragment) {
            goBack()
        }
    }
}
