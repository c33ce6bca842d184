/*
 * Shows the player queue in a bottom sheet, with a RecyclerView backed by PlayerQueueAdapter and
 * an ItemTouchHelper for dragging and swiping. The view model's itemsLiveData feeds the adapter.
 * Adapter callbacks send presses, removals and moves back to the view model, while the play button
 * goes to a PostCallback built from the host activity. The adapter is created in onViewCreated
 * before the touch helper, because the helper's callback needs it.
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
import com.veldevex.bullhorn.ui.mapper.playlistPostsSource
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperCallback

class PlayerQueueBottomSheet : EdgeToEdgeBottomSheet() {

    lateinit var binding: BhSheetPlayerQueueBinding

    private val viewModel: PlayerQueueViewModel by viewModels { PlayerQueueViewModel.Factory }
    lateinit var adapter: PlayerQueueAdapter
    private lateinit var touchHelper: ItemTouchHelper
    /**
     * Built lazily on first use, because requireBaseActivity only works once the fragment is
     * attached.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetPlayerQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlayerQueueAdapter(adapterCallback)
        val context = requireContext()
        // The adapter is passed as the ItemTouchHelperAdapter, so drags and swipes reach its
        // onTouchItemMove and onTouchItemDismiss.
        touchHelper = ItemTouchHelper(ItemTouchHelperCallback(context, adapter)).also {
            it.attachToRecyclerView(binding.content)
        }

        val rv = binding.content
        // With clipping off, rows can scroll into the padding area instead of being cut off at it.
        rv.clipToPadding = false
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = adapter

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. setData
        // holds a list back if a drag is in progress.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.setData(items)
        }
    }

    private val adapterCallback = object : PlayerQueueAdapter.Callback {
        override fun onItemPressed(item: PlayerQueueItemUi) {
            // Pressing the current item does nothing. Any other item is opened in the player with
            // a playlist posts source.
            if (!item.isCurrent) {
                val source = createPostsSource(item)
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

        // The play button appears only on the current row and goes through postCallback rather
        // than the view model.
        override fun onPlayButtonPressed(item: PlayerQueueItemUi) {
            val source = createPostsSource(item)
            val params = PlayerOpenParams.fromPost(item.post, source)
            postCallback.onPostPlayPressed(item.post, params)
        }

        private fun createPostsSource(item: PlayerQueueItemUi): PostsSource =
            playlistPostsSource(item.data)

    }

    companion object {

        /**
         * Used as the fragment tag when the sheet is shown.
         */
        private const val TAG = "PlayerQueueBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            PlayerQueueBottomSheet().show(fragmentManager, TAG)
        }
    }
}
