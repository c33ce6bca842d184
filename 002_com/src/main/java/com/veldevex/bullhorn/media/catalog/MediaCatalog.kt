/*
 * Serves a browsable media tree to a Media3 session. The constructor registers one items provider
 * per catalog section with a BrowserItemsLoader. loadItems and search turn a parent id or a query
 * into a MediaBrowserItemsRequest that runs through that loader. A parent id carrying a user,
 * channel or category prefix is first pushed into the matching provider and then replaced by a
 * fixed category key. The shared itemsRequestListener converts the results to MediaItems. Only one
 * search request is held at a time, and a new search or release cancels it.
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
import com.veldevex.bullhorn.media.catalog.browser.request.MediaBrowserItemsRequest
import com.veldevex.bullhorn.media.catalog.providers.AutoDownloadsItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.BrowseItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.CategoriesItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.CategoryUserItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.ChannelUserItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.ChannelsItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.DownloadsItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.FavoritesPostItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.FeaturedPostItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.FeaturedUserItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.FollowedUserItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.HomeItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.LibraryItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.RadioItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.RootItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.SearchPostItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.SearchUserItemsProvider
import com.veldevex.bullhorn.media.catalog.providers.UserPostItemsProvider
import com.veldevex.bullhorn.media.model.CatalogMediaId
import com.veldevex.bullhorn.tracker.TrackEventBanner
import com.veldevex.bullhorn.tracker.TrackEventCategory
import com.veldevex.bullhorn.tracker.TrackEventData
import com.veldevex.bullhorn.tracker.Tracker
import com.google.common.collect.ImmutableList

class MediaCatalog(private val context: Context, autoRepository: AutoRepository, callback: MediaCatalogCallback)
    : Browser<MediaBrowserItem>() {
    /**
     * The loader is given this catalog as its browser. Every provider registration and every
     * request goes through it.
     */
    private val itemsLoader = BrowserItemsLoader(this)
    /**
     * The search request still held, kept so that the next search or release can cancel it.
     */
    private var searchRequest: MediaBrowserItemsRequest? = null
    /**
     * The last query handed to a search provider. Both search setters share it, so a query equal
     * to the last one is not sent again to either provider.
     */
    private var searchQuery: String? = null
    private var isReleased = false

    /**
     * Registers one provider per section. All but the root and browse providers also receive
     * autoRepository.
     */
    init {
        addProvider(RootItemsProvider(context, callback))
        addProvider(HomeItemsProvider(context, autoRepository, callback))
        addProvider(LibraryItemsProvider(context, autoRepository, callback))
        addProvider(FollowedUserItemsProvider(context, autoRepository, callback))
        addProvider(FeaturedUserItemsProvider(context, autoRepository, callback))
        addProvider(FeaturedPostItemsProvider(context, autoRepository, callback))
        addProvider(FavoritesPostItemsProvider(context, autoRepository, callback))
        addProvider(UserPostItemsProvider(context, autoRepository, callback))
        addProvider(BrowseItemsProvider(context, callback))
        addProvider(ChannelsItemsProvider(context, autoRepository, callback))
        addProvider(ChannelUserItemsProvider(context, autoRepository, callback))
        addProvider(CategoriesItemsProvider(context, autoRepository, callback))
        addProvider(CategoryUserItemsProvider(context, autoRepository, callback))
        addProvider(RadioItemsProvider(context, autoRepository, callback))
        addProvider(DownloadsItemsProvider(context, autoRepository, callback))
        addProvider(AutoDownloadsItemsProvider(context, autoRepository, callback))
        addProvider(SearchPostItemsProvider(context, autoRepository, callback))
        addProvider(SearchUserItemsProvider(context, autoRepository, callback))
    }

    fun release() {
        // Besides the flag, frees the loader's items and cancels any pending search.
        isReleased = true
        itemsLoader.releaseItems()
        resetSearch()
    }

    /**
     * CatalogMediaId.parse splits the token into a category and a media id. The provider
     * registered for that category supplies the playlist. If either part is null or no provider
     * matches, an empty list is returned.
     */
    fun getItemsByMediaIdToken(token: String): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        val parsed = CatalogMediaId.parse(token)
        val category = parsed.first
        val mediaId = parsed.second
        if (category != null && mediaId != null) {
            itemsLoader.findItemsProvider(category)?.getPlaylist(mediaId)?.let {
                items.addAll(it)
            }
        }
        return items
    }

    fun loadItems(
        parentId: String,
        callback: CallbackToFutureAdapter.Completer<LibraryResult<ImmutableList<MediaItem>>>?
    ) {
        // At most one of these parses can succeed because the three prefixes differ. For example,
        // "USER_ID_42" gives userId "42" and leaves the other two null.
        val userId = MediaCategory.parseUser(parentId)
        val channelId = MediaCategory.parseChannel(parentId)
        val categoryId = MediaCategory.parseCategory(parentId)
        val category = when {
            userId != null -> {
                // The user is set on the provider before the request is made, so the USER_POSTS
                // request loads that user's posts. If the registered provider has a different
                // type, the id is not applied, but the request still goes ahead.
                itemsLoader.findItemsProvider(MediaCategory.USER_POSTS)?.let {
                    if (it is UserPostItemsProvider) {
                        it.setUser(userId)
                    }
                }
                Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenPodcast,
                    data = TrackEventData(userId))
                MediaCategory.USER_POSTS
            }
            channelId != null -> {
                itemsLoader.findItemsProvider(MediaCategory.CHANNEL_USERS)?.let {
                    if (it is ChannelUserItemsProvider) {
                        it.setChannel(channelId)
                    }
                }
                Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenChannel,
                    data = TrackEventData(channelId = channelId))
                MediaCategory.CHANNEL_USERS
            }
            categoryId != null -> {
                itemsLoader.findItemsProvider(MediaCategory.CATEGORY_USERS)?.let {
                    if (it is CategoryUserItemsProvider) {
                        it.setCategory(categoryId)
                    }
                }
                Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenCategory,
                    data = TrackEventData(categoryId = categoryId))
                MediaCategory.CATEGORY_USERS
            }
            else -> {
                // A plain section key is used unchanged as the category. Only these three keys
                // also record a CarPlay tracking event.
                when (parentId) {
                    MediaCategory.FOLLOWED_USERS -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenFollowedPodcasts)
                    MediaCategory.FAVORITES_POSTS -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenFavorites)
                    MediaCategory.DOWNLOADS -> Tracker.trackUIEvent(TrackEventCategory.CarPlay, TrackEventBanner.OpenDownloads)
                }
                parentId
            }
        }
        // The completer may be null, and the request is made either way.
        val request = MediaBrowserItemsRequest(category, itemsRequestListener, callback)
        requestItems(request)
    }

    fun search(
        query: String, callback: CallbackToFutureAdapter.Completer<LibraryResult<ImmutableList<MediaItem>>>?
    ) {
        // Any earlier search is cancelled first, even when callback is null. In that case nothing
        // new starts and searchRequest stays null.
        resetSearch()
        if (callback != null) {
            // The query must reach the provider before the request runs, so that the request reads
            // results for this query.
            setSearchPostsQuery(query)
            val request = MediaBrowserItemsRequest(MediaCategory.SEARCH_POSTS, itemsRequestListener, callback)
            requestItems(request)
            // Stored only after it has been requested, so that the next search or release can
            // cancel it.
            searchRequest = request
        }
    }

    private fun resetSearch() {
        searchRequest?.cancel()
        searchRequest = null
    }

    /**
     * Only a changed query updates searchQuery, sets the provider's query and triggers its own
     * requestItems. For example, searching "news" twice in a row sends it to the provider once.
     */
    private fun setSearchPostsQuery(query: String) {
        if (searchQuery != query) {
            searchQuery = query
            itemsLoader.findItemsProvider(MediaCategory.SEARCH_POSTS)?.let { provider ->
                if (provider is SearchPostItemsProvider) {
                    provider.setQuery(query)
                    provider.requestItems()
                }
            }
        }
    }

    private fun setSearchUsersQuery(query: String) {
        if (searchQuery != query) {
            searchQuery = query
            itemsLoader.findItemsProvider(MediaCategory.SEARCH_USERS)?.let { provider ->
                if (provider is SearchUserItemsProvider) {
                    provider.setQuery(query)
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

    /**
     * Declared after init but not used there, so it is already set when loadItems or search first
     * runs. It maps whatever the inherited getItems holds for a category to MediaItems via
     * toCompat, using the catalog's context and that category.
     */
    private val itemsRequestListener = object : MediaBrowserItemsRequest.Listener {
        override fun getMediaItems(category: String): List<MediaItem> {
            val items = mutableListOf<MediaItem>()
            this@MediaCatalog.getItems(category).forEach {
                items.add(it.toCompat(context, category))
            }
            return items
        }
    }
}
