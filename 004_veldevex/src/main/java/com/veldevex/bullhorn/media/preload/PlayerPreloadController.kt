/*
 * Keeps one preload item per player media id, created on first request from the media item's tag.
 * Post tags get a post item backed by the library repository, radio tags a radio item, and any
 * other tag a default item. Every item reports through one shared listener object, which passes
 * status and data changes on to the listeners registered here. Items stay in the map, and keep
 * their data, until removeItem or reset releases them.
 */
package com.veldevex.bullhorn.media.preload

import androidx.media3.common.MediaItem
import com.veldevex.bullhorn.domain.player.PlayerLibraryRepository
import com.veldevex.bullhorn.media.model.PlayerMediaId
import com.veldevex.bullhorn.media.model.PlayerPreloadData
import com.veldevex.bullhorn.media.model.PlayerPreloadStatus
import com.veldevex.bullhorn.media.model.MediaPlayerPostTag
import com.veldevex.bullhorn.media.model.MediaPlayerRadioTag
import com.veldevex.bullhorn.media.preload.item.DefaultPreloadItem
import com.veldevex.bullhorn.media.preload.item.PostPreloadItem
import com.veldevex.bullhorn.media.preload.item.PreloadItem
import com.veldevex.bullhorn.media.preload.item.RadioPreloadItem
import com.veldevex.bullhorn.media.utils.mediaTag
import com.veldevex.bullhorn.media.utils.playerMediaId

class PlayerPreloadController(
    private val library: PlayerLibraryRepository,
) {

    /**
     * Owns every item it holds: an entry is released only through removeItem or reset.
     */
    private val items = mutableMapOf<PlayerMediaId, PreloadItem<out PlayerPreloadData>>()
    private val statusListeners = mutableListOf<PlayerPreloadStatusListener>()
    private val dataListeners = mutableListOf<PlayerPreloadDataListener>()

    /**
     * Shared by all items created here, so registered listeners hear about every item and tell
     * them apart by media id.
     */
    private val preloadItemListener = object : PreloadItem.Listener {
        override fun onStatusChanged(mediaId: PlayerMediaId, status: PlayerPreloadStatus) {
            postStatusToListeners(mediaId, status)
        }

        override fun onDataChanged(
            mediaId: PlayerMediaId,
            oldData: PlayerPreloadData,
            data: PlayerPreloadData
        ) {
            postDataToListeners(mediaId, oldData, data)
        }
    }

    fun addStatusListener(listener: PlayerPreloadStatusListener) {
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: PlayerPreloadStatusListener) {
        statusListeners.remove(listener)
    }

    fun addDataListener(listener: PlayerPreloadDataListener) {
        dataListeners.add(listener)
    }

    fun removeDataListener(listener: PlayerPreloadDataListener) {
        dataListeners.remove(listener)
    }

    /**
     * A media item without a player media id is ignored. A second call with the same id reuses the
     * stored item rather than building a new one, and still calls start on it again.
     */
    fun preloadItem(mediaItem: MediaItem) {
        val mediaId = mediaItem.playerMediaId ?: return
        items.getOrPut(mediaId) {
            createPreloadItem(mediaId, mediaItem)
        }.also {
            it.start()
        }
    }

    fun reset() {
        // Each item is released before the map forgets it, so none keeps loading after a reset.
        items.values.forEach(PreloadItem<*>::release)
        items.clear()
    }

    fun removeItem(mediaId: PlayerMediaId) {
        // An unknown id is a no-op.
        items[mediaId]?.let {
            it.release()
            items.remove(mediaId)
        }
    }

    /**
     * Null when no item exists for the id, including after removeItem or reset.
     */
    fun getPreloadData(mediaId: PlayerMediaId): PlayerPreloadData? = items[mediaId]?.data

    private fun postStatusToListeners(mediaId: PlayerMediaId, status: PlayerPreloadStatus) {
        // A copy: a listener may remove itself when told (a media source that waited for its item).
        statusListeners.toList().forEach {
            it.onStatusChanged(mediaId, status)
        }
    }

    private fun postDataToListeners(
        mediaId: PlayerMediaId,
        oldData: PlayerPreloadData,
        data: PlayerPreloadData
    ) {
        // Listeners are called in the order they were added.
        dataListeners.forEach {
            it.onDataChanged(mediaId, oldData, data)
        }
    }

    private fun createPreloadItem(mediaId: PlayerMediaId, mediaItem: MediaItem): PreloadItem<out PlayerPreloadData> {
        // A post tag's position is handed to the post item, which then skips its own position
        // lookup. For example, a tag with position 30000 makes that the item's starting position.
        return when (val tag = mediaItem.mediaTag) {
            is MediaPlayerPostTag -> PostPreloadItem(
                mediaId,
                preloadItemListener,
                tag.post,
                tag.position,
                library
            )

            is MediaPlayerRadioTag -> RadioPreloadItem(
                mediaId,
                preloadItemListener,
                tag.radio
            )

            else -> DefaultPreloadItem(
                mediaId,
                preloadItemListener
            )
        }
    }
}
