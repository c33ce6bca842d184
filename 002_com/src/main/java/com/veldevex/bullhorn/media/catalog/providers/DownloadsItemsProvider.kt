/*
 * Builds the downloads browser list: an optional auto-downloads menu entry, then the manually
 * downloaded posts sorted by download time. loadData connects one Data value to two LiveData
 * sources, the combined login and feature flag and the repository's downloads list. Each observer
 * replaces only its own field through copy, so either source can change without resetting the
 * other. mapData then turns whatever Data value results into browser items.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.ui.mapper.orderedAutoPostsSource
import com.veldevex.bullhorn.ui.utils.Combined2LiveData

/**
 * Media id handed to LoadItemsProvider for this whole list; the AUTO_DOWNLOADS id below belongs
 * only to the menu entry that mapData may add.
 */
private const val DOWNLOADS_MEDIA_ITEM_ID = "DOWNLOADS"
private const val AUTO_DOWNLOADS_MEDIA_ITEM_ID = "AUTO_DOWNLOADS"

class DownloadsItemsProvider(
    private val context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadItemsProvider<DownloadsItemsProvider.Data>(
    DOWNLOADS_MEDIA_ITEM_ID,
    callback
) {

    data class Data(
        val autoDownloads: Boolean = false,
        val posts: AutoPosts = AutoPosts()
    )

    // Auto downloads are shown only to logged-in users with the feature enabled
    private val autoDownloadsLiveData: LiveData<Boolean> = Combined2LiveData(
        false,
        autoRepository.isLoggedLiveData(),
        autoRepository.devSettingsLiveData()
    ) { _, isLogged, devSettings ->
        isLogged == true && devSettings?.featureAutoDownloads == true
    }

    override suspend fun loadData(): Data {
        // Observers are registered before the initial snapshot is built, so later emissions from
        // either source update just their own field of the current Data.
        addDataObserver1(autoDownloadsLiveData) { value, data ->
            data.copy(autoDownloads = value)
        }
        val postsLiveData = autoRepository.getDownloads(
            DownloadCategory.Manual,
            DownloadSortType.DownloadTime
        )
        addDataObserver(postsLiveData) { value, data ->
            data.copy(posts = value ?: AutoPosts())
        }
        // Initial value comes from whatever each source holds right now; a source that has not
        // emitted yet gives false or an empty AutoPosts, never null.
        return Data(
            autoDownloadsLiveData.value ?: false,
            postsLiveData.value ?: AutoPosts()
        )
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()
        // The menu entry is placed ahead of every post: with the flag on and 3 downloads the
        // result has 4 items, with the menu at index 0; with the flag off and no downloads it is
        // empty.
        if (data.autoDownloads) {
            items += MenuBrowserItem(
                mediaId = AUTO_DOWNLOADS_MEDIA_ITEM_ID,
                title = context.getString(R.string.bh_auto_auto_downloads)
            )
        }
        val posts = data.posts.list
        posts.forEach {
            items += PostBrowserItem(
                post = it,
                source = orderedAutoPostsSource(it, posts, PostSourceType.Downloads)
            )
        }
        return items
    }
}
