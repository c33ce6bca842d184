/*
 * Builds the rows shown above the users-network screen's main list and binds each one from the
 * latest `UsersNetworkUi`. `setState` stores the state, rebuilds `postsSource` from the featured
 * post ids, then rebuilds `items` and refreshes every row. `getItemViewType` maps each `Item` to a
 * type constant, `onCreateViewHolder` turns that constant into a holder, and `onBindViewHolder`
 * fills it from `state`. `HeaderViewHolder` connects nested section adapters to the outer
 * callbacks and reads `postsSource` only when an item is pressed, so a press uses the source from
 * the most recent `setState`.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.linearstream.model.LinearStream
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.fragment.base.DataScreenHeaderAdapter
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkCallback
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkDataUi
import com.veldevex.bullhorn.ui.fragment.usersnetwork.UsersNetworkUi
import com.veldevex.bullhorn.ui.fragment.usersnetwork.view.LinearStreamView
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder
import kotlinx.android.synthetic.main.users_network_header.view.*

class UsersNetworkHeaderAdapter(
    private val callback: UsersNetworkCallback,
    private val postCallback: PostCallback,
    private val userCallback: UserCallback
) : DataScreenHeaderAdapter<UsersNetworkUi, RecyclerView.ViewHolder>() {
    // These are the rows in display order. The list is rebuilt from scratch on every `setState`,
    // so `getItemCount` is 0 until the first call.
    private val items: MutableList<Item> = mutableListOf()

    // This is the default state until `setState` is first called. Every bind reads this field, so
    // holders always reflect the latest state.
    private var state = UsersNetworkUi()

    // Each row kind is a singleton. A row carries no data of its own, and binding pulls everything
    // from `state`.
    private sealed class Item {
        object Header : Item()
        object Tabs : Item()
        object LoadState : Item()
        object Search : Item()
    }

    // `postsSource` is replaced before `updateItems`, so any press after the refresh already sees
    // the new source.
    override fun setState(state: UsersNetworkUi) {
        this.state = state

        // Null data or null featured posts both give an empty id list. For example, featured posts
        // with ids 7 and 9 give `PostsSource([7, 9])`.
        val postIds = state.data?.featuredPosts?.map { it.id }.orEmpty()
        postsSource = PostsSource(postIds)
        updateItems()
    }

    // Without data the rows are [Tabs, LoadState]. With data they are [Header, Tabs, LoadState],
    // or [Search, Tabs, LoadState] while in search mode. Tabs and LoadState are always added.
    private fun updateItems() {
        items.clear()

        if (state.data != null) {
            if (state.search.inSearchMode) {
                items.add(Item.Search)
            } else {
                items.add(Item.Header)
            }
        }

        items.add(Item.Tabs)
        items.add(Item.LoadState)

        // The whole list is replaced with no diff, so every row must be rebound.
        notifyDataSetChanged()
    }

    // Only `HeaderViewHolder`'s press handlers read this field, at press time rather than at bind
    // time.
    private var postsSource: PostsSource = PostsSource()

    override fun getItemCount(): Int {
        return items.size
    }

    // `viewType` comes from `getItemViewType`, so only the four constants below can arrive here.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.users_network_header, parent, false)
                HeaderViewHolder(itemView)
            }
            TYPE_TABS -> {
                // Labels are in tab order, podcasts then episodes. The tab change is passed
                // straight to the screen callback.
                val tabs = arrayOf(parent.context.getString(R.string.podcasts), parent.context.getString(R.string.episodes))
                HeaderTabsViewHolder(parent, tabs) { callback.onTabChanged(it) }
            }
            TYPE_LOAD_STATE -> {
                HeaderLoadStateViewHolder(parent) { callback.onRetry() }
            }
            TYPE_SEARCH -> {
                SearchViewHolder(parent, object : SearchViewHolder.Callback {
                    override fun onSearchTextChanged(query: String) {
                        callback.onSearchTextChanged(query)
                    }

                    override fun onSearchFinished() {
                        callback.onSearchFinished()
                    }
                })
            }
            else -> throw RuntimeException()
        }
    }

    // The row kind and the holder class must both match. On a mismatch nothing is bound. A Header
    // row with null data also binds nothing, though `updateItems` only adds Header when data is
    // present.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item is Item.Header && holder is HeaderViewHolder) {
            state.data?.let {
                holder.bind(it)
            }
        } else if (item is Item.Tabs && holder is HeaderTabsViewHolder) {
            holder.bind(state.tab.index)
        } else if (item is Item.LoadState && holder is HeaderLoadStateViewHolder) {
            holder.bind(state.pagingState)
        } else if (item is Item.Search && holder is SearchViewHolder) {
            holder.bind()
        }
    }

    // The `when` over the sealed class is exhaustive, so adding a new `Item` forces a new type
    // constant here.
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.Tabs -> TYPE_TABS
            is Item.LoadState -> TYPE_LOAD_STATE
            is Item.Search -> TYPE_SEARCH
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TABS = 1
        private const val TYPE_LOAD_STATE = 2
        private const val TYPE_SEARCH = 3
    }

    // This is an inner class so its handlers can reach the outer callbacks and the current
    // `postsSource`.
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Live-now and scheduled sections each get their own adapter instance so their lists stay
         * separate. Both open posts with `onPostOpenPressed`.
         */
        private val liveNowPostsAdapter = LivePostsAdapter(object : LivePostsAdapter.Callback {
            override fun onItemPressed(post: Post) {
                postCallback.onPostOpenPressed(post, postsSource)
            }
        })

        private val scheduledPostsAdapter = LivePostsAdapter(object : LivePostsAdapter.Callback {
            override fun onItemPressed(post: Post) {
                postCallback.onPostOpenPressed(post, postsSource)
            }
        })

        private val featuredUsersAdapter = FeaturedUsersAdapter(object : FeaturedUsersAdapter.Callback {
            override fun onItemPressed(user: User) {
                userCallback.onUserPressed(user)
            }
        })

        /**
         * Featured posts differ from the live sections: a row press calls `onPostPressed`, and a
         * play button press calls `onPostPlayPressed`.
         */
        private val featuredPostsAdapter = FeaturedPostsAdapter(object : FeaturedPostsAdapter.Callback {
            override fun onItemPressed(post: Post) {
                postCallback.onPostPressed(post, postsSource)
            }

            override fun onPlayButtonPressed(post: Post) {
                postCallback.onPostPlayPressed(post, postsSource)
            }
        })

        /**
         * Listeners and adapters are attached once, when the holder is created. Later binds only
         * swap data.
         */
        init {
            itemView.linear_stream.setup(object : LinearStreamView.Callback {
                override fun onPlayButtonPressed(linearStream: LinearStream) {
                    callback.onPlayLinearStream(linearStream)
                }
            })
            itemView.live_now_posts.setup(liveNowPostsAdapter)
            itemView.scheduled_posts.setup(scheduledPostsAdapter)
            itemView.featured_users.setup(featuredUsersAdapter)
            itemView.featured_posts.setup(featuredPostsAdapter)

            itemView.search_panel.setOnClickListener { callback.onStartSearch() }
        }

        /**
         * Each section is shown only when its list is non-null and non-empty. Its adapter still
         * receives the list even when hidden, so stale items are replaced.
         */
        fun bind(data: UsersNetworkDataUi) {
            if (data.linearStream != null) {
                itemView.linear_stream.setVisible()
                itemView.linear_stream.render(data.linearStream)
            } else {
                itemView.linear_stream.setGone()
            }

            itemView.live_now_posts.setVisibleElseGone(data.liveNowPosts.isNullOrEmpty().not())
            liveNowPostsAdapter.setData(data.liveNowPosts)

            itemView.scheduled_posts.setVisibleElseGone(data.scheduledPosts.isNullOrEmpty().not())
            scheduledPostsAdapter.setData(data.scheduledPosts)

            itemView.featured_users.setVisibleElseGone(data.featuredUsers.isNullOrEmpty().not())
            featuredUsersAdapter.setData(data.featuredUsers)

            itemView.featured_posts.setVisibleElseGone(data.featuredPosts.isNullOrEmpty().not())
            featuredPostsAdapter.setData(data.featuredPosts)
        }
    }
}
