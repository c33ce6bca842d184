/*
 * Pairs a post with a Long time, carried together as one value.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

import com.veldevex.bullhorn.domain.post.model.Post

data class DownloadPost(val post: Post, val time: Long)
