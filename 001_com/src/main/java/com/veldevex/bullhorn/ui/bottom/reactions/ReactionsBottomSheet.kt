/*
 * A bottom sheet that shows every reaction in MessageReaction.ALL in a grid and marks the current
 * one as selected. show creates the sheet and stores the message id and the current reaction key
 * in its arguments. Two getters read these values back from the arguments. Tapping a reaction
 * sends a fragment result with the message id and the chosen key, then closes the sheet. No value
 * is returned to the caller of show.
 */
package com.veldevex.bullhorn.ui.bottom.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.MessageReaction
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class ReactionsBottomSheet : EdgeToEdgeBottomSheet() {

    /**
     * The value is read from the arguments on each access, so it is the id that show stored.
     */
    private val messageId: String get() = arguments?.getString(KEY_MESSAGE_ID) as String
    private val reaction: String?
        get() = arguments?.getString(KEY_REACTION)

    private val listCallback = object : ReactionsAdapter.Callback {
        override fun onItemPressed(reaction: MessageReaction) {
            val parentFM = requireActivity().supportFragmentManager
            // The result goes to the activity's fragment manager, so a listener must be registered
            // there under REQUEST_KEY to receive it.
            parentFM.setFragmentResult(
                REQUEST_KEY,
                Bundle().also {
                    it.putString(KEY_MESSAGE_ID, messageId)
                    it.putString(KEY_REACTION, reaction.key)
                }
            )
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with the container passed in by the fragment.
        return inflater.inflate(R.layout.sheet_reactions, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rootView = requireView()
        rootView.findViewById<RecyclerView>(R.id.reactions_list).also {
            it.adapter = ReactionsAdapter(
                MessageReaction.ALL,
                reaction,
                listCallback
            )

            it.layoutManager =
                GridLayoutManager(it.context, COLUMNS_COUNT)
        }
    }

    companion object {

        fun show(fragmentManager: FragmentManager, messageId: String, reaction: String?) {
            ReactionsBottomSheet().apply {
                // A newly created sheet has no arguments, so the new Bundle is always the one
                // assigned here.
                arguments = arguments ?: Bundle().also {
                    it.putString(KEY_MESSAGE_ID, messageId)
                    it.putString(KEY_REACTION, reaction)
                }
            }.show(fragmentManager, TAG)
        }

        /**
         * With six columns, twelve reactions would fill two full rows.
         */
        private const val COLUMNS_COUNT = 6
        private const val TAG = "ReactionsBottomSheet"

        /**
         * KEY_MESSAGE_ID and KEY_REACTION are used both for the sheet's arguments and for the
         * result bundle, so a receiver reads the result with the same two keys.
         */
        const val REQUEST_KEY = "ReactionsBottomSheet_requestKey"
        const val KEY_MESSAGE_ID = "messageId"
        const val KEY_REACTION = "reaction"
    }
}
