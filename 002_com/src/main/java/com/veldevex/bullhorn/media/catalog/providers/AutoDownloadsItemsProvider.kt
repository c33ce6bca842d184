/*
 * Builds the browse list of downloaded posts in the auto category, sorted by post publish time.
 * loadData gets the downloads source from the repository, registers it with addDataObserver and
 * returns its current value. mapData then turns each post in that value into a PostBrowserItem
 * whose source is built from the whole list.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.ui.mapper.orderedAutoPostsSource

internal class AutoDownloadsItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadItemsProvider<AutoPosts>("AUTO_DOWNLOADS", callback) {

    override suspend fun loadData(): AutoPosts {
        val postsSource = autoRepository.getDownloads(
            DownloadCategory.Auto,
            DownloadSortType.PostPublishTime
        )
        // The mapping lambda replaces a null value with an empty AutoPosts and ignores its second
        // argument.
        addDataObserver(postsSource) { value: AutoPosts?, _: AutoPosts ->
            value ?: AutoPosts()
        }
        // If the source holds no value yet, an empty AutoPosts is returned rather than null.
        return postsSource.value ?: AutoPosts()
    }

    override fun mapData(data: AutoPosts): List<MediaBrowserItem> {
        val result = ArrayList<MediaBrowserItem>()
        val posts = data.list
        // Every post is paired with the same full list, so each item's source comes from all
        // downloads; an empty list gives an empty result.
        posts.forEach { post ->
            val source = orderedAutoPostsSource(post,
                posts,
                PostSourceType.Downloads
            )
            result.add(PostBrowserItem(post, source))
        }
        return result
    }
}
