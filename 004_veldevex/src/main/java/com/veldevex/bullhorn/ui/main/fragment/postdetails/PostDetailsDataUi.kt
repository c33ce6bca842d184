/*
 * Second type argument of the details screen; post defaults to null.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

import com.veldevex.bullhorn.domain.post.model.Post

data class PostDetailsDataUi(
    val post: Post? = null,
)
