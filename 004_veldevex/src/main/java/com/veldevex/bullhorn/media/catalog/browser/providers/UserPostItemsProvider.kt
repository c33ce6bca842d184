/*
 * Loads the posts of the user chosen through setUser and maps them to browser items the same way
 * the post search does. It passes refreshListener to the repository along with the user id. For
 * invalidation it reports a category tied to the current user.
 */
package com.veldevex.bullhorn.media.catalog.browser.providers

import android.content.Context

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.media.catalog.MediaCatalogCallback
import com.veldevex.bullhorn.media.catalog.MediaCategory
import com.veldevex.bullhorn.media.catalog.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.items.PostBrowserItem
import com.veldevex.bullhorn.media.catalog.browser.providers.base.LoadRefreshItemsProvider
import com.veldevex.bullhorn.ui.utils.orderedAutoPostsSource

/**
 * Provides posts items for specific users.
 */
class UserPostItemsProvider(
        context: Context,
        private val autoRepository: AutoRepository,
        callback: MediaCatalogCallback
) : LoadRefreshItemsProvider(context, "USER_POSTS", callback) {

    private var userId: String? = null

    fun setUser(userId: String?) {
        // Switching users calls reset(), while setting the same id again does nothing.
        if (this.userId != userId) {
            this.userId = userId
            reset()
        }
    }

    /**
     * With no user set, this returns null instead of calling the repository.
     */
    override suspend fun loadDataItemLiveData(): LiveData<List<AutoPost>>? = userId?.let { userId ->
        autoRepository.getUserPosts(userId, refreshListener)
    }

    override fun mapDataItem(dataItem: List<AutoPost>): List<MediaBrowserItem> {
        return dataItem.map { post ->
            val source = post.orderedAutoPostsSource(dataItem)
            PostBrowserItem(post, source)
        }
    }

    /**
     * For user "42" this returns MediaCategory.user("42"). With no user set, it falls back to the
     * provider's own category.
     */
    override fun getInvalidateCategory(): String = userId?.let(MediaCategory::user) ?: category
}
