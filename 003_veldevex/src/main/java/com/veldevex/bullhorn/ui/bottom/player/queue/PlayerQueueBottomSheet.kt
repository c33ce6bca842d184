/*
 * Shows the player queue as a list in a bottom sheet and routes the user's actions on it. The view
 * model's items are observed and handed to the adapter, and an empty-state view is toggled
 * alongside. Adapter callbacks go back out: item taps and changed id lists go to the view model,
 * and the play button goes to a shared post callback. An ItemTouchHelper built around the same
 * adapter is attached to the list.
 */
package com.veldevex.bullhorn.ui.bottom.player.queue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.databinding.SheetPlayerQueueBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.playlistPostsSource
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperCallback
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerQueueBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PlayerQueueBottomSheet"

        /**
         * Creates a new sheet on each call and shows it under TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            PlayerQueueBottomSheet().show(fragmentManager, TAG)
        }
    }

    private val viewModel: PlayerQueueViewModel by viewModels { PlayerQueueViewModel.Factory }
    /**
     * Lazy, so requireActivity runs only on first use, when the fragment is attached.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireActivity()) }

    private val adapterCallback = object : PlayerQueueAdapter.Callback {
        override fun onItemPressed(item: PlayerQueueItemUi) {
            // Tapping the item that is already current does nothing.
            if (!item.isCurrent) viewModel.playItem(item)
        }

        override fun onItemsChanged(playlistIds: List<String>) {
            viewModel.changePlaylist(playlistIds)
        }

        override fun onPlayButtonPressed(item: PlayerQueueItemUi) {
            // The item's playlistId becomes the source in the open params passed with the post.
            val source = playlistPostsSource(item.data.playlistId)
            postCallback.onPostPlayPressed(
                item.post,
                PlayerOpenParams.fromPost(item.post, source)
            )
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: SheetPlayerQueueBinding

    private lateinit var adapter: PlayerQueueAdapter

    private lateinit var touchHelper: ItemTouchHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SheetPlayerQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlayerQueueAdapter(adapterCallback)
        // The touch helper works on the same adapter that the list displays.
        touchHelper = ItemTouchHelper(ItemTouchHelperCallback(requireContext(), adapter))
        touchHelper.attachToRecyclerView(binding.content)

        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualifier is needed because a bare adapter inside apply would refer to the
            // RecyclerView's own property.
            adapter = this@PlayerQueueBottomSheet.adapter
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; contentEmpty
        // shows exactly when the list is empty.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            binding.contentEmpty.setVisibleElseGone(items.isEmpty())
            adapter.setData(items)
        }
    }
}
