/*
 * Connects a Media3 library session to the app's catalog and repository. Browse and search
 * requests are handed to MediaCatalog through futures that the catalog completes. Requests to play
 * or add items turn request data into playable items through AutoRepository, and resuming playback
 * rebuilds the playlist from data that the service has stored. Auto companion controllers report
 * connects and disconnects to the repository, and their subscriptions are tracked per parent id.
 */
package com.veldevex.bullhorn.media

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaConstants
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.media.catalog.MediaCatalog
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.RadioBrowserItem
import com.veldevex.bullhorn.media.model.AppMediaType
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.MediaStoredData
import com.veldevex.bullhorn.media.model.PlayerSourceContext
import com.veldevex.bullhorn.media.utils.createMediaIdFromPost
import com.veldevex.bullhorn.media.utils.createMediaIdFromRadio
import com.veldevex.bullhorn.media.utils.createPostMediaItem
import com.veldevex.bullhorn.media.utils.createRadioMediaItem
import com.veldevex.bullhorn.media.utils.getMediaTag
import com.veldevex.bullhorn.media.utils.getRequestData
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.guava.future

class MediaSessionCallback(
    private val service: MediaPlaybackService,
    private val mediaCatalog: MediaCatalog,
    private val autoRepository: AutoRepository,
) : MediaLibraryService.MediaLibrarySession.Callback {
    /**
     * Maps each parent id to the auto companion controllers subscribed to it. Subscribing twice
     * adds a second entry, and each unsubscribe removes only one entry. Lists that become empty
     * stay in the map.
     */
    private val controllers = mutableMapOf<String, MutableList<MediaSession.ControllerInfo>>()

    @OptIn(UnstableApi::class)
    override fun onConnect(
        session: MediaSession,
        browser: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        // Every controller is accepted with the default commands; only the auto companion
        // controller changes repository state.
        if (session.isAutoCompanionController(browser)) {
            autoRepository.onServiceConnected()
        }
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session).build()
    }

    @OptIn(UnstableApi::class)
    override fun onDisconnected(
        session: MediaSession,
        browser: MediaSession.ControllerInfo
    ) {
        if (session.isAutoCompanionController(browser)) {
            autoRepository.onServiceDisconnected()
        }
    }

    @OptIn(UnstableApi::class)
    override fun onSubscribe(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        parentId: String,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<Void>> {
        if (session.isAutoCompanionController(browser)) {
            // getOrPut creates the list the first time this parent id is subscribed.
            controllers.getOrPut(parentId) { mutableListOf() }.add(browser)
        }

        return super.onSubscribe(session, browser, parentId, params)
    }

    @OptIn(UnstableApi::class)
    override fun onUnsubscribe(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        parentId: String
    ): ListenableFuture<LibraryResult<Void>> {
        if (session.isAutoCompanionController(browser)) {
            // An unknown parent id does nothing, because the safe call skips the remove.
            controllers.get(parentId)?.remove(browser)
        }
        return super.onUnsubscribe(session, browser, parentId)
    }

    @OptIn(UnstableApi::class)
    override fun onGetLibraryRoot(
        session: MediaLibraryService.MediaLibrarySession,
        controller: MediaSession.ControllerInfo,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // Other controllers get their own params back unchanged, which may be null.
        var responseParams: MediaLibraryService.LibraryParams? = params
        if (session.isAutoCompanionController(controller)) {
            // Hints are added only for the auto companion controller. The caller's extras are
            // copied into a new bundle before the hints are added.
            val rootHintParams = MediaLibraryService.LibraryParams.Builder()
                .setExtras(Bundle(params?.extras ?: Bundle.EMPTY))
                .setOffline(params?.isOffline ?: false)
                .setRecent(params?.isRecent ?: false)
                .setSuggested(params?.isSuggested ?: false)
                .build()
            // Browsable children are asked to show as a grid and playable children as a list.
            rootHintParams.extras.putInt(
                "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
                MediaConstants.EXTRAS_VALUE_CONTENT_STYLE_GRID_ITEM
            )
            rootHintParams.extras.putInt(
                "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
                MediaConstants.EXTRAS_VALUE_CONTENT_STYLE_LIST_ITEM
            )
            responseParams = rootHintParams
        }

        // Every controller gets the same root: a browsable, non-playable item with a fixed id,
        // which is later passed back as a parentId to onGetChildren.
        val item = MediaItem.Builder()
            .setMediaId("AUTO:ROOT")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .build()
            )
            .build()

        return Futures.immediateFuture(LibraryResult.ofItem(item, responseParams))
    }

    override fun onGetChildren(
        session: MediaLibraryService.MediaLibrarySession,
        controller: MediaSession.ControllerInfo,
        parentId: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        // The future completes only when the catalog resolves the completer; page, pageSize and
        // params are not passed on to the catalog.
        return CallbackToFutureAdapter.getFuture { completer ->
            mediaCatalog.loadItems(parentId, completer)
        }
    }

    override fun onGetItem(
        session: MediaLibraryService.MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        mediaId: String
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // An id the catalog does not know falls through to the default handling of the superclass.
        val item = mediaCatalog.findItem(mediaId)?.mediaItem
        if (item != null) {
            return Futures.immediateFuture(
                LibraryResult.ofItem(item, null)
            )
        }
        return super.onGetItem(session, browser, mediaId)
    }

    override fun onGetSearchResult(
        session: MediaLibraryService.MediaLibrarySession,
        controller: MediaSession.ControllerInfo,
        query: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        // The catalog completes this future, like the one in onGetChildren; page and pageSize are
        // not used here.
        return CallbackToFutureAdapter.getFuture { completer ->
            mediaCatalog.search(query, completer)
        }
    }

    override fun onSearch(
        session: MediaLibraryService.MediaLibrarySession,
        controller: MediaSession.ControllerInfo,
        query: String,
        params: MediaLibraryService.LibraryParams?
    ): ListenableFuture<LibraryResult<Void>> {
        // The controller is told that 10 results are ready, whatever the query matches; it then
        // fetches them through onGetSearchResult.
        session.notifySearchResultChanged(controller, query, 10, params)
        return Futures.immediateFuture(LibraryResult.ofVoid())
    }

    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>
    ): ListenableFuture<List<MediaItem>> {
        // Items that cannot be resolved are dropped, so the returned list can be shorter than the
        // request.
        return Futures.immediateFuture(resolveMediaItems(mediaItems))
    }

    @OptIn(UnstableApi::class)
    override fun onSetMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: MutableList<MediaItem>,
        startIndex: Int,
        startPositionMs: Long
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        var playlist: List<MediaItem> = resolveMediaItems(mediaItems)

        // Fallback: if a single requested item resolves to nothing, its mediaId is treated as a
        // catalog token and expands into a whole group. For example, one item with no URI and no
        // request data gives an empty playlist and falls into this branch.
        if (playlist.isEmpty() && mediaItems.size == 1) {
            mediaItems.first().mediaId.let { id ->
                val catalogItems = mediaCatalog.getItemsByMediaIdToken(id)
                playlist = resolveCatalogItems(catalogItems)
            }
        }

        return Futures.immediateFuture(playlist.toResult())
    }

    @OptIn(UnstableApi::class)
    override fun onPlaybackResumption(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
        // Unconfined runs the block on the calling thread until its first suspension. The returned
        // future completes with the block's result.
        return CoroutineScope(Dispatchers.Unconfined).future {
            val data = service.retrieveStoredMediaData()

            // With no stored data the list is empty, so toResult reports an unset start index.
            val playlist: List<MediaItem> = if (data != null) {
                resolveStoreData(data) ?: listOf()
            } else listOf()

            playlist.toResult()
        }
    }

    /**
     * The notification goes to every browser subscribed to parentId, with an item count of
     * Int.MAX_VALUE and no params.
     */
    fun requestInvalidate(
        session: MediaLibraryService.MediaLibrarySession,
        parentId: String
    ) {
        val browsers = controllers.get(parentId)
        session.notifyChildrenChanged(parentId, Int.MAX_VALUE, null)
    }

    /**
     * Items that already have a local configuration pass through untouched. Others are rebuilt
     * from their attached request data, and the list keeps its order.
     */
    private fun resolveMediaItems(
        mediaItems: MutableList<MediaItem>
    ) = mediaItems.mapNotNull { item ->
        if (item.localConfiguration != null) item
        else item.getRequestData()?.let { createMediaItem(it) }
    }

    private fun resolveCatalogItems(
        catalogItems: List<MediaBrowserItem>
    ): List<MediaItem> {
        // Only the first catalog entry activates its group
        var isFirst = true
        // isFirst is cleared after every element, including ones that map to null. In [Radio,
        // Post, Post] only the Radio request is first; if the first entry is some other type, no
        // request is marked first.
        return catalogItems
            .mapNotNull {
                val requestData = when (it) {
                    is PostBrowserItem -> MediaPlayerRequestData(
                        mediaType = AppMediaType.Post,
                        mediaId = createMediaIdFromPost(it.post.id),
                        context = PlayerSourceContext.CarPlay,
                        sourceType = it.source.sourceType,
                        isFirst = isFirst
                    )
                    is RadioBrowserItem -> MediaPlayerRequestData(
                        mediaType = AppMediaType.Radio,
                        mediaId = createMediaIdFromRadio(it.radio.id),
                        context = PlayerSourceContext.CarPlay,
                        isFirst = isFirst
                    )
                    else -> null
                }
                isFirst = false
                // A null from createMediaItem, when the repository has no match, removes the entry
                // from the playlist.
                requestData?.let { data -> createMediaItem(data) }
            }
    }

    /**
     * Stored entries whose post or radio can no longer be found are skipped.
     */
    private fun resolveStoreData(data: MediaStoredData): List<MediaItem> {
        return data.items.mapNotNull { item ->
            createMediaItem(item.requestData)
        }
    }

    /**
     * The when covers each AppMediaType case. It looks up the raw id held inside data.mediaId and
     * returns null when the repository has no match.
     */
    private fun createMediaItem(data: MediaPlayerRequestData): MediaItem? = when (data.mediaType) {
        AppMediaType.Post -> autoRepository.findPostById(data.mediaId.mediaId)?.let {
            createPostMediaItem(it, data)
        }

        AppMediaType.Radio -> autoRepository.findRadioById(data.mediaId.mediaId)?.let {
            createRadioMediaItem(it, data)
        }
    }

    @OptIn(UnstableApi::class)
    private fun List<MediaItem>.toResult(): MediaSession.MediaItemsWithStartPosition {
        // An empty list keeps INDEX_UNSET and TIME_UNSET, so the player chooses its own start.
        // Otherwise playback starts at index 0, at the first item's tagged startPosition; a tag
        // with a null startPosition, or no tag at all, leaves TIME_UNSET.
        var startIndex = C.INDEX_UNSET
        var startPositionMs = C.TIME_UNSET
        firstOrNull()?.let {
            startIndex = 0
            it.getMediaTag()?.let { tag ->
                startPositionMs = tag.startPosition ?: C.TIME_UNSET
            }
        }
        return MediaSession.MediaItemsWithStartPosition(this, startIndex, startPositionMs)
    }
}
