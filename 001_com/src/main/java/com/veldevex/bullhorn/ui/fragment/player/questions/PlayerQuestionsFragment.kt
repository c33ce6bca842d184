/*
 * Builds the questions panel. It wires the adapter's like and time taps and the input layout's
 * send action to PlayerQuestionsViewModel, and forwards resume and pause to it. It then renders
 * every uiState emission into the input, the list and the empty-text view. The mode argument
 * decides whether input can be enabled at all. When this fragment sits inside
 * PlayerQuestionsFullscreenFragment and questions become inactive, it finishes the hosting
 * activity.
 */
package com.veldevex.bullhorn.ui.fragment.player.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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

class PlayerQuestionsFragment: Fragment() {

    companion object {
        private const val EXTRA_MODE = "mode"

        /**
         * On a freshly constructed fragment, arguments is null, so the mode is stored by its
         * string form.
         */
        fun newInstance(mode: PlayerChatFragmentMode): PlayerQuestionsFragment {
            return PlayerQuestionsFragment().apply {
                arguments = arguments ?: bundleOf(EXTRA_MODE to mode.toString())
            }
        }
    }

    /**
     * The mode is read on first use. A missing argument throws through !!, and a string that
     * matches no constant name makes valueOf throw.
     */
    private val mode: PlayerChatFragmentMode by lazy { PlayerChatFragmentMode.valueOf(arguments?.getString(EXTRA_MODE)!!) }
    /**
     * The factory builds the view model through its no-argument constructor, scoped to this
     * fragment.
     */
    private val viewModel: PlayerQuestionsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private lateinit var pageAdapter: PlayerQuestionsAdapter
    lateinit var observer: Observer<PlayerQuestionsUi>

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
        // pageAdapter is assigned here, before uiState is observed, because render dereferences
        // the lateinit adapter.
        super.onViewCreated(view, savedInstanceState)
       // questions list
        pageAdapter = PlayerQuestionsAdapter(
            object : PlayerQuestionsAdapter.Callback {
                override fun onItemPressed(question: BulletinQuestion) {
                }

                override fun onLikePressed(question: BulletinQuestion) {
                    viewModel.toggleQuestionLike(question.id)
                }

                override fun onTimePressed(question: BulletinQuestion) {
                    // Seeks to the question's answeredAt value.
                    viewModel.handleSeek(question.answeredAt)
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.questions_list).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.questions_list).adapter =
            pageAdapter


        // input layout
        requireView().findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).setup(
            enabled = mode == PlayerChatFragmentMode.ReadWrite,
            listener = object : PlayerChatInputLayout.Listener {
                // A tap on the input opens a new full-screen questions fragment through the open
                // helper, passing the hosting activity.
                override fun onPress() =
                    open(
                        PlayerQuestionsFullscreenFragment.newInstance(),
                        activity
                    )
                override fun onSend(text: String) = viewModel.handleCreateQuestion(text)
            }
        )

        // lifecycle observation
        val observer = Observer<PlayerQuestionsUi> { render(it )}
        // Observation is tied to the view lifecycle, so render runs only while a view exists.
        viewModel.uiState.observe(viewLifecycleOwner, observer)
        this.observer = observer
    }

    /**
     * The branch order decides the result. For example, a state that is inactive but enabled with
     * items hides both the list and the empty text, because the inactive check comes first.
     */
    private fun render(state: PlayerQuestionsUi) {
        // input
        requireView().findViewById<PlayerChatInputLayout>(R.id.questions_input_layout)
            .update(state.isEnabled())
        // The input is shown only when questions are enabled, and gone otherwise.
        requireView().findViewById<PlayerChatInputLayout>(R.id.questions_input_layout)
            .setVisibleElseGone(state.isEnabled())

        // items
        when  {
            !state.isActive() -> {
                // questions are not active
                requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setGone()
            }

            // The list is hidden without calling setData, so the adapter keeps whatever items it
            // last received.
            !state.isEnabled() -> {
                // questions are disabled
                requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setVisible()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).text =
                    getString(R.string.player_questions_disabled)
            }

            // The empty case is checked only after active and enabled both pass.
            state.items.isEmpty() -> {
                // enabled but there are no questions
                requireView().findViewById<RecyclerView>(R.id.questions_list).setGone()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setVisible()
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).text =
                    getString(R.string.player_questions_empty)
            }

            else -> {
                // enabled and not empty
                requireView().findViewById<AppCompatTextView>(R.id.questions_empty).setGone()
                requireView().findViewById<RecyclerView>(R.id.questions_list).setVisible()
                // setData itself skips the refresh when the items equal those already shown.
                pageAdapter.setData(state.items)
            }
        }

        // close question content
        if (!state.isActive() && parentFragment is PlayerQuestionsFullscreenFragment) {
            // Applies only to the embedded copy. The standalone panel just hides its views when
            // questions go inactive.
            requireActivity().finish()
        }
    }
}
