/*
 * Shows a player's questions list and an input for asking new ones, all driven by the view model's
 * UI state. The mode comes from the arguments and decides whether the input can be written in. The
 * adapter's like and time presses go straight to the view model. Sending goes to the view model
 * unless the user is anonymous, in which case a login sheet opens. Each state emitted while the
 * view exists is passed to render, which picks one of four layouts and may close the hosting
 * activity.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerQuestionsFragmentBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.bottom.login.LoginBottomSheet
import com.veldevex.bullhorn.ui.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.player.fragment.player.view.PlayerChatInputLayout
import com.veldevex.bullhorn.ui.player.fragment.questions.PlayerQuestionsFullscreenFragment
import com.veldevex.bullhorn.ui.player.navigation.PlayerRoutes
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerQuestionsFragment : Fragment() {

    companion object {

        private const val EXTRA_MODE = "mode"

        fun newInstance(mode: PlayerChatFragmentMode): PlayerQuestionsFragment {
            return PlayerQuestionsFragment().apply {
                arguments = Bundle().apply {
                    // The mode is stored as its enum name so that mode can rebuild it with
                    // valueOf.
                    putString(EXTRA_MODE, mode.toString())
                }
            }
        }

    }

    /**
     * Arguments are read on first use. Without a mode argument, the cast of the missing string
     * throws, so the fragment must be made through newInstance.
     */
    private val mode by lazy {
        PlayerChatFragmentMode.valueOf(arguments?.getString(EXTRA_MODE) as String)
    }

    private val viewModel: PlayerQuestionsViewModel by viewModels { PlayerQuestionsViewModel.Factory }
    private lateinit var binding: BhPlayerQuestionsFragmentBinding
    lateinit var observer: Observer<PlayerQuestionsUi>
    private lateinit var pageAdapter: PlayerQuestionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhPlayerQuestionsFragmentBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The view model is told when the fragment becomes visible and, below, when it stops being
        // visible.
        viewModel.onViewResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onViewPaused()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageAdapter = PlayerQuestionsAdapter(object : PlayerQuestionsAdapter.Callback {
            // Presses on the body of a question have no effect here.
            override fun onItemPressed(question: BulletinQuestion) {

            }

            override fun onLikePressed(question: BulletinQuestion) {
                viewModel.toggleQuestionLike(question.id)
            }

            override fun onTimePressed(question: BulletinQuestion) {
                // Seeks playback to the moment the question was answered.
                viewModel.handleSeek(question.answeredAt)
            }
        })

        binding.apply {
            questionsList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            questionsList.adapter = pageAdapter


            // The input accepts text only in ReadWrite mode. Pressing it opens the questions route
            // through BaseActivity, and the cast throws if the host is another kind of activity.
            questionsInputLayout.setup(mode == PlayerChatFragmentMode.ReadWrite, object : PlayerChatInputLayout.Listener {
                override fun onPress() {
                    (requireActivity() as BaseActivity).navigate(PlayerRoutes.PlayerQuestions())
                }

                override fun onSend(text: String) {
                    // Anonymous users get the login sheet instead, and their text is not sent.
                    if (viewModel.isAnonymous) {
                        LoginBottomSheet.show(requireActivity().supportFragmentManager)
                    } else {
                        viewModel.sendNewQuestion(text)
                    }
                }
            })
        }

        observer = Observer<PlayerQuestionsUi> {
            render(it)
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so render
        // never touches a binding from an old view.
        viewModel.uiState.observe(viewLifecycleOwner, observer)
    }

    private fun render(state: PlayerQuestionsUi) {
        val isLive = state.postMediaType.isLive()

        binding.apply {
            questionsInputLayout.update(state.isEnabled)
            // The input shows only when live, active and enabled. A live, active but disabled
            // state hides it, though update still receives the disabled flag.
            questionsInputLayout.setVisibleElseGone(isLive && state.isActive && state.isEnabled)

            // The branches are checked in order: inactive hides everything; live but disabled
            // shows the disabled text; no items shows the empty text when live, or the placeholder
            // otherwise; any other state shows the list.
            if (!state.isActive) {
                questionsList.setGone()
                questionsEmpty.setGone()
                questionsEmptyPlaceholder.setGone()
            } else if (isLive && !state.isEnabled) {
                questionsList.setGone()
                questionsEmpty.setVisible()
                questionsEmpty.text = getString(R.string.bh_player_questions_disabled)
                questionsEmptyPlaceholder.setGone()
            } else if (state.items.isEmpty()) {
                questionsList.setGone()

                if (isLive) {
                    questionsEmpty.setVisible()
                    questionsEmpty.text = getString(R.string.bh_player_questions_empty)
                    questionsEmptyPlaceholder.setGone()
                } else {
                    questionsEmpty.setGone()
                    questionsEmptyPlaceholder.setVisible()
                }
            } else {
                questionsEmpty.setGone()
                questionsEmptyPlaceholder.setGone()
                questionsList.setVisible()
                pageAdapter.setData(state.items)
            }
        }

        // An inactive state while this fragment sits inside the fullscreen questions fragment
        // closes the whole activity.
        if (!state.isActive && (parentFragment is PlayerQuestionsFullscreenFragment)) {
            requireActivity().finish()
        }
    }

}
