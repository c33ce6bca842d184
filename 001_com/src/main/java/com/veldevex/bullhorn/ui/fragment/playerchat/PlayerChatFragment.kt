/*
 * Shows either a chat page or a questions page inside a vertical fragment, chosen by a type kept
 * in the fragment arguments. newInstance stores the type's name there. The lazy type reads it back
 * and drives both the title in config and which child page onViewCreated places in chat_content.
 */
package com.veldevex.bullhorn.ui.fragment.playerchat

import android.os.Bundle
import android.view.View

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.fragment.base.FragmentConfig
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatBaseFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.PlayerChatFragmentMode
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat.PlayerChatPageFragment
import com.veldevex.bullhorn.ui.fragment.player.interactive.pages.questions.PlayerQuestionsPageFragment

class PlayerChatFragment : BaseFragment(R.layout.fragment_player_chat) {

    /**
     * Parses the enum name written by newInstance, so the fragment has to be created through
     * newInstance before its config or view is used.
     */
    private val type by lazy { Type.valueOf(arguments?.getString(EXTRA_TYPE) as String) }

    override val config: FragmentConfig by lazy {
        FragmentConfig.Builder().apply {
            setType(FragmentConfig.Type.Vertical)

            val titleResId = when (type) {
                Type.Chat -> R.string.player_chat_title
                Type.Questions -> R.string.player_questions_title
            }
            setTitleResId(titleResId)
        }.build()
    }

    enum class Type {
        Chat,
        Questions
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun newInstance(type: Type): PlayerChatFragment {
            val fragment = PlayerChatFragment()
            // Any arguments already set are kept; only when there are none is a bundle holding the
            // type name created.
            fragment.arguments = fragment.arguments ?: Bundle().also {
                it.putString(EXTRA_TYPE, type.toString())
            }
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new page is built on every view creation, but it stays unused when a restored page
        // already fills chat_content.
        val fragment: PlayerChatBaseFragment = when (type) {
            Type.Chat -> PlayerChatPageFragment(PlayerChatFragmentMode.ReadWrite)
            Type.Questions -> PlayerQuestionsPageFragment(PlayerChatFragmentMode.ReadWrite)
        }

        // The child page goes into chat_content through childFragmentManager, unless one is
        // already there.
        if (childFragmentManager.findFragmentById(R.id.chat_content) == null) {
            // Allowing reordering lets the fragment manager optimise this add together with other
            // pending transactions.
            childFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.chat_content, fragment)
                .commit()
        }

    }
}
