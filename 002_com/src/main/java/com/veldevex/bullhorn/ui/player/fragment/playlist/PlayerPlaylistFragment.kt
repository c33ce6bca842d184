/*
 * Lists the player's playlist in a RecyclerView fed by the view model's LiveData. Adapter
 * callbacks turn taps, removals and reorders into view model calls, and play-button presses go to
 * the shared PostCallback. An ItemTouchHelper built around the adapter is attached to the same
 * list.
 */
package com.veldevex.bullhorn.ui.player.fragment.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.databinding.BhFragmentPlayerPlaylistBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.mapper.playlistPostsSource
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperCallback

internal class PlayerPlaylistFragment : BasePlayerFragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    internal lateinit var binding: BhFragmentPlayerPlaylistBinding

    private val viewModel: PlayerPlaylistViewModel by viewModels { PlayerPlaylistViewModel.Factory }
    internal lateinit var adapter: PlayerPlaylistAdapter
    private lateinit var touchHelper: ItemTouchHelper

    /**
     * Lazy, so the base activity is only required on the first play-button press, when the
     * fragment is attached.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }

    private val adapterCallback = object : PlayerPlaylistAdapter.Callback {
        override fun onItemPressed(item: PlayerPlaylistItemUi) {
            // Pressing the item that is already current does nothing, so it is not reopened.
            if (!item.isCurrent) {
                val postSource = createPostsSource(item)
                val params = PlayerOpenParams.fromPost(item.post, postSource)
                viewModel.playItem(params)
            }
        }

        override fun onItemRemoved(index: Int) {
            // The adapter index is passed to the view model unchanged, so both must use the same
            // ordering.
            viewModel.removeFromPlaylist(index)
        }

        override fun onItemMoved(fromIndex: Int, toIndex: Int) {
            viewModel.moveInPlaylist(fromIndex, toIndex)
        }

        override fun onPlayButtonPressed(item: PlayerPlaylistItemUi) {
            val postSource = createPostsSource(item)
            val params = PlayerOpenParams.fromPost(item.post, postSource)
            // Unlike onItemPressed, this path runs even for the current item and goes through the
            // shared post callback rather than the view model.
            postCallback.onPostPlayPressed(item.post, params)
        }

        private fun createPostsSource(item: PlayerPlaylistItemUi): PostsSource {
            // Each item's source is built from its own data, so the opened post carries its
            // playlist context.
            return playlistPostsSource(item.data)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhFragmentPlayerPlaylistBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlayerPlaylistAdapter(adapterCallback)

        // Attach item touch helper
        touchHelper = ItemTouchHelper(ItemTouchHelperCallback(requireContext(), adapter))
        // The touch helper is created with the adapter, so swipe and drag gestures on this list
        // are handled against that adapter.
        touchHelper.attachToRecyclerView(binding.content)

        // Init recycle view
        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because a bare adapter inside apply would refer to the
            // RecyclerView's own property.
            adapter = this@PlayerPlaylistFragment.adapter
        }

        // Tied to viewLifecycleOwner so a destroyed view stops receiving items, and a recreated
        // view observes again with its new adapter.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            adapter.setData(items)
        }
    }

    companion object {
        fun newInstance() = PlayerPlaylistFragment()
    }
}
