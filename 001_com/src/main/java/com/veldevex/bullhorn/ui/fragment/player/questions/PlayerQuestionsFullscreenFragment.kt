/*
 * Full-screen host that places a read-write PlayerQuestionsFragment into the questions_content
 * container. Because the child sees this class as its parent fragment, the child finishes the
 * activity once questions turn inactive.
 */
package com.veldevex.bullhorn.ui.fragment.player.questions

import android.os.Bundle
import android.view.View

import androidx.fragment.app.commit

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.player.PlayerChatFragmentMode

class PlayerQuestionsFullscreenFragment: BaseFragment(R.layout.player_questions_fullscreen_fragment) {

    companion object {

        fun newInstance(): PlayerQuestionsFullscreenFragment {
            return PlayerQuestionsFullscreenFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including after recreation, so the child is added only
        // when childFragmentManager has not kept or restored one.
        if (childFragmentManager.findFragmentById(R.id.questions_content) == null) {
            childFragmentManager.commit {
                // Lets the fragment manager optimise the operations inside this transaction.
                setReorderingAllowed(true)
                // ReadWrite mode lets the child enable its input whenever the state reports
                // questions as enabled.
                replace(
                    R.id.questions_content,
                    PlayerQuestionsFragment.newInstance(PlayerChatFragmentMode.ReadWrite),
                )
            }
        }
    }
}
