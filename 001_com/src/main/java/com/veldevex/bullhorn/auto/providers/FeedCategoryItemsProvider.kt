package com.veldevex.bullhorn.auto.providers

import com.veldevex.bullhorn.auto.MediaBrowserItem
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.telvovia.commonlib.auto.browser.BrowserItemsProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FeedCategoryItemsProvider(category: String, private val autoRepository: AutoRepository) : BrowserItemsProvider<MediaBrowserItem>(category) {

    var job: Job? = null

    override fun itemsObsolete(): Boolean {
        return false
    }

    override fun doRequestItems() {
        job = MainScope().launch {
            val result = autoRepository.loadFeed("")
            result.onSuccess {feed ->
                val source = PostsSource(feed.map { it.id })
                onRequestComplete(feed.map { post -> MediaBrowserItem(post, source) })
            }.onFailure {
                // The Throwable from the Result becomes the cause of a new Exception.
                onRequestFailed(Exception(it))
            }
        }

    }

    override fun doReset() {
        // Only the latest job is held, because each request overwrites job.
        job?.cancel()
    }
}
