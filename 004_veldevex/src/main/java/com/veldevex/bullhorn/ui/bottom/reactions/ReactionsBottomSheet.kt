/*
 * Bottom sheet that lets the user pick a reaction for one message from a six-column grid of every
 * MessageReaction. show stores the message id and current reaction key in the fragment arguments,
 * and the getters read them back from there. A tap hands the message id and chosen key to the
 * activity as a fragment result under REQUEST_KEY, then closes the sheet.
 */
package com.veldevex.bullhorn.ui.bottom.reactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.veldevex.bullhorn.databinding.BhSheetReactionsBinding
import com.veldevex.bullhorn.domain.player.model.MessageReaction
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet

class ReactionsBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        const val REQUEST_KEY = "ReactionsBottomSheet_requestKey"
        const val KEY_MESSAGE_ID = "messageId"
        const val KEY_REACTION = "reaction"

        private const val TAG = "ReactionsBottomSheet"

        private const val COLUMNS_COUNT = 6

        fun show(fragmentManager: FragmentManager, messageId: String, reaction: String?) {
            ReactionsBottomSheet().apply {
                arguments = this.arguments ?: bundleOf(
                    KEY_MESSAGE_ID to messageId,
                    KEY_REACTION to reaction,
                )
            }.show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: BhSheetReactionsBinding

    private val messageId: String
        get() = arguments?.getString(KEY_MESSAGE_ID) as String

    private val reaction: String?
        get() = arguments?.getString(KEY_REACTION)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetReactionsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The reaction key from the arguments decides which cell starts highlighted.
        binding.reactionsList.adapter =
            ReactionsAdapter(MessageReaction.ALL, reaction, listCallback)
        binding.reactionsList.layoutManager =
            GridLayoutManager(binding.reactionsList.context, COLUMNS_COUNT)
    }

    /**
     * Created when the fragment is built, but messageId is read only at tap time. Inside the
     * lambda, reaction is the tapped MessageReaction, which shadows the property of the same name.
     */
    private val listCallback = ReactionsAdapter.Callback { reaction ->
        requireBaseActivity().setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                KEY_MESSAGE_ID to messageId,
                KEY_REACTION to reaction.key,
            )
        )
        dismiss()
    }
}
