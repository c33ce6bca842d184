/*
 * Supplies the USER_POSTS browse category: posts of the user given to setUser are fetched from the
 * repository and mapped to post browser items. With no user the list is empty, and later post
 * updates are merged through the base class's LiveData observer.
 */
package com.veldevex.bullhorn.auto.browser.providers

import com.veldevex.bullhorn.auto.browser.MediaBrowserCallback
import com.veldevex.bullhorn.auto.browser.items.MediaBrowserItem
import com.veldevex.bullhorn.auto.browser.items.PostBrowserItem
import com.veldevex.bullhorn.auto.browser.providers.base.LoadItemsProvider
import com.veldevex.bullhorn.domain.auto.AutoRepository
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.ui.utils.autoPostsSource

class UserPostItemsProvider(private val autoRepository: AutoRepository, callback: MediaBrowserCallback) :
    LoadItemsProvider<UserPostItemsProvider.Data>("USER_POSTS", callback) {

    data class Data(
        val posts: List<AutoPost>
    )

    private var userId: String? = null

    fun setUser(userId: String?) {
        // Selecting the same user again keeps the cached data; only a change of user resets.
        if (this.userId != userId) {
            this.userId = userId
            reset()
        }
    }

    override suspend fun loadData(): Data {
        val userId = userId
        if (userId != null) {
            val postsLiveData = autoRepository.getUserPosts(userId)

            addDataObserver(postsLiveData, { posts, data -> data.copy(posts = posts) })

            // Without a current value the list starts empty, and later emissions arrive through
            // the observer.
            val posts = postsLiveData.value ?: emptyList()
            return Data(posts)
        }
        return Data(emptyList())
    }

    override fun mapData(data: Data): List<MediaBrowserItem> {
        val items = mutableListOf<MediaBrowserItem>()

        // One source is built from the whole list and shared by every item.
        val source = data.posts.autoPostsSource()
        items.addAll(data.posts.map { PostBrowserItem(it, source) })

        return items
    }
}
