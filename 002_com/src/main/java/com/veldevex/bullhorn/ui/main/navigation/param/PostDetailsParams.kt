/*
 * Bundles the arguments for showing one post's details, both as kotlinx.serialization data and as
 * an Android Parcelable.
 */
package com.veldevex.bullhorn.ui.main.navigation.param

import android.os.Parcelable
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.post.model.PostDetailsTab
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.ui.mapper.singlePostsSource
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Only userId and postId are required. The default for source is built from postId, and Kotlin
 * defaults can only read parameters declared earlier, so postId must stay above source.
 */
@Serializable
@Parcelize
class PostDetailsParams(
    val userId: String,
    val postId: String,
    val source: PostsSource = singlePostsSource(postId),
    val tab: PostDetailsTab = PostDetailsTab.Details,
    val openContext: PageOpenContext = PageOpenContext.Default,
) : Parcelable
