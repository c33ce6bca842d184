/*
 * Treats two PostDownload items as the same when their postId values are equal, for use wherever a
 * two-argument equality predicate is expected.
 */
package com.veldevex.bullhorn.data.repository.download

import com.veldevex.bullhorn.domain.download.model.PostDownload

internal object SamePostId : (PostDownload, PostDownload) -> Boolean {
    override fun invoke(first: PostDownload, second: PostDownload): Boolean {
        return first.postId == second.postId
    }
}
