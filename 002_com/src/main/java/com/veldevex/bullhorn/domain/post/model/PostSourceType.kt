/*
 * Kinds of list a post can be shown or played from.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostSourceType {
    Default,
    Downloads,
    Featured,
    Podcast,
    Category,
    Favorites,
    Search,
}
