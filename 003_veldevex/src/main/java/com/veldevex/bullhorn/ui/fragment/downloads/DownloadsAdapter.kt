/*
 * Shows the downloads list in a RecyclerView as an optional tab header row followed by one row per
 * post. setState replaces the whole item list from a DownloadsUi, and each row's view type follows
 * from its item kind. Tab taps are sent to Callback. Post interactions go through a
 * PostAdapterCallbackImpl that reads the same items list.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.SourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.orderedPostsSource
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder

class DownloadsAdapter(
    val callback: Callback,
    val postCallback: PostCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<Item> = mutableListOf()

    private val postItemCallback = PostAdapterCallbackImpl(
        mainCallback = postCallback,
        getPostAtPosition = { (items.getOrNull(it) as? Item.PostItem)?.post },
        getIndexAndSourceAtPosition = { index, _ ->
            orderedPostsSource(
                index,
                items.mapNotNull { (it as? Item.PostItem)?.post },
                SourceType.Downloads,
            )
        },
    )

    fun setState(state: DownloadsUi) {
        items.clear()
        if (state.showTabs) {
            // When shown, the header sits at position 0, so every post row shifts down by one.
            items.add(Item.Tabs(state.tab.index))
        }
        state.posts.forEach { item -> items.add(Item.PostItem(item)) }
        // The entire list is rebuilt, so every row is refreshed at once.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Tabs -> TYPE_TABS
            is Item.PostItem -> TYPE_POST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Label order must follow DownloadTab indexes, with Manual at 0 and Auto at 1.
            TYPE_TABS -> HeaderTabsViewHolder.create(
                parent,
                tabs = arrayOf(
                    parent.context.getString(R.string.downloads_manual),
                    parent.context.getString(R.string.downloads_auto),
                ),
                onTabSelected = { callback.onTabChanged(it) },
            )

            TYPE_POST_ITEM -> PostListItemViewHolder(
                parent = parent,
                type = PostItemType.Default,
                callback = postItemCallback,
            )

            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Binds only when the item and holder kinds agree, and leaves the row unchanged otherwise.
        if (item is Item.Tabs && holder is HeaderTabsViewHolder) {
            holder.bind(item.index)
        } else if (holder is PostListItemViewHolder && item is Item.PostItem) {
            holder.bind(item.post)
        }
    }

    override fun getItemCount(): Int = items.size

    sealed class Item {
        class Tabs(val index: Int) : Item()
        /**
         * Post may be null.
         */
        data class PostItem(val post: Post?) : Item()
    }

    fun interface Callback {
        fun onTabChanged(index: Int)
    }

    companion object {
        private const val TYPE_TABS = 0
        private const val TYPE_POST_ITEM = 1
    }
}
