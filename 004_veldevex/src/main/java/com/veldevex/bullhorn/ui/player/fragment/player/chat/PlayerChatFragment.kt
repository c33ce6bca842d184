/*
 * Shows a bulletin's chat as a bottom-anchored list with an input bar, and picks between the list,
 * a text notice or a placeholder from each state the view model emits. onViewCreated wires the
 * adapter callbacks, scroll-driven paging and the input listener, then observes uiState and passes
 * every state to render. A long press opens the reactions sheet on the activity's fragment
 * manager, and its result returns through the listener set in onStart and goes to the view model.
 * Resume and pause are passed on to the view model.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerChatFragmentBinding
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.bottom.reactions.ReactionsBottomSheet
import com.veldevex.bullhorn.ui.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.player.fragment.chat.PlayerChatFullscreenFragment
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerChatInputLayout
import com.veldevex.bullhorn.ui.player.navigation.PlayerRoutes
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerChatFragment : Fragment() {

    companion object {
        private const val EXTRA_MODE = "mode"

        /**
         * The mode is stored as its toString text and read back with valueOf, so this works only
         * while toString yields the constant's name.
         */
        fun newInstance(mode: PlayerChatFragmentMode): PlayerChatFragment {
            return PlayerChatFragment().apply {
                if (arguments == null) {
                    arguments = Bundle().apply { putString(EXTRA_MODE, mode.toString()) }
                }
            }
        }
    }

    private lateinit var binding: BhPlayerChatFragmentBinding

    /**
     * Throws if the arguments or the key are missing, so the fragment must be created through
     * newInstance.
     */
    private val mode: PlayerChatFragmentMode by lazy {
        arguments?.getString(EXTRA_MODE)!!.let { PlayerChatFragmentMode.valueOf(it) }
    }

    private val viewModel: PlayerChatViewModel by viewModels { PlayerChatViewModel.Factory }

    private lateinit var pageAdapter: PlayerChatAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Makes render jump to position 0 once. It turns false after the first render even when that
     * render hides the list, so a list that fills later keeps its scroll position.
     */
    private var isFirst = true

    override fun onStart() {
        super.onStart()

        val fragmentManager = requireActivity().supportFragmentManager
        // Registered on the activity's manager because ReactionsBottomSheet is shown there; using
        // this fragment as owner removes the listener with it. The manager keeps one listener per
        // key, so each start takes it back from another chat (the fullscreen one). The key must
        // match the one the sheet sends.
        fragmentManager.setFragmentResultListener(
            "ReactionsBottomSheet_requestKey",
            this
        ) { _, bundle ->
            val messageId = bundle.getString("messageId")!!
            val reaction = bundle.getString("reaction")

            // A result missing either key throws at the double-bang.
            viewModel.handleSendReaction(messageId = messageId, reaction = reaction!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhPlayerChatFragmentBinding.inflate(layoutInflater, container, false)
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

        pageAdapter = PlayerChatAdapter(object : PlayerChatAdapter.Callback {
            override fun onItemPressed(message: BulletinMessage) {
            }

            // The current selection is passed so the sheet can open with it. The chosen reaction
            // comes back through the listener registered in onStart.
            override fun onItemLongPressed(message: BulletinMessage) {
                ReactionsBottomSheet.show(
                    requireActivity().supportFragmentManager,
                    messageId = message.id,
                    reaction = message.selectedReaction?.kind
                )
            }

            override fun onRetry() {
                viewModel.loadMoreAgain()
            }
        })

        binding.chatList.also {
            val lm = LinearLayoutManager(requireContext())
            // Position 0 sits at the bottom, so scrolling to 0 shows the bottom end and scrolling
            // up moves toward higher positions.
            lm.reverseLayout = true
            layoutManager = lm
            it.layoutManager = lm
            it.adapter = pageAdapter
        }
        binding.chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Under the reversed layout, the last visible position is the topmost row on
                // screen. While scrolling up (dy < 0) with 50 items, paging starts only when that
                // row is exactly 48.
                val firstVisible = layoutManager.findLastVisibleItemPosition()
                if (dy < 0 && firstVisible == pageAdapter.itemCount - 2) {
                    viewModel.loadMore()
                }
            }
        })

        // Typing is enabled only in ReadWrite mode. A press in the other mode opens the full chat
        // route instead.
        binding.chatInputLayout.setup(
            isKeyboardMode = mode == PlayerChatFragmentMode.ReadWrite,
            listener = object : PlayerChatInputLayout.Listener {
                override fun onPress() {
                    (requireActivity() as BaseActivity).navigate(PlayerRoutes.PlayerChat())
                }

                override fun onSend(text: String) {
                    // Anonymous users get the login sheet and their text is dropped. In both cases
                    // the list is taken back to position 0.
                    if (viewModel.isAnonymous()) {
                        LoginBottomSheet.show(requireActivity().supportFragmentManager)
                    } else {
                        viewModel.sendNewMessage(text)
                    }
                    binding.chatList.layoutManager?.scrollToPosition(0)
                }
            }
        )

        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    /**
     * The branches are checked in order. An inactive chat hides every content view. A live
     * bulletin with chat disabled shows the disabled notice. No items shows the empty notice when
     * live, or the placeholder when ended. Otherwise the list is shown.
     */
    private fun render(state: PlayerChatUi) {
        val isLive = state.postMediaType.isLive()
        binding.chatInputLayout.update(isEnabled = state.isEnabled)
        // Shown only when the bulletin is live, active and enabled. update still runs first, so
        // the enabled flag is current even while the bar is hidden.
        binding.chatInputLayout.setVisibleElseGone(isLive && state.isActive && state.isEnabled)
        if (!state.isActive) {
            binding.chatList.setGone()
            binding.chatEmpty.setGone()
            binding.chatEmptyPlaceholder.setGone()
        } else if (isLive && !state.isEnabled) { // for bulletin with disabled chat
            binding.chatList.setGone()
            binding.chatEmpty.setVisible()
            binding.chatEmpty.text = getString(R.string.bh_player_chat_disabled)
            binding.chatEmptyPlaceholder.setGone()
        } else if (state.items.isEmpty()) {
            binding.chatList.setGone()
            if (isLive) { // for live bulletin
                binding.chatEmpty.setVisible()
                binding.chatEmpty.text = getString(R.string.bh_player_chat_empty)
                binding.chatEmptyPlaceholder.setGone()
            } else { // for ended bulletin
                binding.chatEmpty.setGone()
                binding.chatEmptyPlaceholder.setVisible()
            }
        } else {
            binding.chatEmpty.setGone()
            binding.chatEmptyPlaceholder.setGone()
            binding.chatList.setVisible()

            // The loading state goes with the items so the adapter can show paging progress or a
            // retry row, whose tap calls loadMoreAgain.
            pageAdapter.setData(state.items, state.loadingState)

            if (isFirst) {
                binding.chatList.layoutManager?.scrollToPosition(0)
            }
        }
        isFirst = false

        // Inside the fullscreen chat, an inactive state also closes the screen by navigating up.
        // The embedded copy only hides its views.
        if (!state.isActive && parentFragment is PlayerChatFullscreenFragment) {
            (requireActivity() as BaseActivity).navigateUp()
        }
    }

}
