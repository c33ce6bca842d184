/*
 * Shows a post's chat as a reversed, paged message list with an input bar, redrawn from the
 * uiState of PlayerChatViewModel. newInstance stores the mode in the arguments, and the lazy mode
 * reads it back; mode is used only to decide whether the input layout allows writing.
 * onViewCreated sets up the adapter, scroll paging and input callbacks before it starts observing
 * state, so render never runs before pageAdapter and layoutManager are assigned. A long press
 * opens ReactionsBottomSheet on the activity's fragment manager, and the listener registered in
 * onStart passes the chosen reaction to the view model.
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

    /**
     * Lazy, so the arguments are read only on first use in onViewCreated. The cast throws if the
     * mode argument is missing, and valueOf throws if the stored text is not a constant name.
     */
    private val mode : PlayerChatFragmentMode by lazy { PlayerChatFragmentMode.valueOf(arguments?.getString(EXTRA_MODE) as String) }
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, scoped to this
     * fragment.
     */
    private val viewModel : PlayerChatViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private lateinit var pageAdapter : PlayerChatAdapter
    private lateinit var layoutManager : LinearLayoutManager
    /**
     * Cleared after the first render of any kind. So the initial jump to position 0 happens only
     * if the very first state already holds items.
     */
    private var isFirst = true

    override fun onStart() {
        super.onStart()
        // The listener is registered on the activity's fragment manager, since the sheet is shown
        // there. It is tied to this fragment's lifecycle. The manager keeps one listener per key,
        // so each start takes it back from another chat (the fullscreen one). The key and bundle
        // names must match what ReactionsBottomSheet sends. The casts throw if either value is
        // missing.
        requireActivity().supportFragmentManager.setFragmentResultListener("ReactionsBottomSheet_requestKey", this) {
                _, bundle ->
            val messageId = bundle.getString("messageId") as String
            val reaction = bundle.getString("reaction") as String
            viewModel.handleSendReaction(messageId, reaction)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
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

            override fun onItemPressed(message: BulletinMessage) {
            }

            override fun onItemLongPressed(message: BulletinMessage) {
                // Passes the message's current reaction kind, or null if it has none. The chosen
                // reaction comes back by message id through the listener set in onStart.
                ReactionsBottomSheet.show(requireActivity().supportFragmentManager, message.id, message.selectedReaction?.kind)
            }

            override fun onRetry() {
                viewModel.loadMoreAgain()
            }
        })

        layoutManager = LinearLayoutManager(requireContext()).apply {
            // With reverseLayout, adapter position 0 sits at the bottom of the screen.
            // scrollToPosition(0) in onSend and render therefore jumps to the bottom.
            reverseLayout = true
        }

        requireView().findViewById<RecyclerView>(R.id.chat_list).apply {
            layoutManager = this@PlayerChatFragment.layoutManager
            adapter = pageAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.chat_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val pos = layoutManager.findLastVisibleItemPosition()
                // In the reversed list, dragging upward (dy < 0) reveals higher positions. For
                // example, with 20 items, loadMore fires when position 18 is the last one visible.
                if ((dy < 0 && pos == pageAdapter.itemCount - 2)) {
                    viewModel.loadMore()
                }
            }
        })

        // Writing is enabled only in ReadWrite mode. A press on the layout opens the fullscreen
        // chat in its own screen.
        requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).setup(mode == PlayerChatFragmentMode.ReadWrite, object : PlayerChatInputLayout.Listener {

            override fun onPress() {
                PlayerChatFullscreenFragment.newInstance().open(activity)
            }

            override fun onSend(text: String) {
                viewModel.handleSendNewMessage(text)
                // Runs right after the text is handed to the view model, keeping the bottom of the
                // list in view.
                requireView().findViewById<RecyclerView>(R.id.chat_list).layoutManager?.scrollToPosition(0)
            }
        })

        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    /**
     * The branches are checked in priority order. An inactive chat hides everything. A live chat
     * with chat disabled shows the disabled text. An empty list shows the text when live and the
     * placeholder view otherwise. Only a non-empty list is shown and fed to the adapter.
     */
    private fun render(state: PlayerChatUi) {

        val isLive = state.postMediaType.isLive()

        requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout).update(state.isEnabled)
        // The input shows only when the post is live, the chat is active and it is enabled. For a
        // recorded post, the input is gone in every state.
        setVisibleElseGone(requireView().findViewById<PlayerChatInputLayout>(R.id.chat_input_layout), isLive && state.isActive && state.isEnabled)

        if (!state.isActive) {
            setGone(requireView().findViewById<RecyclerView>(R.id.chat_list))
            setGone(requireView().findViewById<AppCompatTextView>(R.id.chat_empty))
            setGone(requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder))
        } else if (isLive && !state.isEnabled) {
            setGone(requireView().findViewById<RecyclerView>(R.id.chat_list))
            setVisible(requireView().findViewById<AppCompatTextView>(R.id.chat_empty))
            requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_disabled)
            setGone(requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder))
        } else if (state.items.isEmpty()) {
            setGone(requireView().findViewById<RecyclerView>(R.id.chat_list))
            if (isLive) {
                setVisible(requireView().findViewById<AppCompatTextView>(R.id.chat_empty))
                requireView().findViewById<AppCompatTextView>(R.id.chat_empty).text = getString(R.string.player_chat_empty)
                setGone(requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder))
            } else {
                setGone(requireView().findViewById<AppCompatTextView>(R.id.chat_empty))
                setVisible(requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder))
            }
        } else {
            setGone(requireView().findViewById<AppCompatTextView>(R.id.chat_empty))
            setGone(requireView().findViewById<EmptyPlaceholderView>(R.id.chat_empty_placeholder))
            setVisible(requireView().findViewById<RecyclerView>(R.id.chat_list))
            // The loading state goes to the adapter together with the items. The adapter's onRetry
            // callback calls loadMoreAgain.
            pageAdapter.setData(state.items, state.loadingState)
            if (isFirst) {
                requireView().findViewById<RecyclerView>(R.id.chat_list).layoutManager?.scrollToPosition(0)
            }
        }
        isFirst = false

        // Inside PlayerChatFullscreenFragment, an inactive chat finishes the whole activity rather
        // than leaving an empty screen.
        if (!state.isActive && parentFragment is PlayerChatFullscreenFragment) {
            requireActivity().finish()
        }
    }

    companion object {

        val LOGGER = Log.Logger(PlayerChatFragment::class.java)
        private const val EXTRA_MODE = "mode"

        fun newInstance(mode: PlayerChatFragmentMode): PlayerChatFragment {
            // A newly built fragment has no arguments, so the elvis always creates the Bundle
            // here.
            return PlayerChatFragment().apply { arguments = arguments ?: Bundle().apply {
                putString(EXTRA_MODE, mode.toString())
            } }
        }
    }
}
