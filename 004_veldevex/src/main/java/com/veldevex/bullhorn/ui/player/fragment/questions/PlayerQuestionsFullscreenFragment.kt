/*
 * Shows the read-write questions screen full-screen. onCreateView inflates the layout that holds
 * the questions_content container, and onViewCreated then places a PlayerQuestionsFragment inside
 * it. Callers create it through newInstance, which passes no arguments.
 */
package com.veldevex.bullhorn.ui.player.fragment.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerQuestionsFullscreenFragmentBinding
import com.veldevex.bullhorn.ui.player.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.player.fragment.player.questions.PlayerQuestionsFragment

internal class PlayerQuestionsFullscreenFragment : BasePlayerFragment() {
    companion object {
        fun newInstance() = PlayerQuestionsFullscreenFragment()
    }

    /**
     * Assigned in onCreateView. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BhPlayerQuestionsFullscreenFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToParent leaves attaching the returned root to container to the
        // fragment manager.
        binding = BhPlayerQuestionsFullscreenFragmentBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation, so a ReadWrite PlayerQuestionsFragment is added only
        // when childFragmentManager has not kept or restored one. Using the child manager ties the
        // child to this fragment's lifecycle.
        if (childFragmentManager.findFragmentById(R.id.questions_content) == null) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.questions_content, PlayerQuestionsFragment.newInstance(PlayerChatFragmentMode.ReadWrite))
                .commit()
        }
    }
}
