/*
 * Ordered, parcelable list of post ids that lets a caller step from a post to its neighbour by id.
 */
package com.veldevex.bullhorn.domain.post.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostsSource(
    val postIds: List<String> = emptyList()
) : Parcelable {
    fun getNext(postId:String): String? {
        val index = postIds.indexOfFirst { postId == it }
        // The first match wins for a duplicate id, and a missing id (-1) gives null; for [a,b],
        // getNext(a) is b and getNext(b) is null.
        return if(index>=0 && index < postIds.size-1) postIds[index+1] else null
    }

    fun getPrev(postId:String): String? {
        val index = postIds.indexOfFirst { postId == it }
        return if(index>0) postIds[index-1] else null
    }
}
