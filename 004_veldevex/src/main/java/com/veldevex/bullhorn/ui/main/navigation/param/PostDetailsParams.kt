/*
 * Parcelable, serializable arguments for opening one post's details, identified by user and post
 * ids.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.utils.singlePostsSource
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The source default is built from postId, which is declared before it, so a caller passing only
 * the two ids gets singlePostsSource(postId).
 */
@Parcelize
@Serializable
class PostDetailsParams(
    val userId: String,
    val postId: String,
    val source: PostsSource = singlePostsSource(postId),
    val tab: PostDetailsTab = PostDetailsTab.Details,
    val openContext: PageOpenContext = PageOpenContext.Default,
) : Parcelable
