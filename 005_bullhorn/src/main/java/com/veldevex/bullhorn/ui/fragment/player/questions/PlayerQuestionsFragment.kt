/*
 * Shows the questions list for a player chat. It routes like and time presses and the input bar to
 * PlayerQuestionsViewModel, and redraws the screen from each PlayerQuestionsUi the view model
 * emits. Resume and pause are forwarded to the view model. onViewCreated builds the adapter and
 * input bar before observing uiState with the view lifecycle owner, so render only runs while the
 * view exists. The mode comes from the arguments that newInstance writes.
 */
package com.veldevex.bullhorn.ui.fragment.player.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.player.view.PlayerChatInputLayout
import com.veldevex.bullhorn.ui.utils.open
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.view.EmptyPlaceholderView

class PlayerQuestionsFragment : Fragment() {

    /**
     * Read lazily on first use from the string that newInstance stores. The !! throws if the
     * fragment was created without arguments, and valueOf throws if the string matches no
     * constant.
     */
    private val mode: PlayerChatFragmentMode by lazy { PlayerChatFragmentMode.valueOf(arguments?.getString(EXTRA_MODE)!!) }
    private val viewModel: PlayerQuestionsViewModel by viewModels(factoryProducer = { viewModelFactoryProducer() })
    /**
     * Assigned in onViewCreated before uiState is observed, so render can rely on it being set.
     */
    private lateinit var pageAdapter: PlayerQuestionsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.player_questions_fragment, container, false)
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
        pageAdapter = PlayerQuestionsAdapter(object : PlayerQuestionsAdapter.Callback {
            override fun onItemPressed(question: BulletinQuestion) {
                // do nothing
            }

            override fun onLikePressed(question: BulletinQuestion) {
                viewModel.toggleQuestionLike(question.id)
            }

            override fun onTimePressed(question: BulletinQuestion) {
                // The question's answeredAt value is passed straight through as the seek target.
                viewModel.handleSeek(question.answeredAt)
            }
        })
        view.findViewById<RecyclerView>(R.id.questions_list).also {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            it.adapter = pageAdapter
        }
        // The input is editable only in ReadWrite mode; pressing it opens the fullscreen questions
        // screen, and sending hands the text to the view model.
        view.findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).setup(
            isEditable = mode == PlayerChatFragmentMode.ReadWrite,
            listener = object : PlayerChatInputLayout.Listener {
                override fun onPress() {
                    PlayerQuestionsFullscreenFragment.newInstance().open(activity)
                }

                override fun onSend(text: String) {
                    viewModel.handleCreateQuestion(text)
                }
            }
        )
        // The observer is kept in the public observer field as well as registered, so other code
        // can reach the exact instance attached to uiState.
        val stateObserver = Observer<PlayerQuestionsUi> { render(it) }
        viewModel.uiState.observe(viewLifecycleOwner, stateObserver)
        observer = stateObserver
    }

    private fun render(state: PlayerQuestionsUi) {
        val isLive = state.postMediaType.isLive

        requireView().findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).update(state.isEnabled)
        // The bar is shown only when the post is live, questions are active and they are enabled.
        // For example, a live post with questions disabled hides the bar and shows the disabled
        // text instead.
        requireView().findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).setVisibleElseGone(isLive && state.isActive && state.isEnabled)
        // Branch order matters. Inactive is checked first, so an inactive state hides the list and
        // both empty views even when items exist. The disabled case applies to live posts only.
        if (!state.isActive) {
            requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
            requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setGone()
            requireView().findViewById<EmptyPlaceholderView>(R.id.questions_empty_placeholder).setGone()
        } else if (isLive && !state.isEnabled) {
            requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
            requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setVisible()
            requireView().findViewById<AppCompatTextView>(R.id.questions_empty).text = getString(R.string.player_questions_disabled)
            requireView().findViewById<EmptyPlaceholderView>(R.id.questions_empty_placeholder).setGone()
        } else if (state.items.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
            if (isLive) {
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setVisible()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).text = getString(R.string.player_questions_empty)
                requireView().findViewById<EmptyPlaceholderView>(R.id.questions_empty_placeholder).setGone()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setGone()
                requireView().findViewById<EmptyPlaceholderView>(R.id.questions_empty_placeholder).setVisible()
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setGone()
            requireView().findViewById<EmptyPlaceholderView>(R.id.questions_empty_placeholder).setGone()
            requireView().findViewById<RecyclerView>(R.id.questions_list).setVisible()
            // setData is only reached in this branch, so while the list is hidden the adapter
            // keeps whatever items it last received.
            pageAdapter.setData(state.items)
        }

        // Runs after the views are updated. When this fragment sits inside
        // PlayerQuestionsFullscreenFragment, an inactive state finishes the hosting activity.
        if (!state.isActive) {
            // close fullscreen mode if questions are inactive
            if (parentFragment is PlayerQuestionsFullscreenFragment) {
                requireActivity().finish()
            }
        }
    }

    companion object {

        private const val EXTRA_MODE = "mode"

        /**
         * The mode is stored with toString, and the mode property reads it back with valueOf, so
         * the two must agree on the constant's name.
         */
        fun newInstance(mode: PlayerChatFragmentMode): PlayerQuestionsFragment = PlayerQuestionsFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_MODE, mode.toString())
            }
        }
    }

    /**
     * Set at the end of onViewCreated; reading it earlier throws because it is lateinit.
     */
    lateinit var observer: Observer<PlayerQuestionsUi>
}
