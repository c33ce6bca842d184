/*
 * Serves browse and search calls from a media browser service by routing them through a loader
 * that keeps one items provider per category. loadItems turns a category into a provider key,
 * first pointing the user-posts or channel-users provider at the user or channel parsed from it.
 * search restarts the search-posts provider when the query changes, then queues a request for its
 * results. Loaded items are copied into this browser's per-category store, where getItems reads
 * them. release drops pending handler work and releases every provider.
 */
package com.veldevex.bullhorn.auto.browser

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.veldevex.bullhorn.auto.MediaCategory
import com.veldevex.bullhorn.auto.browser.base.Browser
import com.veldevex.bullhorn.auto.browser.base.BrowserItemsLoader
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.BrowseItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.ChannelUserItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.DownloadsItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.FavoritesPostItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.FeaturedPostItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.FeaturedUserItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.FollowedUserItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.HomeItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.LibraryItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.RadioItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.RootItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.SearchPostItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.SearchUserItemsProvider
import com.veldevex.bullhorn.auto.browser.providers.UserPostItemsProvider
import com.veldevex.bullhorn.auto.browser.request.MediaBrowserItemsRequest
import com.veldevex.bullhorn.domain.auto.AutoRepository

class MediaBrowser(context: Context, autoRepository: AutoRepository, callback: MediaBrowserCallback) : Browser<MediaBrowserItem>() {

    /**
     * Bound to the main looper; resetSearch removes the playback runnable from it, and release
     * removes every pending callback.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val itemsLoader: BrowserItemsLoader<MediaBrowserItem> = BrowserItemsLoader(this)
    /**
     * Request from the latest search, kept so the next search or release can cancel it.
     */
    private var searchRequest: MediaBrowserItemsRequest? = null
    /**
     * Last query handed to a search provider; repeating the same query does not restart the
     * provider.
     */
    private var searchQuery: String? = null
    private var isReleased: Boolean = false

    // Plays the first search result, if any
    private val searchPlaybackRunnable = Runnable {
        // Reads the browser's stored copy, so it sees only results the loader has already moved in
        // from the provider.
        val items = getItems("SEARCH_POSTS")
        if (items.isNotEmpty()) {
            callback.onPlayMedia(items[0])
        }
    }

    /**
     * The loader keeps one provider per category, so a registration whose category is already used
     * replaces the earlier provider.
     */
    init {
        itemsLoader.registerItemsProvider(RootItemsProvider(context, callback))
        itemsLoader.registerItemsProvider(HomeItemsProvider(context, autoRepository, callback))
        itemsLoader.registerItemsProvider(LibraryItemsProvider(context, callback))
        itemsLoader.registerItemsProvider(FollowedUserItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(FeaturedUserItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(FeaturedPostItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(FavoritesPostItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(UserPostItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(BrowseItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(ChannelUserItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(RadioItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(DownloadsItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(SearchPostItemsProvider(autoRepository, callback))
        itemsLoader.registerItemsProvider(SearchUserItemsProvider(autoRepository, callback))
    }

    fun release() {
        isReleased = true
        handler.removeCallbacksAndMessages(null)
        itemsLoader.releaseItems()
        resetSearch()
    }

    /**
     * User and channel parsing come first, so a category that parses as a user is never used as a
     * key itself. The provider is retargeted before the request, so any reload that the request
     * starts uses the new user or channel.
     */
    fun loadItems(category: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>?) {
        val user: String? = MediaCategory.parseUser(category)
        val channel: String? = MediaCategory.parseChannel(category)
        if (user != null) {
            itemsLoader.findItemsProvider("USER_POSTS")?.let {
                if (it is UserPostItemsProvider) {
                    it.setUser(user)
                }
            }
            requestItems(MediaBrowserItemsRequest(this, "USER_POSTS", null, result))
        } else if (channel != null) {
            itemsLoader.findItemsProvider("CHANNEL_USERS")?.let {
                if (it is ChannelUserItemsProvider) {
                    it.setChannel(channel)
                }
            }
            requestItems(MediaBrowserItemsRequest(this, "CHANNEL_USERS", null, result))
        } else {
            // Any other category is the provider key itself; a key with no provider completes the
            // request at once and stores nothing.
            requestItems(MediaBrowserItemsRequest(this, category, null, result))
        }
    }

    /**
     * For example, searching "rock" twice restarts the search-posts provider only the first time,
     * and the second request then follows the loader's rules for the provider's current state. The
     * request carries the result when there is one, and the playback runnable when there is not.
     */
    fun search(query: String, result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>?) {
        resetSearch()
        val request = if (result != null) {
            setSearchPostsQuery(query)
            MediaBrowserItemsRequest(this, "SEARCH_POSTS", null, result)
        } else {
            setSearchPostsQuery(query)
            MediaBrowserItemsRequest(this, "SEARCH_POSTS", searchPlaybackRunnable, null)
        }
        requestItems(request)
        searchRequest = request
    }

    private fun resetSearch() {
        handler.removeCallbacks(searchPlaybackRunnable)
        searchRequest?.cancel()
        searchRequest = null
    }

    /**
     * Restarts the provider directly rather than through the loader; its state changes still reach
     * the loader's listener, which copies the results into this browser.
     */
    private fun setSearchPostsQuery(query: String) {
        if (searchQuery != query) {
            searchQuery = query
            itemsLoader.findItemsProvider("SEARCH_POSTS")?.let {
                if (it is SearchPostItemsProvider) {
                    it.setQuery(searchQuery)
                    it.requestItems()
                }
            }
        }
    }

    /**
     * Shares searchQuery with the post search, so a users query equal to the last posts query does
     * not restart the users provider.
     */
    private fun setSearchUsersQuery(query: String) {
        if (searchQuery != query) {
            searchQuery = query
            itemsLoader.findItemsProvider("SEARCH_USERS")?.let {
                if (it is SearchUserItemsProvider) {
                    it.setQuery(searchQuery)
                    it.requestItems()
                }
            }
        }
    }

    private fun requestItems(request: MediaBrowserItemsRequest) {
        itemsLoader.requestItems(request)
    }
}
