package com.veldevex.bullhorn.auto.providers

import com.veldevex.bullhorn.auto.MediaBrowserItem
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.telvovia.commonlib.auto.browser.BrowserItemsProvider
import com.telvovia.commonlib.utils.TextUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SearchCategoryItemsProvider(category: String, private val autoRepository: AutoRepository) : BrowserItemsProvider<MediaBrowserItem>(category) {

    var job: Job? = null

    var query: String? = null
        set(value) {
            // The query is stored and reset is called only when the new value differs, so setting
            // the same query again keeps the current results.
            if (!TextUtils.equals(query, value)) {
                field = value
                reset()
            }
        }

    override fun itemsObsolete(): Boolean {
        return false
    }

    override fun doRequestItems() {
        job = MainScope().launch {
            // A null query is sent as an empty string.
            val result = autoRepository.loadFeed(query ?: "")
            result.onSuccess {feed ->
                val source = PostsSource(feed.map { it.id })
                onRequestComplete(feed.map { post -> MediaBrowserItem(post, source) })
            }.onFailure {
                onRequestFailed(Exception(it))
            }
        }

    }

    override fun doReset() {
        job?.cancel()
    }
}
