/*
 * Loads the posts of one user for the car browser. setUser picks the user and resets the provider
 * when the id changes. Loading fetches that user's posts and passes refreshListener, and mapping
 * wraps each post with a source of type Podcast built from the whole list.
 */
package com.veldevex.bullhorn.media.catalog.providers

import android.content.Context
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPosts
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.mapper.orderedAutoPostsSource

class UserPostItemsProvider(
    context: Context,
    private val autoRepository: AutoRepository,
    callback: MediaCatalogCallback
) : LoadRefreshItemsProvider<AutoPosts>(
    context,
    "USER_POSTS",
    callback
) {
    private var userId: String? = null

    fun setUser(userId: String?) {
        if (this.userId != userId) {
            this.userId = userId
            reset()
        }
    }

    override suspend fun loadDataItemLiveData(): LiveData<AutoPosts>? {
        // With no user set, nothing is requested and null is returned.
        return userId?.let { autoRepository.getUserPosts(it, refreshListener) }
    }

    override fun mapDataItem(dataItem: AutoPosts): List<MediaBrowserItem> {
        return dataItem.list.map {
            PostBrowserItem(
                post = it,
                source = orderedAutoPostsSource(
                    post = it,
                    posts = dataItem.list,
                    sourceType = PostSourceType.Podcast
                )
            )
        }
    }

    /**
     * A set user id such as "42" gives MediaCategory.user("42"); with no user the value falls back
     * to category.
     */
    override val invalidateCategory: String get() {
        return userId?.let { MediaCategory.user(it) } ?: category
    }
}
