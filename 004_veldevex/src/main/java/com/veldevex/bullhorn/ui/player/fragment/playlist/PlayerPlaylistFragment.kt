/*
 * Shows the player playlist in a list driven by a view model. Each observed item list toggles the
 * empty placeholder and is handed to the adapter. Adapter events flow back as view model calls or
 * as a post play action. onViewCreated builds the adapter and attaches an ItemTouchHelper to the
 * same RecyclerView, so drag and swipe gestures reach the adapter, and only then starts observing.
 * Pressing a row starts playback only for an item that is not current, while the play button goes
 * through a PostCallback created from the hosting activity.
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
import com.veldevex.bullhorn.ui.player.fragment.BasePlayerFragment
import com.veldevex.bullhorn.ui.utils.playlistPostsSource
import com.veldevex.bullhorn.ui.utils.recycler.touch.ItemTouchHelperCallback
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerPlaylistFragment : BasePlayerFragment() {
    /**
     * binding and adapter are set in onCreateView and onViewCreated, and reading them before that
     * throws.
     */
    internal lateinit var binding: BhFragmentPlayerPlaylistBinding
    private val viewModel: PlayerPlaylistViewModel by viewModels { PlayerPlaylistViewModel.Factory }
    internal lateinit var adapter: PlayerPlaylistAdapter

    private lateinit var touchHelper: ItemTouchHelper
    /**
     * Because it is lazy, requireBaseActivity runs only on the first play-button press, when the
     * fragment is attached.
     */
    private val postCallback: PostCallback by lazy {
        val activity = requireBaseActivity()
        PostCallbackFactory.create(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BhFragmentPlayerPlaylistBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = PlayerPlaylistAdapter(adapterCallback)
        // The adapter serves as the touch callback's ItemTouchHelperAdapter, so gestures call its
        // movement, move and dismiss methods.
        val callback = ItemTouchHelperCallback(requireContext(), adapter)
        touchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(binding.content)
        }
        binding.content.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PlayerPlaylistFragment.adapter
        }
        viewModel.itemsLiveData.observe(viewLifecycleOwner) {
            // The placeholder updates at once, even while setData holds the list back during a
            // drag.
            binding.contentEmpty.setVisibleElseGone(it.isEmpty())
            adapter.setData(it)
        }
    }

    private val adapterCallback: PlayerPlaylistAdapter.Callback = object : PlayerPlaylistAdapter.Callback {
        override fun onItemPressed(item: PlayerPlaylistItemUi) {
            // Pressing the current item does nothing, so its playback is not restarted.
            if (!item.isCurrent) {
                val source = createPostsSource(item)
                val params = PlayerOpenParams.fromPost(item.post, source)
                viewModel.playItem(params)
            }
        }

        // The index is an adapter position after the row has already been removed locally.
        override fun onItemRemoved(index: Int) {
            viewModel.removeFromPlaylist(index)
        }

        override fun onItemMoved(fromIndex: Int, toIndex: Int) {
            viewModel.moveInPlaylist(fromIndex, toIndex)
        }

        override fun onPlayButtonPressed(item: PlayerPlaylistItemUi) {
            val source = createPostsSource(item)
            val params = PlayerOpenParams.fromPost(item.post, source)
            postCallback.onPostPlayPressed(item.post, params)
        }

        // Both press paths build the same source from the item's data.
        private fun createPostsSource(item: PlayerPlaylistItemUi): PostsSource {
            return item.data.playlistPostsSource()
        }
    }

    companion object {
        fun newInstance(): PlayerPlaylistFragment {
            return PlayerPlaylistFragment()
        }
    }
}
