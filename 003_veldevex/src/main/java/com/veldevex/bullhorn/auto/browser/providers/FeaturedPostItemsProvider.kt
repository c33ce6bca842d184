/*
 * Supplies featured posts as browsable items through the base provider's load-then-map flow.
 * loadData fetches the featured source, subscribes a transform that swaps new posts into the
 * existing Data, and returns the present value.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.ui.utils.autoPostsSource

class FeaturedPostItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback
): LoadItemsProvider<FeaturedPostItemsProvider.Data>("FEATURED_POSTS", callback) {

    data class Data(val posts: List<AutoPost>)

    override suspend fun loadData(): Data {
        val featuredPosts = autoRepository.getFeaturedPosts()
        addDataObserver(featuredPosts) { newPosts, data ->
            data.copy(posts = newPosts)
        }
        return Data(featuredPosts.value.orEmpty())
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        // The source is computed once from the full list and passed to every PostBrowserItem, not
        // built per post.
        val source = autoPostsSource(data.posts)
        return data.posts.map { PostBrowserItem(it, source) }
    }
}
