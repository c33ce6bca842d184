/*
 * Shows the player's chat as a newest-at-bottom message list with an input bar, and keeps it in
 * step with PlayerChatViewModel. onViewCreated wires the adapter, a reversed LinearLayoutManager,
 * a scroll listener that asks the view model for older pages, and an input layout whose sends go
 * to the view model. onStart forwards reactions chosen in ReactionsBottomSheet, and onResume and
 * onPause report visibility to the view model. Every uiState emission goes through render, which
 * picks one of four layouts; pageAdapter, layoutManager and isFirst are the state shared between
 * these paths.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.bottom.reactions.ReactionsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerChatInputLayout
import com.veldevex.bullhorn.ui.utils.open
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView
import com.telvovia.commonlib.utils.Log

class PlayerChatFragment : Fragment() {

    companion object {
        val LOGGER = Log.Logger(PlayerChatFragment::class.java)

        /**
         * newInstance writes the mode under this key and the lazy mode property reads it back.
         */
        private const val EXTRA_MODE = "mode"

        /**
         * The mode is stored as mode.toString() and parsed with valueOf, so that string must match
         * a constant name of PlayerChatFragmentMode.
         */
        fun newInstance(mode: PlayerChatFragmentMode): PlayerChatFragment {
            return PlayerChatFragment().apply {
                // Existing arguments are kept as they are
                val args = arguments ?: Bundle().apply { putString(EXTRA_MODE, mode.toString()) }
                arguments = args
            }
        }
    }

    /**
     * Read on first use in onViewCreated; the !! throws if the arguments have no mode, as happens
     * when the fragment is not built through newInstance.
     */
    private val mode by lazy {
        val s = arguments?.getString(EXTRA_MODE)!!
        return@lazy PlayerChatFragmentMode.valueOf(s)
    }

    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, scoped to this
     * fragment.
     */
    private val viewModel by viewModels<PlayerChatViewModel> { ViewModelProvider.NewInstanceFactory() }

    private lateinit var pageAdapter: PlayerChatAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Cleared at the end of the first render, whichever branch that render takes.
     */
    private var isFirst = true

    override fun onStart() {
        super.onStart()
        // Registered on the activity's fragment manager with this fragment as lifecycle owner,
        // since ReactionsBottomSheet is shown on that manager and delivers its result there. The
        // manager keeps one listener per key, so each start takes it back from another chat (the
        // fullscreen one).
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "ReactionsBottomSheet_requestKey", this
        ) { _, bundle ->
            val messageId = bundle.getString("messageId")!!
            val reaction = bundle.getString("reaction")!!
            viewModel.handleSendReaction(messageId, reaction)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.player_chat_fragment, container, false)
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

            // Taps on a message are ignored; only long presses act.
            override fun onItemPressed(message: BulletinMessage) {
            }

            override fun onItemLongPressed(message: BulletinMessage) {
                // The current reaction kind, or null when there is none, lets the sheet show the
                // existing choice; the chosen reaction comes back through the listener set in
                // onStart.
                ReactionsBottomSheet.show(
                    requireActivity().supportFragmentManager, message.id, message.selectedReaction?.kind
                )
            }

            override fun onRetry() {
                viewModel.loadMoreAgain()
            }
        })

        view.findViewById<RecyclerView>(R.id.chat_list).also {
            // With reverseLayout, position 0 is drawn at the bottom, so scrollToPosition(0) in
            // onSend and render brings the newest message into view.
            val m = LinearLayoutManager(requireContext())
            layoutManager = m
            m.reverseLayout = true
            it.layoutManager = m
            it.adapter = pageAdapter
        }

        // Reverse layout: scrolling up nears the oldest messages, so load more near the end
        view.findViewById<RecyclerView>(R.id.chat_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val m = layoutManager
                val pos = m.findLastVisibleItemPosition()
                // Only upward scrolls count; for example, with 20 items, loadMore fires only when
                // the last visible position is exactly 18.
                if (dy < 0) {
                    if (pos == pageAdapter.itemCount - 2) {
                        viewModel.loadMore()
                    }
                }
            }
        })

        view.findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).also {
            // Only ReadWrite mode lets the input layout write; any other mode sets it up
            // read-only.
            it.setup(mode == PlayerChatFragmentMode.ReadWrite, object : PlayerChatInputLayout.Listener {
                override fun onPress() {
                    // Pressing the input opens the fullscreen chat, which hosts its own
                    // PlayerChatFragment.
                    PlayerChatFullscreenFragment.newInstance().open(activity)
                }

                override fun onSend(text: String) {
                    viewModel.handleSendNewMessage(text)
                    view.findViewById<RecyclerView>(R.id.chat_list).also {
                        val m = it.layoutManager
                        if (m != null) {
                            // After a send, jump to position 0 so the user sees the bottom of the
                            // list.
                            m.scrollToPosition(0)
                        }
                    }
                }
            })
        }

        // Observing on viewLifecycleOwner stops render calls once the view is destroyed, so
        // requireView inside render has a view.
        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    /**
     * Branches are checked in order: inactive hides all three views, live but disabled shows the
     * disabled text, no items shows the empty text when live and the placeholder otherwise, and
     * any other state shows the list.
     */
    private fun render(state: PlayerChatUi) {
        val isLive = state.postMediaType.isLive()

        requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).update(state.isEnabled)

        // The input shows only when the media is live and the chat is both active and enabled;
        // otherwise it is gone.
        requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).setVisibleElseGone(
            isLive && state.isActive && state.isEnabled
        )

        if (!state.isActive) {
            requireView().findViewById<RecyclerView>(R.id.chat_list).setGone()
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).setGone()
            requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder).setGone()

        } else if (isLive && !state.isEnabled) {
            requireView().findViewById<RecyclerView>(R.id.chat_list).setGone()
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).setVisible()
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_disabled)
            requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder).setGone()

        } else if (state.items.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.chat_list).setGone()

            if (isLive) {
                requireView().findViewById<AppCompatTextView>(R.id.chat_empty).setVisible()
                requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_empty)
                requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder).setGone()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.chat_empty).setGone()
                requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder).setVisible()
            }

        } else {
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).setGone()
            requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder).setGone()
            requireView().findViewById<RecyclerView>(R.id.chat_list).setVisible()

            // loadingState goes to the adapter along with the items; the adapter asks for a reload
            // through the onRetry callback.
            pageAdapter.setData(state.items, state.loadingState)
            // Because isFirst is cleared on every render, this scroll happens only when the first
            // state already has items.
            if (isFirst) {
                requireView().findViewById<RecyclerView>(R.id.chat_list).also {
                    val m = it.layoutManager
                    m?.scrollToPosition(0)
                }
            }
        }

        isFirst = false

        // An inactive chat inside the fullscreen fragment closes the whole hosting activity, not
        // just this fragment.
        if (!state.isActive && parentFragment is PlayerChatFullscreenFragment) {
            requireActivity().finish()
        }
    }
}
