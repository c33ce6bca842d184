/*
 * Turns the downloads in the Auto category, sorted by post publish time, into post browser items
 * under the AUTO_DOWNLOADS key. loadData reads the repository LiveData and registers an observer
 * that folds later lists into Data; mapData then builds one item per post.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

class AutoDownloadsItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadItemsProvider<AutoDownloadsItemsProvider.Data>("AUTO_DOWNLOADS", callback) {

    data class Data(
        val posts: List<AutoPost> = emptyList()
    )

    override suspend fun loadData(): Data {
        val downloads: LiveData<List<AutoPost>> =
            autoRepository.getDownloads(DownloadCategory.Auto, DownloadSortType.PostPublishTime)
        /**
         * The merge keeps the rest of the current Data and swaps in the new list, so a null
         * emission becomes no posts.
         */
        addDataObserver(downloads) { data, value ->
            value.copy(posts = data ?: emptyList())
        }
        /**
         * The first result uses whatever the LiveData holds right now, so an unset value yields an
         * empty list.
         */
        return Data(downloads.value ?: emptyList())
    }

    override fun mapData(data: Data): List<MediaBrowserItem?> {
        return ArrayList<MediaBrowserItem>().apply {
            data.posts.forEach { post ->
                val source = orderedAutoPostsSource(post, data.posts, PostSourceType.Downloads)
                add(PostBrowserItem(post, source))
            }
        }
    }
}
