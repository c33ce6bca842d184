/*
 * Builds the downloads list: manually downloaded posts sorted by download time, optionally
 * preceded by a menu entry for auto downloads. Two LiveData sources feed one Data value: a
 * combined flag from login state and developer settings, and the repository's download list.
 * loadData registers observers for both and returns a snapshot; mapData turns the snapshot into
 * items.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.MenuBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.ui.utils.Combined2LiveData
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

class DownloadsItemsProvider(
    private val context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadItemsProvider<DownloadsItemsProvider.Data>("DOWNLOADS", callback) {

    data class Data(
        val autoDownloads: Boolean = false,
        val posts: List<AutoPost> = emptyList()
    )

    /**
     * The flag is true only when the user is logged in and the developer settings turn on auto
     * downloads; a null from either source counts as false, and false is the starting value.
     */
    private val autoDownloadsLiveData: LiveData<Boolean> = Combined2LiveData<Boolean, Boolean, DevSettings>(
        false,
        autoRepository.isLoggedLiveData(), autoRepository.devSettingsLiveData()
    ) { _, isLogged, devSettings -> isLogged == true && devSettings?.featureAutoDownloads == true }

    override suspend fun loadData(): DownloadsItemsProvider.Data {
        // The flag is merged into the current Data, leaving posts untouched.
        addDataObserver1(autoDownloadsLiveData) { data, value ->
            value.copy(autoDownloads = data)
        }
        val downloads: LiveData<List<AutoPost>> =
            autoRepository.getDownloads(DownloadCategory.Manual, DownloadSortType.DownloadTime)
        addDataObserver(downloads) { data, value ->
            value.copy(posts = data ?: emptyList())
        }
        // The initial snapshot reads both sources as they stand, falling back to false and an
        // empty list when they hold no value yet.
        return Data(
            autoDownloadsLiveData.value ?: false,
            downloads.value ?: emptyList()
        )
    }

    override fun mapData(data: DownloadsItemsProvider.Data): List<MediaBrowserItem?> {
        return ArrayList<MediaBrowserItem>().apply {
            // The entry uses the same AUTO_DOWNLOADS string that AutoDownloadsItemsProvider passes
            // to its base class, and it always comes before the posts.
            if (data.autoDownloads) {
                add(
                    MenuBrowserItem(
                        "AUTO_DOWNLOADS",
                        context.getString(R.string.bh_auto_auto_downloads)
                    )
                )
            }
            data.posts.forEach { post ->
                val source = orderedAutoPostsSource(post, data.posts, PostSourceType.Downloads)
                add(PostBrowserItem(post, source))
            }
        }
    }
}
