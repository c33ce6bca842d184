/*
 * Supplies post search results for the "SEARCH_POSTS" key. setQuery stores a changed query and
 * resets the provider, loadData fetches search posts for the current query from the repository and
 * snapshots the LiveData's value, and mapData turns them into PostBrowserItems.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.ui.utils.autoPostsSource

class SearchPostItemsProvider(
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback
) : LoadItemsProvider<SearchPostItemsProvider.Data>("SEARCH_POSTS", callback) {

    data class Data(val posts: List<AutoPost>)

    private var query: String? = null

    fun setQuery(query: String?) {
        // An equal query, including a repeated null, is ignored, so the previous results stay
        // without a reset.
        if (this.query != query) {
            this.query = query
            reset()
        }
    }

    override suspend fun loadData(): Data {
        // query can still be null here if setQuery was never called.
        autoRepository.getSearchPosts(query).let { ld ->
            addDataObserver(ld) { p, d -> d.copy(posts = p) }
            return Data(
                posts = ld.value.orEmpty()
            )
        }
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        return mutableListOf<MediaBrowserItem>().also { list ->
            val source = autoPostsSource(data.posts)
            list.addAll(data.posts.map { PostBrowserItem(post = it, source = source) })
        }
    }
}
