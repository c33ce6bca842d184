/*
 * Builds a flat list for a downloads screen: an optional tab row, then posts grouped under date
 * headers such as today, yesterday or this week. setState rebuilds the whole list from a
 * DownloadsUi, and getItemViewType, onCreateViewHolder and onBindViewHolder all dispatch on the
 * same sealed Item kinds. Tab clicks go out through Callback. Post actions go through a
 * PostAdapterCallbackImpl that looks up posts by adapter position in the shared items list.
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
import com.veldevex.bullhorn.ui.mapper.orderedPostsSource
import com.veldevex.bullhorn.ui.model.PostItemType
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.post.PostListItemViewHolder
import com.veldevex.bullhorn.utils.DateTimeUtils

class DownloadsAdapter(
    val callback: Callback,
    val postCallback: PostCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_TABS = 0
        const val TYPE_HEADER = 1
        const val TYPE_POST_ITEM = 2
    }

    /**
     * setState clears and refills this list in place, so the lookup lambdas in postItemCallback
     * always read the current contents.
     */
    private val items = mutableListOf<Item>()

    sealed class Item {
        class Tabs(val index: Int) : Item()
        data class Header(@StringRes val titleResId: Int) : Item()
        // The post may be null; PostListItemViewHolder.bind receives it unchanged, and the
        // ordering lambda below drops it.
        data class PostItem(val post: Post?) : Item()
    }

    interface Callback {
        fun onTabChanged(index: Int)
    }

    /**
     * The first lambda maps an adapter position to its post and returns null for tab, header or
     * out-of-range positions. The second collects every non-null post in list order, skipping tabs
     * and headers, and orders them for the downloads source.
     */
    private val postItemCallback = PostAdapterCallbackImpl(
        postCallback,
        { position -> items.getOrNull(position)?.let { (it as? Item.PostItem)?.post } },
        { post ->
            val posts = items.mapNotNull { (it as? Item.PostItem)?.post }
            orderedPostsSource(post, posts, PostSourceType.Downloads)
        }
    )

    fun setState(state: DownloadsUi) {
        items.clear()
        if (state.showTabs) items += Item.Tabs(state.tab.index)
        // Holds the current group's title and stays null through leading earlier posts. Example:
        // times today, today, yesterday give Header(today), post, post, Header(yesterday), post.
        var curTitle: Int? = null
        state.posts.forEach { download ->
            val title = getTitleByTime(download.time)
            // A new header starts each time group; no header precedes a first group of "earlier" posts.
            if (
                (curTitle != null && title != curTitle) ||
                (curTitle == null && title != R.string.bh_day_earlier)
            ) {
                curTitle = title
                items += Item.Header(title)
            }
            items += Item.PostItem(download.post)
        }
        // Refreshes the whole list, since items are rebuilt from scratch with no diffing.
        notifyDataSetChanged()
    }

    /**
     * The checks run from narrowest to widest and the first match wins, so a time from yesterday
     * that is also in the current week maps to yesterday. Adding one day and testing isToday is
     * what detects yesterday.
     */
    private fun getTitleByTime(time: Long): Int {
        return when {
            DateUtils.isToday(time) -> R.string.bh_day_today
            DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> R.string.bh_day_yesterday
            DateTimeUtils.isCurrentWeek(time) -> R.string.bh_day_this_week
            DateTimeUtils.isCurrentMonth(time) -> R.string.bh_day_this_month
            DateTimeUtils.isCurrentYear(time) -> R.string.bh_day_this_year
            else -> R.string.bh_day_earlier
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside items throws here, as it does in onBindViewHolder.
        return when (items[position]) {
            is Item.Tabs -> TYPE_TABS
            is Item.Header -> TYPE_HEADER
            is Item.PostItem -> TYPE_POST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The labels are passed in the order manual, then auto, and the chosen index is sent
            // to callback.onTabChanged.
            TYPE_TABS -> HeaderTabsViewHolder.create(
                parent,
                arrayOf(
                    parent.context.getString(R.string.bh_downloads_manual),
                    parent.context.getString(R.string.bh_downloads_auto),
                ),
            ) { callback.onTabChanged(it) }
            TYPE_HEADER -> HeaderViewHolder(
                BhDownloadsHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
            )
            TYPE_POST_ITEM -> PostListItemViewHolder(
                parent,
                PostItemType.Default,
                postItemCallback,
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds only when the holder has the matching class, so a mismatched holder is
        // left unbound rather than throwing.
        when (val item = items[position]) {
            is Item.Tabs -> {
                if (holder is HeaderTabsViewHolder) {
                    holder.bind(item.index)
                }
            }
            is Item.Header -> {
                if (holder is HeaderViewHolder) {
                    holder.bind(item.titleResId)
                }
            }
            is Item.PostItem -> {
                if (holder is PostListItemViewHolder) {
                    holder.bind(item.post)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    private inner class HeaderViewHolder(
        val binding: BhDownloadsHeaderItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Takes a string resource id and resolves it with the view's context each time it binds.
         */
        fun bind(@StringRes title: Int) {
            binding.headerTitle.text = binding.root.context.getString(title)
        }
    }
}
