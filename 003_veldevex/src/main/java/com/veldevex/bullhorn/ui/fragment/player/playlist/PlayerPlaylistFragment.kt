/*
 * Shows the player's playlist as a reorderable list and routes user actions to the view model or
 * to an activity-level post callback. The view model's items LiveData feeds the adapter and
 * toggles the empty view. Pressing a non-current item asks the view model to play it, reordering
 * sends the new id order back, and the play button opens that post. The binding from onCreateView
 * must exist before onViewCreated builds the adapter and touch helper.
 */
package com.veldevex.bullhorn.ui.fragment.player.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevex.bullhorn.databinding.FragmentPlayerPlaylistBinding
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.fragment.base.BaseFragment
import com.veldevex.bullhorn.ui.utils.playlistPostsSource
import com.veldevex.bullhorn.ui.utils.recycler.ItemTouchHelperCallback
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerPlaylistFragment : BaseFragment() {
    private val viewModel by viewModels<PlayerPlaylistViewModel> { PlayerPlaylistViewModel.Factory }
    /**
     * Lazy because requireActivity() throws until the fragment is attached; its only use comes
     * from a user press.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireActivity()) }

    private lateinit var binding: FragmentPlayerPlaylistBinding
    private lateinit var adapter: PlayerPlaylistAdapter
    private lateinit var touchHelper: ItemTouchHelper

    private val adapterCallback = object : PlayerPlaylistAdapter.Callback {
        override fun onItemPressed(item: PlayerPlaylistItemUi) {
            // Pressing the item that is already current is ignored; only other items go to the
            // view model.
            if (!item.isCurrent) {
                viewModel.playItem(item)
            }
        }

        override fun onItemsChanged(playlistIds: List<String>) {
            viewModel.changePlaylist(playlistIds)
        }

        override fun onPlayButtonPressed(item: PlayerPlaylistItemUi) {
            // The play source is built from the item's playlist id, not from the post itself.
            val source = playlistPostsSource(item.data.playlistId)
            val params = PlayerOpenParams.fromPost(item.post, source)
            postCallback.onPostPlayPressed(item.post, params)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerPlaylistBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlayerPlaylistAdapter(adapterCallback)

        touchHelper = ItemTouchHelper(ItemTouchHelperCallback(requireContext(), adapter))
        touchHelper.attachToRecyclerView(binding.content)

        binding.content.layoutManager = LinearLayoutManager(binding.content.context)
        binding.content.adapter = adapter

        // Observed with viewLifecycleOwner so updates stop once the view is destroyed and binding
        // is no longer touched.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { items ->
            binding.contentEmpty.setVisibleElseGone(items.isEmpty())

            adapter.setData(items)
        }
    }

    companion object {
        fun newInstance() = PlayerPlaylistFragment()
    }
}
