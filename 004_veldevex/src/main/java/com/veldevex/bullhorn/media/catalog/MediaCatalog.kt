/*
 * Serves media browser items to a media3 library session by sending category ids through a
 * BrowserItemsLoader to the providers registered in init. loadItems turns a parent id into a
 * provider category, first setting the user or category on the matching provider and logging a
 * CarPlay event, then queues a request. The request's shared listener turns the browser items of
 * its category into MediaItems. search sets the post search query and keeps at most one search
 * request outstanding, cancelling the one before it. release frees the loaded items and cancels
 * the pending search.
 */
package com.veldevex.bullhorn.media.catalog

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.media.catalog.browser.base.Browser
import com.veldevex.bullhorn.media.catalog.browser.base.BrowserItemsLoader
import com.veldevex.bullhorn.media.catalog.browser.base.BrowserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.AutoDownloadsItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.BrowseItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.ChannelUserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.DownloadsItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.FavoritesPostItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.FeaturedPostItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.FeaturedUserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.FollowedUserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.HomeItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.LibraryItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.RadioItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.RootItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.SearchPostItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.SearchUserItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.providers.UserPostItemsProvider
import com.veldevex.bullhorn.media.catalog.browser.request.MediaBrowserItemsRequest
import com.veldevex.bullhorn.media.model.CatalogMediaId
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.google.common.collect.ImmutableList

class MediaCatalog internal constructor(

    private val context: Context,
    autoRepository: AutoRepository,
    callback: MediaCatalogCallback

): Browser<MediaBrowserItem>() {

    /**
     * Holds the registered providers and looks them up by category string for the methods below.
     */
    private val itemsLoader: BrowserItemsLoader<MediaBrowserItem> = BrowserItemsLoader(this)
    private var searchRequest: MediaBrowserItemsRequest? = null
    /**
     * The last query pushed to a search provider; a repeated query does not make the provider
     * fetch again.
     */
    private var searchQuery: String? = null
    private var isReleased: Boolean = false

    /**
     * Every request uses this listener, which converts the items held for the category into
     * MediaItems, passing the category to toCompat; a category with no items gives an empty list.
     */
    private val itemsRequestListener = object: MediaBrowserItemsRequest.Listener {
        override fun getMediaItems(category: String): List<MediaItem> {
            val mediaItems = mutableListOf<MediaItem>()
            for (item in getItems(category)) {
                mediaItems.add(item.toCompat(context, category))
            }
            return mediaItems
        }
    }

    init {
        
        // The category strings looked up later must be served by one of these providers; otherwise
        // findItemsProvider returns null and the setup step is silently skipped.
        addProvider(RootItemsProvider(context, callback))
        addProvider(HomeItemsProvider(context, autoRepository, callback))
        addProvider(LibraryItemsProvider(context, autoRepository, callback))
        addProvider(FollowedUserItemsProvider(context, autoRepository, callback))
        addProvider(FeaturedUserItemsProvider(context, autoRepository, callback))
        addProvider(FeaturedPostItemsProvider(context, autoRepository, callback))
        addProvider(FavoritesPostItemsProvider(context, autoRepository, callback))
        addProvider(UserPostItemsProvider(context, autoRepository, callback))
        addProvider(BrowseItemsProvider(context, autoRepository, callback))
        addProvider(ChannelUserItemsProvider(context, autoRepository, callback))
        addProvider(RadioItemsProvider(context, autoRepository, callback))
        addProvider(DownloadsItemsProvider(context, autoRepository, callback))
        addProvider(AutoDownloadsItemsProvider(context, autoRepository, callback))
        addProvider(SearchPostItemsProvider(context, autoRepository, callback))
        addProvider(SearchUserItemsProvider(context, autoRepository, callback))
    }

    /**
     * Cancelling the search after releasing items stops a pending search from being answered after
     * release.
     */
    fun release() {
        isReleased = true
        itemsLoader.releaseItems()
        resetSearch()
    }

    fun getItemsByMediaIdToken(token: String): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        // If the token lacks a category or media id, or no provider matches, the result is an
        // empty list.
        val (category, mediaId) = CatalogMediaId.parse(token)
        if (category != null && mediaId != null) {
            // Returns the provider's whole playlist for the media id rather than a single item; a
            // null playlist leaves the list empty.
            itemsLoader.findItemsProvider(category)?.let { provider ->
                provider.getPlaylist(mediaId)?.let { playlist ->
                    items.addAll(playlist)
                }
            }
        }
        return items
    }

    fun loadItems(parentId: String, callback: CallbackToFutureAdapter.Completer<LibraryResult<ImmutableList<MediaItem>>>?) {

        var category = parentId
        // User is checked first, so if a parent id parses as both a user and a category, the
        // category is ignored.
        var user: String? = MediaCategory.parseUser(parentId)
        var categoryId: String? = MediaCategory.parseCategory(parentId)

        // There is one user-posts provider, so setting the user replaces the user set before, and
        // the request then goes to the fixed USER_POSTS category.
        user?.let {
            itemsLoader.findItemsProvider("USER_POSTS")?.let { provider ->
                if (provider is UserPostItemsProvider) {
                    provider.setUser(it)
                }
            }
            Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenPodcast, data = TrackEventData(it))
            category = "USER_POSTS"
        } ?: kotlin.run {
            categoryId?.let {
                itemsLoader.findItemsProvider("CATEGORY_USERS")?.let { provider ->
                    if (provider is ChannelUserItemsProvider) {
                        provider.setCategory(it)
                    }
                }
                Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenCategory, data = TrackEventData(category = it))
                category = "CATEGORY_USERS"
            } ?: kotlin.run {
                // Plain category ids pass through unchanged; only these three log an open event,
                // and the rest are requested without one.
                when (category) {
                    "FOLLOWED_USERS" -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenFollowedPodcasts)
                    "FAVORITES_POSTS" -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenFavorites)
                    "DOWNLOADS" -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenDownloads)
                }
            }
        }
        // Every path ends here with the category, possibly rewritten, and the caller's completer,
        // which may be null.
        requestItems(MediaBrowserItemsRequest(category, itemsRequestListener, callback))
    }

    /**
     * A null callback only cancels the current search; no query is set and nothing is requested.
     */
    fun search(query: String, callback: CallbackToFutureAdapter.Completer<LibraryResult<ImmutableList<MediaItem>>>?) {
        resetSearch()
        callback?.let {
            setSearchPostsQuery(query)
            // The request is stored so the next search or release can cancel it.
            MediaBrowserItemsRequest("SEARCH_POSTS", itemsRequestListener, it).let { request ->
                requestItems(request)
                searchRequest = request
            }
        }
    }

    private fun resetSearch() {
        searchRequest?.cancel()
        searchRequest = null
    }

    private fun setSearchPostsQuery(query: String) {

        // An unchanged query skips the provider fetch, but search() still queues a new request for
        // the items the provider already has.
        if (searchQuery != query) {

            searchQuery = query
            itemsLoader.findItemsProvider("SEARCH_POSTS")?.let { provider ->
                if (provider is SearchPostItemsProvider) {
                    provider.setQuery(searchQuery)
                    // The provider starts fetching before search() queues its
                    // MediaBrowserItemsRequest.
                    provider.requestItems()
                }
            }
        }
    }

    private fun setSearchUsersQuery(query: String) {

        if (searchQuery != query) {

            searchQuery = query
            itemsLoader.findItemsProvider("SEARCH_USERS")?.let { provider ->
                if (provider is SearchUserItemsProvider) {
                    provider.setQuery(searchQuery)
                    provider.requestItems()
                }
            }
        }
    }

    private fun requestItems(request: MediaBrowserItemsRequest) {
        itemsLoader.requestItems(request)
    }

    private fun addProvider(provider: BrowserItemsProvider<MediaBrowserItem>) {
        itemsLoader.registerItemsProvider(provider)
    }
}
