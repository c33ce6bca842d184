/*
 * Builds the downloads RecyclerView from a DownloadsUi state: an optional tab row, then posts
 * grouped under relative-date headers. setState flattens the state into the private items list and
 * redraws it. getItemViewType, onCreateViewHolder and onBindViewHolder then read that list by
 * position. Post rows share one callback object that looks posts up in the same list, so it always
 * sees what setState last stored.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhDownloadsHeaderItemBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.ui.callback.PostAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.constants.PostItemType
import com.veldevex.bullhorn.ui.utils.orderedPostsSource
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import com.veldevex.bullhorn.utils.DateTimeUtils

class DownloadsAdapter(val callback: Callback, val postCallback: PostCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat backing list for every position, rebuilt wholly by setState.
     */
    private val items = mutableListOf<Item>()

    /**
     * getPost returns null for tab or header rows; getSource passes all posts in current list
     * order.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback = postCallback,
        getPost = { position -> (items.getOrNull(position) as? Item.PostItem)?.post },
        getSource = { post ->
            orderedPostsSource(
                post,
                items.mapNotNull { (it as? Item.PostItem)?.post },
                PostSourceType.Downloads
            )
        },
    )

    /**
     * Receives the tab index chosen in the tab row.
     */
    interface Callback {
        fun onTabChanged(index: Int)
    }

    sealed class Item {
        class Tabs(val index: Int) : Item()
        data class Header(@StringRes val titleResId: Int) : Item()
        data class PostItem(val post: Post?) : Item()
    }

    private inner class HeaderViewHolder(val binding: BhDownloadsHeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(@StringRes titleResId: Int) {
            binding.headerTitle.text = binding.root.context.getString(titleResId)
        }
    }

    /**
     * Adds a header whenever a post's date group differs from the previous post's group, so groups
     * are never merged. If a group appears again after another group, it gets a second header.
     */
    fun setState(state: DownloadsUi) {
        items.clear()

        if (state.showTabs) {
            items.add(Item.Tabs(state.tab.index))
        }

        // Stays null until the first header is added, so a leading earlier group is skipped; for
        // example, if every post is older than this year, no headers appear at all.
        var curTitle: Int? = null

        state.posts.forEach {
            val title = getTitleByTime(it.time)

            // A leading "earlier" group gets no header
            if (title != curTitle && (curTitle != null || title != R.string.bh_day_earlier)) {
                curTitle = title
                items.add(Item.Header(title))
            }

            items.add(Item.PostItem(it.post))
        }

        // Any row may change, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Ranges are checked from narrowest to widest and the first match wins; for example, a time
     * from today is also in the current week but gets today.
     */
    @StringRes
    private fun getTitleByTime(time: Long): Int {
        return when {
            DateUtils.isToday(time) -> R.string.bh_day_today
            // Adding one day (86,400,000 ms) moves a time from yesterday onto today.
            DateUtils.isToday(time + 86_400_000) -> R.string.bh_day_yesterday
            DateTimeUtils.isCurrentWeek(time) -> R.string.bh_day_this_week
            DateTimeUtils.isCurrentMonth(time) -> R.string.bh_day_this_month
            DateTimeUtils.isCurrentYear(time) -> R.string.bh_day_this_year
            else -> R.string.bh_day_earlier
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Tabs -> TYPE_TABS
            is Item.Header -> TYPE_HEADER
            is Item.PostItem -> TYPE_POST_ITEM
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TABS -> {
                val tabTitles = arrayOf(
                    parent.context.getString(R.string.bh_downloads_manual),
                    parent.context.getString(R.string.bh_downloads_auto),
                )
                // Title order must match DownloadTab indices, with Manual at 0 and Auto at 1.
                HeaderTabsViewHolder.create(parent, tabTitles) { callback.onTabChanged(it) }
            }
            TYPE_HEADER -> {
                val binding = BhDownloadsHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                HeaderViewHolder(binding)
            }
            TYPE_POST_ITEM -> {
                PostListItemViewHolder(parent, PostItemType.Default, postItemCallback)
            }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both item and holder type are checked; a mismatch binds nothing.
        when {
            item is Item.Tabs && holder is HeaderTabsViewHolder -> {
                holder.bind(item.index)
            }
            holder is HeaderViewHolder && item is Item.Header -> {
                holder.bind(item.titleResId)
            }
            holder is PostListItemViewHolder && item is Item.PostItem -> {
                holder.bind(item.post)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Codes returned by getItemViewType and matched in onCreateViewHolder; any other code
         * throws there.
         */
        const val TYPE_TABS = 0
        const val TYPE_HEADER = 1
        const val TYPE_POST_ITEM = 2
    }
}
