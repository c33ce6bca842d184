/*
 * Supplies the items for a downloads category by reading the downloaded posts from the repository
 * without suspending and reporting them as media items in one call.
 */
package com.veldevex.bullhorn.auto.providers

import com.veldevex.bullhorn.auto.MediaBrowserItem
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.telvovia.commonlib.auto.browser.BrowserItemsProvider

class DownloadsCategoryItemsProvider(category: String, private val autoRepository: AutoRepository) : BrowserItemsProvider<MediaBrowserItem>(category) {
    override fun doRequestItems() {
        val downloads = autoRepository.getDownloadedPosts()
        // All items share one PostsSource that lists every downloaded id in order.
        val source = PostsSource(downloads.map { it.id })
        onRequestComplete(downloads.map { post -> MediaBrowserItem(post, source) })
    }

    override fun doReset() {
    }
}
