/*
 * Builds the home list from two repository post sources, with live posts first and latest posts
 * after. loadData reads each source's current value and passes the source to addDataObserver with
 * a merge that replaces only its own field of Data, so a change in one list keeps the other.
 * mapData titles each section with its own string and gives every item in a section the same
 * autoPostsSource built from that whole section.
 */
package com.veldevex.bullhorn.auto.browser.providers

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.ui.utils.autoPostsSource

class HomeItemsProvider(
    private val context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaBrowserCallback,
) : LoadItemsProvider<HomeItemsProvider.Data>(
    "HOME",
    callback
) {
    override suspend fun loadData(): Data {
        val liveData = autoRepository.getLivePosts()
        addDataObserver(liveData) { value, data -> data.copy(livePosts = value) }
        // A missing value falls back to an empty list, so either section can be left out of the
        // result.
        val livePosts = liveData.value ?: listOf()

        val latestData = autoRepository.getLatestPosts()
        addDataObserver(latestData) { value, data -> data.copy(latestPosts = value) }
        val latestPosts = latestData.value ?: listOf()

        return Data(livePosts = livePosts, latestPosts = latestPosts)
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()

        // The source is built once per list, not once per item. With 2 live and 3 latest posts,
        // this makes two sources, shared by 2 and 3 items.
        val livePostsSource = autoPostsSource(data.livePosts)
        items.addAll(data.livePosts.map { item ->
            PostBrowserItem(item, livePostsSource).apply {
                groupTitle = context.getString(R.string.auto_live_episodes)
            }
        })

        val latestPostsSource = autoPostsSource(data.latestPosts)
        items.addAll(data.latestPosts.map { item ->
            PostBrowserItem(item, latestPostsSource).apply {
                groupTitle = context.getString(R.string.auto_up_next)
            }
        })

        return items
    }

    data class Data(
        val livePosts: List<AutoPost>,
        val latestPosts: List<AutoPost>,
    )
}
