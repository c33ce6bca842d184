package com.veldevex.bullhorn.ui.main.fragment.explore

import com.veldevex.bullhorn.domain.transform.TransformRepository

/**
 * A paged id of the given tab as its explore item: a user on the Users tab, a post on the Posts
 * tab. The wrapped object is null when the id does not resolve.
 */
fun TransformRepository.Mapper.getExplorePagingItem(tab: ExploreTab, id: String): ExplorePagingItem =
    when (tab) {
        ExploreTab.Users -> ExplorePagingItem.UserItem(getUser(id))
        ExploreTab.Posts -> ExplorePagingItem.PostItem(getPost(id))
    }

/**
 * False when the wrapped user or post did not resolve, so the item has nothing to show.
 */
val ExplorePagingItem.isAvailable: Boolean
    get() = when (this) {
        is ExplorePagingItem.UserItem -> user != null
        is ExplorePagingItem.PostItem -> post != null
    }
