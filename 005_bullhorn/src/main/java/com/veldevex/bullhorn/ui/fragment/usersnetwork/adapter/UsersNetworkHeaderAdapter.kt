/*
 * Shows the top section of the users network screen as a list of rows that is rebuilt from each
 * UsersNetworkUi state. setState stores the state, builds a PostsSource from the featured post ids
 * and recomputes the row list. getItemViewType maps each row to a type constant,
 * onCreateViewHolder builds the holder for that constant, and onBindViewHolder fills it from the
 * stored state. User actions in every row go out through the three callbacks, and the header row
 * holds its own nested adapters for live, scheduled and featured posts and featured users.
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
import com.veldevex.bullhorn.ui.fragment.usersnetwork.view.HorizontalGroupView
import com.veldevex.bullhorn.ui.fragment.usersnetwork.view.LinearStreamView
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.viewHolder.HeaderLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.HeaderTabsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.SearchViewHolder

class UsersNetworkHeaderAdapter(
    private val callback: UsersNetworkCallback,
    private val postCallback: PostCallback,
    private val userCallback: UserCallback,
) : DataScreenHeaderAdapter<UsersNetworkUi, RecyclerView.ViewHolder>() {
    /**
     * Row kinds are singletons, so a row is identified only by its kind and its place in items.
     */
    private sealed class Item {
        object Header : Item()
        object Tabs : Item()
        object LoadState : Item()
        object Search : Item()
    }

    private val items = mutableListOf<Item>()
    /**
     * Defaults keep binding usable before the first setState call.
     */
    private var state = UsersNetworkUi()

    /**
     * Read when a featured post is clicked, so the click carries the ids from the latest state.
     */
    private var postsSource = PostsSource()

    override fun setState(state: UsersNetworkUi) {
        this.state = state
        // For example, featured posts with ids 7 and 9 give PostsSource([7, 9]), while null data
        // or null featuredPosts give an empty source.
        postsSource = PostsSource(state.data?.featuredPosts?.map { it.id } ?: emptyList())
        updateItems()
    }

    /**
     * With null data there are two rows, Tabs then LoadState. With data there are three rows:
     * Search replaces Header as the first row while search mode is on.
     */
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
        // Every setState call rebinds all rows, because the list is rebuilt without any diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * viewType is always one of the constants from getItemViewType, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.users_network_header, parent, false)
                )
            }
            TYPE_TABS -> {
                // A tab click only reports the index to callback. The selection shown comes back
                // through bind from state.tab.index.
                HeaderTabsViewHolder(
                    parent,
                    arrayOf(
                        parent.context.getString(R.string.podcasts),
                        parent.context.getString(R.string.episodes)
                    ),
                    { callback.onTabSelected(it) }
                )
            }
            TYPE_LOAD_STATE -> {
                HeaderLoadStateViewHolder(
                    parent,
                    { callback.onRetry() }
                )
            }
            TYPE_SEARCH -> {
                SearchViewHolder(parent, object : SearchViewHolder.Callback {
                    override fun onSearchTextChanged(text: String) {
                        callback.onSearchTextChanged(text)
                    }

                    override fun onCloseSearch() {
                        callback.onStopSearch()
                    }
                })
            }
            else -> throw RuntimeException()
        }
    }

    /**
     * The type checks skip a holder whose class does not match its row. The Header row only exists
     * when data is non-null, so the let also guards a state that updateItems already excludes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position]) {
            Item.Header -> {
                if (holder is HeaderViewHolder) {
                    state.data?.let {
                        holder.bind(it)
                    }
                }
            }
            Item.Tabs -> {
                if (holder is HeaderTabsViewHolder) {
                    holder.bind(state.tab.index)
                }
            }
            Item.LoadState -> {
                if (holder is HeaderLoadStateViewHolder) {
                    holder.bind(state.pagingState)
                }
            }
            Item.Search -> {
                if (holder is SearchViewHolder) {
                    // bind gets no state, so this row does not restore search text from state.
                    holder.bind()
                }
            }
        }
    }

    /**
     * Must stay in step with onCreateViewHolder, which builds a holder for each of these
     * constants.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> {
                TYPE_HEADER
            }
            is Item.Tabs -> {
                TYPE_TABS
            }
            is Item.LoadState -> {
                TYPE_LOAD_STATE
            }
            is Item.Search -> {
                TYPE_SEARCH
            }
        }
    }

    /**
     * The class is inner so that clicks can reach the outer callbacks and the current postsSource.
     * Its four nested adapters are created once per holder and reused on every bind.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val liveNowPostsAdapter = LivePostsAdapter(object : LivePostsAdapter.Callback {
            override fun onPostClick(post: Post) {
                postCallback.onPostClick(post)
            }
        })
        private val scheduledPostsAdapter = LivePostsAdapter(object : LivePostsAdapter.Callback {
            override fun onPostClick(post: Post) {
                postCallback.onPostClick(post)
            }
        })
        private val featuredUsersAdapter = FeaturedUsersAdapter(object : FeaturedUsersAdapter.Callback {
            override fun onUserClick(user: User) {
                userCallback.onUserClick(user)
            }
        })
        /**
         * Only featured post clicks pass postsSource; clicks on live and scheduled posts pass the
         * post alone.
         */
        private val featuredPostsAdapter = FeaturedPostsAdapter(object : FeaturedPostsAdapter.Callback {
            override fun onPostClick(post: Post) {
                postCallback.onPostClick(post, postsSource)
            }
        })

        /**
         * Listeners are attached once when the holder is created, so bind only has to update
         * visibility and data.
         */
        init {
            itemView.findViewById<LinearStreamView>(R.id.linear_stream).setup(object : LinearStreamView.Callback {
                override fun onPlayButtonPressed(linearStream: LinearStream) {
                    callback.onLinearStreamClick()
                }
            })
            itemView.findViewById<HorizontalGroupView>(R.id.live_now_posts).setup(liveNowPostsAdapter)
            itemView.findViewById<HorizontalGroupView>(R.id.scheduled_posts).setup(scheduledPostsAdapter)
            itemView.findViewById<HorizontalGroupView>(R.id.featured_users).setup(featuredUsersAdapter)
            itemView.findViewById<HorizontalGroupView>(R.id.featured_posts).setup(featuredPostsAdapter)
            itemView.findViewById<View>(R.id.search_panel).setOnClickListener {
                callback.onStartSearch()
            }
        }

        /**
         * Each horizontal section is shown only when its list is non-null and non-empty, yet
         * setData still receives the list, even when it is null or empty. The linear stream view
         * is hidden when the stream is null and rendered otherwise.
         */
        fun bind(data: UsersNetworkDataUi) {
            data.linearStream?.let {
                itemView.findViewById<LinearStreamView>(R.id.linear_stream).setVisible()
                itemView.findViewById<LinearStreamView>(R.id.linear_stream).render(it)
            } ?: itemView.findViewById<LinearStreamView>(R.id.linear_stream).setGone()

            itemView.findViewById<HorizontalGroupView>(R.id.live_now_posts).setVisibleElseGone(data.liveNowPosts.isNullOrEmpty().not())
            liveNowPostsAdapter.setData(data.liveNowPosts)

            itemView.findViewById<HorizontalGroupView>(R.id.scheduled_posts).setVisibleElseGone(data.scheduledPosts.isNullOrEmpty().not())
            scheduledPostsAdapter.setData(data.scheduledPosts)

            itemView.findViewById<HorizontalGroupView>(R.id.featured_users).setVisibleElseGone(data.featuredUsers.isNullOrEmpty().not())
            featuredUsersAdapter.setData(data.featuredUsers)

            itemView.findViewById<HorizontalGroupView>(R.id.featured_posts).setVisibleElseGone(data.featuredPosts.isNullOrEmpty().not())
            featuredPostsAdapter.setData(data.featuredPosts)
        }
    }

    /**
     * These values must stay distinct, because RecyclerView reuses holders by view type.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_TABS = 1
        private const val TYPE_LOAD_STATE = 2
        private const val TYPE_SEARCH = 3
    }
}
