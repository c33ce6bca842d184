/*
 * Paging adapter that shows favorite posts with a single view type, each drawn by
 * PostListItemViewHolder. Item diffing runs on Dispatchers.Default and results are delivered on
 * Main. PostAdapterCallbackImpl relays holder events to postCallback. It uses lambdas to find the
 * post at a position, an ordered post list and the page open context.
 */
package com.veldevex.bullhorn.ui.main.fragment.favorites

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.constants.PostPagingItem
import com.veldevex.bullhorn.ui.utils.orderedPostsSource
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import kotlinx.coroutines.Dispatchers

class FavoritesPagingAdapter(
	postCallback: PostCallback,
	pageOpenContext: PageOpenContext
) : PagingDataAdapter<PostPagingItem, RecyclerView.ViewHolder>(
	PostItemComparator,
	mainDispatcher = Dispatchers.Main,
	workerDispatcher = Dispatchers.Default
) {
	/**
	 * The lambdas read the adapter when an event fires, so they see the current snapshot rather
	 * than the one present at construction.
	 */
	private val postItemCallback = PostAdapterCallbackImpl(
		postCallback,
		{ position -> getItem(position)?.post },
		{ post ->
			post.orderedPostsSource(
				snapshot().items.mapNotNull {
					// Items whose post is null are left out of the ordered source.
					it.post
				}
			)
		},
		{
			pageOpenContext
		}
	)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return PostListItemViewHolder(parent, PostItemType.Default, postItemCallback)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The cast holds because onCreateViewHolder only creates PostListItemViewHolder. A null
		// item passes null to bind.
		val holderImpl = holder as PostListItemViewHolder
		holderImpl.bind(getItem(position)?.post)
	}

}
