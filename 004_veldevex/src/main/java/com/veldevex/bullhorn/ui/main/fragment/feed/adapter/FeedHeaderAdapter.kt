/*
 * A RecyclerView adapter that turns one FeedHeader state into an ordered list of header sections,
 * each shown by its own view holder. setState rebuilds the private item list and redraws
 * everything; getItemViewType maps each item to a type constant, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder passes it the item's data. The selected network channel id
 * is shared state: the tabs callback and setNetworkChannelId write it, and binding the tabs row
 * reads it. Until setState is first called the list is empty and nothing is shown.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhFeedItemFeaturedPostsBinding
import com.veldevex.bullhorn.databinding.BhFeedItemFeaturedUsersBinding
import com.veldevex.bullhorn.databinding.BhFeedItemFollowedUsersBinding
import com.veldevex.bullhorn.databinding.BhFeedItemLivePostsBinding
import com.veldevex.bullhorn.databinding.BhFeedItemScheduledPostsBinding
import com.veldevex.bullhorn.databinding.BhUsersNetworkFeedSectionTabsBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.RadioAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.RadioCallback
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.feed.FeedCallback
import com.veldevex.bullhorn.ui.main.fragment.feed.FeedHeader
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.ChannelTabsViewHolder
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.FeaturedPostsViewHolder
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.FeaturedUsersViewHolder
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.FollowedUsersViewHolder
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.LivePostsViewHolder
import com.veldevex.bullhorn.ui.main.fragment.feed.viewholder.ScheduledPostsViewHolder
import com.veldevex.bullhorn.ui.viewHolder.radio.RadioLargeItemViewHolder

/**
 * Three callbacks go straight to the view holders; radioCallback is only wrapped into
 * radioItemCallback and not kept.
 */
class FeedHeaderAdapter(
    private val callback: FeedCallback,
    private val postCallback: PostCallback,
    private val userCallback: UserCallback,
    radioCallback: RadioCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rebuilt on every setState, so it holds at most one item of each kind, with Tabs always last.
     */
    private val items = mutableListOf<Item>()
    /**
     * Stays null until the first setState; channel lookups in channelTabsCallback depend on it.
     */
    private var state: FeedHeader? = null

    /**
     * Passed to ChannelTabsViewHolder when the tabs row is bound, so the selection survives
     * rebinds; it may still be null then.
     */
    private var networkChannelId: String? = null

    /**
     * Resolves an adapter position back to its Radio; a position out of range or holding another
     * section gives null instead of throwing.
     */
    private val radioItemCallback = RadioAdapterCallbackImpl(radioCallback) { position ->
        (items.getOrNull(position) as? Item.RadioItem)?.radio
    }
    private val followedUsersCallback = object : FollowedUsersViewHolder.Callback {
        override fun onSeeAllPressed() = callback.onSeeAllFollowedPodcastsPressed()
    }
    private val channelTabsCallback = object : ChannelTabsViewHolder.Callback {
        // Stores the id without notifying the adapter, then reports the matching channel from the
        // current state; if the state is null or no channel has this id, the callback is not
        // called.
        override fun onChannelSelected(channelId: String) {
            networkChannelId = channelId
            state?.networkChannels?.find { it.id == channelId }?.let(callback::onNetworkChannelSelected)
        }
    }

    /**
     * Sections are added in a fixed order and empty ones are skipped, e.g. no radio, two live
     * posts, no scheduled posts and three followed users gives [LivePosts, FollowedUsers, Tabs] at
     * positions 0 to 2. Tabs is added even when networkChannels is empty.
     */
    fun setState(state: FeedHeader) {
        val prevState = this.state
        this.state = state

        items.clear()
        if (state.radio != null) items.add(Item.RadioItem(state.radio))
        if (state.liveNowPosts.isNotEmpty()) items.add(Item.LivePosts(state.liveNowPosts))
        if (state.scheduledPosts.isNotEmpty()) items.add(Item.ScheduledPosts(state.scheduledPosts))
        if (state.followedUsers.isNotEmpty()) items.add(Item.FollowedUsers(state.followedUsers))
        if (state.featuredUsers.isNotEmpty()) items.add(Item.FeaturedUsers(state.featuredUsers))
        if (state.featuredPosts.isNotEmpty()) items.add(Item.FeaturedPosts(state.featuredPosts))
        items.add(Item.Tabs(state.networkChannels))

        notifyDataSetChanged()
    }

    /**
     * Only a real change rebinds the tabs row; if no Tabs item exists yet (before setState), the
     * id is still stored and used on the first bind.
     */
    fun setNetworkChannelId(networkChannelId: String) {
        if (this.networkChannelId != networkChannelId) {
            this.networkChannelId = networkChannelId
            val index = items.indexOfFirst { it is Item.Tabs }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Rebinds the tabs row unconditionally, unlike setNetworkChannelId, so it shows the current
     * networkChannelId again.
     */
    fun onResume() {
        val index = items.indexOfFirst { it is Item.Tabs }
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount() = items.size

    /**
     * Each layout is inflated with attachToRoot false, since RecyclerView attaches the view
     * itself; a view type outside the seven constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            TYPE_RADIO -> RadioLargeItemViewHolder(parent, radioItemCallback)
            TYPE_LIVE_POSTS -> LivePostsViewHolder(BhFeedItemLivePostsBinding.inflate(LayoutInflater.from(parent.context), parent, false), postCallback)
            TYPE_SCHEDULED_POSTS -> ScheduledPostsViewHolder(BhFeedItemScheduledPostsBinding.inflate(LayoutInflater.from(parent.context), parent, false), postCallback)
            TYPE_FOLLOWED_USERS -> FollowedUsersViewHolder(BhFeedItemFollowedUsersBinding.inflate(LayoutInflater.from(parent.context), parent, false), followedUsersCallback, userCallback)
            TYPE_FEATURED_USERS -> FeaturedUsersViewHolder(BhFeedItemFeaturedUsersBinding.inflate(LayoutInflater.from(parent.context), parent, false), userCallback)
            TYPE_FEATURED_POSTS -> FeaturedPostsViewHolder(BhFeedItemFeaturedPostsBinding.inflate(LayoutInflater.from(parent.context), parent, false), postCallback)
            TYPE_TABS -> ChannelTabsViewHolder(BhUsersNetworkFeedSectionTabsBinding.inflate(LayoutInflater.from(parent.context), parent, false), channelTabsCallback)
            else -> throw RuntimeException()
        }

    /**
     * Each branch needs both the item and the holder to be of the matching type; a mismatched pair
     * falls through and binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            item is Item.RadioItem && holder is RadioLargeItemViewHolder -> holder.bind(item.radio, false)
            item is Item.LivePosts && holder is LivePostsViewHolder -> holder.bind(item.posts)
            item is Item.ScheduledPosts && holder is ScheduledPostsViewHolder -> holder.bind(item.posts)
            item is Item.FollowedUsers && holder is FollowedUsersViewHolder -> holder.bind(item.users)
            item is Item.FeaturedUsers && holder is FeaturedUsersViewHolder -> holder.bind(item.users)
            item is Item.FeaturedPosts && holder is FeaturedPostsViewHolder -> holder.bind(item.posts)
            item is Item.Tabs && holder is ChannelTabsViewHolder -> holder.bind(item.channels, networkChannelId)
        }
    }

    /**
     * No else branch is needed because Item is sealed, so a new Item subclass fails to compile
     * until it gets a type here.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is Item.RadioItem -> TYPE_RADIO
        is Item.LivePosts -> TYPE_LIVE_POSTS
        is Item.ScheduledPosts -> TYPE_SCHEDULED_POSTS
        is Item.FollowedUsers -> TYPE_FOLLOWED_USERS
        is Item.FeaturedUsers -> TYPE_FEATURED_USERS
        is Item.FeaturedPosts -> TYPE_FEATURED_POSTS
        is Item.Tabs -> TYPE_TABS
    }

    /**
     * One subclass per header section, each carrying only the data its view holder binds.
     */
    private sealed class Item {
        class RadioItem(val radio: Radio) : Item()
        class LivePosts(val posts: List<Post>) : Item()
        class ScheduledPosts(val posts: List<Post>) : Item()
        class FollowedUsers(val users: List<User>) : Item()
        class FeaturedUsers(val users: List<User>) : Item()
        class FeaturedPosts(val posts: List<Post>) : Item()
        class Tabs(val channels: List<UserNetworkChannel>) : Item()
    }

    /**
     * Distinct view type ids, used only inside this adapter to pair getItemViewType with
     * onCreateViewHolder.
     */
    companion object {
        private const val TYPE_RADIO = 0
        private const val TYPE_LIVE_POSTS = 1
        private const val TYPE_SCHEDULED_POSTS = 2
        private const val TYPE_FOLLOWED_USERS = 3
        private const val TYPE_FEATURED_USERS = 4
        private const val TYPE_FEATURED_POSTS = 5
        private const val TYPE_TABS = 6
    }

}
