/*
 * Questions page of the interactive player, which shows the question list from a view model shared
 * at activity scope. In Read mode, the input layout only opens a PlayerChatFragment of type
 * Questions through replace; in any other mode it sends typed text as a new question.
 * onViewCreated must create the adapter before it observes uiState, because render uses the
 * adapter. Each state is drawn as one of three views: a disabled message, an empty message, or the
 * list.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatBaseFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.playerchat.PlayerChatFragment
import com.veldevex.bullhorn.ui.utils.replace
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.PlayerChatInputLayout

class PlayerQuestionsPageFragment(
    mode: PlayerChatFragmentMode = PlayerChatFragmentMode.Read
) : PlayerChatBaseFragment(mode) {

    companion object {
        const val TAG = "PlayerQuestionsPageFragment"
    }

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for this type gets
     * the same instance and state.
     */
    private val viewModel: PlayerQuestionsPageViewModel by activityViewModels(
        factoryProducer = { PlayerQuestionsPageViewModel.Factory }
    )

    /**
     * Assigned in onViewCreated before the uiState observer is added; render would throw if it ran
     * before that.
     */
    private lateinit var pageAdapter: PlayerQuestionsPageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.player_int_questions_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageAdapter = PlayerQuestionsPageAdapter(
            callback = object : PlayerQuestionsPageAdapter.Callback {
                // Tapping a question body does nothing here.
                override fun onItemPressed(question: BulletinQuestion) {

                }

                // Only the question id is forwarded; the view model decides whether the like is
                // added or removed.
                override fun onLikePressed(question: BulletinQuestion) {
                    viewModel.toggleQuestionLike(question.id)
                }
            }
        )

        with(view.findViewById<RecyclerView>(R.id.questions_list)) {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = pageAdapter
        }

        // Read mode turns the input into a trigger for the full-screen questions chat, and
        // read-write mode wires onSend to question creation.
        if (mode == PlayerChatFragmentMode.Read) {
            view.findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).setReadMode {
                PlayerChatFragment.newInstance(PlayerChatFragment.Type.Questions).replace(activity)
            }
        } else {
            view.findViewById<PlayerChatInputLayout>(R.id.questions_input_layout).setReadWriteMode()
            view.findViewById<PlayerChatInputLayout>(R.id.questions_input_layout)
                .setListener(object : PlayerChatInputLayout.Listener {
                    override fun onSend(text: String) {
                        viewModel.handleCreateQuestion(text)
                    }
                })
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed even if the
        // fragment lives on.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            render(state)
        }
    }

    private fun render(state: PlayerQuestionsPageUi) {
        // The checks run in order, so the disabled state wins over the other two. For example, a
        // disabled state that holds 5 items still hides the list and shows the disabled text.
        when {
            state.isEnabled.not() -> {
                // The view lookups are null-safe, so a render arriving with no view does nothing.
                view?.findViewById<RecyclerView>(R.id.questions_list)?.setGone()

                view?.findViewById<AppCompatTextView>(R.id.questions_empty)?.apply {
                    this.setVisible()
                    this.text = getString(R.string.player_questions_disabled)
                }
            }
            state.items.isEmpty() -> {
                view?.findViewById<RecyclerView>(R.id.questions_list)?.setGone()

                view?.findViewById<AppCompatTextView>(R.id.questions_empty)?.apply {
                    this.setVisible()
                    this.text = getString(R.string.player_questions_empty)
                }
            }
            else -> {
                view?.findViewById<AppCompatTextView>(R.id.questions_empty)?.setGone()
                view?.findViewById<RecyclerView>(R.id.questions_list)?.setVisible()
                // The adapter is updated only in this branch, so while the list is hidden it keeps
                // the last items it was given.
                pageAdapter.setData(state.items)
            }
        }
    }
}
