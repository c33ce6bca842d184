/*
 * Serves Android Auto browsing, search and playback. onCreate builds a MediaBrowser for browse and
 * search results and an AutoMediaSessionController whose token is published as the service's
 * session token. Each of them gets a callback object defined here, and both callbacks lead back to
 * playItem. Playback opens posts or radio through PlayerRepository, tagged with the AndroidAuto
 * source context. AutoRepository is told about connection in onCreate and disconnection in
 * onDestroy, so the two calls always come in pairs.
 */
package com.veldevex.bullhorn.auto

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.veldevex.bullhorn.auto.browser.MediaBrowser
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.items.RadioBrowserItem
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.domain.player.model.PlayerOpenParams
import com.veldevex.bullhorn.domain.player.model.PlayerSourceContext
import com.veldevex.bullhorn.domain.player.model.RadioPlayerOpenParams
import com.telvovia.commonlib.utils.TelephonyUtils

open class AutoMediaBrowserService : MediaBrowserServiceCompat() {

    /**
     * Both repositories are looked up from ServiceLocator on every access rather than cached.
     */
    private val playerRepository: PlayerRepository
        get() = ServiceLocator.getPlayerRepository()

    private val autoRepository: AutoRepository
        get() = ServiceLocator.getAutoRepository()

    /**
     * Assigned in onCreate; the framework calls onCreate before browse, search or destroy
     * callbacks, so those can use it safely.
     */
    private lateinit var mediaBrowser: MediaBrowser
    private var mediaSessionController: AutoMediaSessionController? = null

    override fun onCreate() {
        super.onCreate()
        // mediaBrowserCallback is declared further down, but property initializers run in the
        // constructor before onCreate, so it is non-null here.
        mediaBrowser = MediaBrowser(this, autoRepository, mediaBrowserCallback)
        val controller = AutoMediaSessionController(this, playerRepository, mediaSessionCallback)
        // The session token is set during onCreate so it is ready before clients connect.
        sessionToken = controller.getSessionToken()
        controller.initialize()
        mediaSessionController = controller
        autoRepository.onServiceConnected()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaBrowser.release()
        mediaSessionController?.destroy()
        autoRepository.onServiceDisconnected()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        val extras = Bundle().apply {
            // This extra tells clients that search is supported, which is what leads them to call
            // onSearch.
            putBoolean("android.media.browse.SEARCH_SUPPORTED", true)
        }
        // Clients pass this root id back as parentId to onLoadChildren, where MediaBrowser handles
        // it.
        return BrowserRoot("AUTO:ROOT", extras)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        mediaBrowser.loadItems(parentId, result)
    }

    override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        startSearch(query, result)
    }

    private val mediaBrowserCallback = object : MediaBrowserCallback {
        // Notifying a category makes connected clients call onLoadChildren again for it.
        override fun requestInvalidate(category: String) {
            notifyChildrenChanged(category)
        }

        override fun onPlayMedia(item: MediaBrowserItem) {
            playItem(item)
        }
    }

    /**
     * result is null when the search comes from a voice query through playFromSearch, so no browse
     * result is filled.
     */
    private fun startSearch(query: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>? = null) {
        mediaBrowser.search(query, result)
    }

    private fun playItem(category: String, id: String) {
        // During an active phone call the request is dropped with no feedback; a lookup that finds
        // no item is ignored as well.
        if (!TelephonyUtils.isCallActive(this)) {
            mediaBrowser.findItem(category, id)?.let { item ->
                playItem(item)
            }
        }
    }

    private fun playItem(item: MediaBrowserItem) {
        // Opens only when checkPlayer returns false for the item's media id; item types other than
        // post or radio match no branch and do nothing.
        if (!playerRepository.checkPlayer(item.getMediaId())) {
            when (item) {
                is PostBrowserItem -> {
                    playerRepository.open(PlayerOpenParams(
                            item.post.id,
                            item.source),
                            PlayerSourceContext.AndroidAuto)
                }
                is RadioBrowserItem -> {
                    playerRepository.openRadio(
                            RadioPlayerOpenParams(
                                    item.radio.id),
                            PlayerSourceContext.AndroidAuto)
                }
            }
        }
    }

    private fun playFromSearch(query: String) {
        // An empty query does nothing.
        if (query.isNotEmpty()) {
            startSearch(query)
        }
    }

    /**
     * Session requests go through the call check in playItem(category, id), while browser
     * callbacks call playItem(item) directly and skip it.
     */
    private val mediaSessionCallback = object : AutoMediaSessionController.Callback {
        override fun onPlayMediaId(category: String, mediaId: String) {
            playItem(category, mediaId)
        }

        override fun onPlayFromSearch(query: String) {
            playFromSearch(query)
        }
    }
}
