/*
 * Contract: getData returns loaded post details for a post id, and refreshData reloads them using
 * a user id too.
 */
package com.veldevex.bullhorn.domain.postdetails

import com.veldevex.bullhorn.domain.common.RepLoadedData
import com.veldevex.bullhorn.domain.postdetails.model.PostDetailsData

interface PostDetailsRepository {
    fun getData(postId: String): RepLoadedData<PostDetailsData>
    fun refreshData(postId: String, postUserId: String)
}
