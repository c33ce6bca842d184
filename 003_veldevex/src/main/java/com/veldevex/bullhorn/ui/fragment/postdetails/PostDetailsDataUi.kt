/*
 * Wraps the post being shown, which is null until one is set.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post

data class PostDetailsDataUi(val post: Post? = null)
