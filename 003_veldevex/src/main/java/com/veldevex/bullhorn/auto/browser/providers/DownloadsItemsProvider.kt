/*
 * Lists downloaded posts: loadData fetches them from the repository and registers that LiveData
 * through addDataObserver, and mapData wraps each post in a browser item.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.post.model.SourceType
import com.veldevex.bullhorn.ui.utils.autoPostsSource

class DownloadsItemsProvider(
        private val autoRepository: AutoRepository,
        callback: MediaBrowserCallback
) : LoadItemsProvider<DownloadsItemsProvider.Data>("DOWNLOADS", callback) {

    override suspend fun loadData(): Data? {
        val postsLiveData = autoRepository.getDownloads().also {
            addDataObserver(it) { value, data -> data.copy(posts = value) }
        }

        // If the LiveData holds no value yet, the first Data starts with an empty list and mapData
        // returns no items.
        return Data(postsLiveData.value.orEmpty())
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val mediaItems = mutableListOf<MediaBrowserItem>()

        // Add Loaded Posts
        data.posts.autoPostsSource(SourceType.Downloads).let { source ->
            mediaItems.addAll(data.posts.map { PostBrowserItem(it, source) })
        }

        return mediaItems
    }

    data class Data(val posts: List<AutoPost>)

}
