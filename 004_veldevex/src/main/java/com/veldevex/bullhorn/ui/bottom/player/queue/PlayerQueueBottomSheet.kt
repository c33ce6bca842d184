/*
 * Shows the player queue in a bottom sheet and wires PlayerQueueAdapter to PlayerQueueViewModel.
 * Row taps, moves and removals go from the adapter callback to the view model, while the play
 * button goes to a post callback. The view model's list flows back through itemsLiveData into the
 * adapter and the empty-state view. The binding is set in onCreateView, and the adapter and touch
 * helper in onViewCreated, so these lateinit fields cannot be read before the view exists.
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

import com.veldevex.bullhorn.databinding.BhSheetPlayerQueueBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.playlistPostsSource
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperCallback

class PlayerQueueBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PlayerQueueBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            PlayerQueueBottomSheet().show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: BhSheetPlayerQueueBinding

    private val viewModel: PlayerQueueViewModel by viewModels { PlayerQueueViewModel.Factory }

    private lateinit var adapter: PlayerQueueAdapter

    private lateinit var touchHelper: ItemTouchHelper

    /**
     * Being lazy, requireBaseActivity runs on first use, after the fragment is attached.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireBaseActivity())
    }

    private val adapterCallback = object : PlayerQueueAdapter.Callback {
        override fun onItemPressed(item: PlayerQueueItemUi) {
            // Pressing the item that is already current does nothing.
            if (!item.isCurrent) {
                val source = item.createPostsSource()
                val params = PlayerOpenParams.fromPost(item.post, source)
                viewModel.playItem(params)
            }
        }

        override fun onItemRemoved(index: Int) {
            viewModel.removeFromPlaylist(index)
        }

        override fun onItemMoved(fromIndex: Int, toIndex: Int) {
            viewModel.moveInPlaylist(fromIndex, toIndex)
        }

        // Unlike a row press, this works even for the current item and is handled by the post
        // callback instead of the view model.
        override fun onPlayButtonPressed(item: PlayerQueueItemUi) {
            val source = item.createPostsSource()
            val params = PlayerOpenParams.fromPost(item.post, source)
            postCallback.onPostPlayPressed(item.post, params)
        }

        // The posts source is built from the item's data, so playback continues within that
        // playlist.
        private fun PlayerQueueItemUi.createPostsSource(): PostsSource {
            val queuePostsSource = playlistPostsSource(data)

            return queuePostsSource
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BhSheetPlayerQueueBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlayerQueueAdapter(adapterCallback)

        // Drags and swipes reach the adapter's onTouchItemMove and onTouchItemDismiss, which then
        // report to adapterCallback.
        touchHelper = ItemTouchHelper(ItemTouchHelperCallback(requireContext(), adapter)).apply {
            attachToRecyclerView(binding.content)
        }

        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PlayerQueueBottomSheet.adapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The empty
        // view shows only for an empty list.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            binding.contentEmpty.setVisibleElseGone(items.isEmpty())

            adapter.setData(items)
        }
    }
}
