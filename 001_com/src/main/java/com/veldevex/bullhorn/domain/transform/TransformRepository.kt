/*
 * Converts values, lists or LiveData into other types through a caller-supplied block. The block
 * receives each value together with a Mapper for looking up users and posts by id, and results
 * come back as plain values, lists or LiveData.
 */
package com.veldevex.bullhorn.domain.transform

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.user.model.User

interface TransformRepository {
    fun <T, D> transformListData(list: List<T>, block: (T, Mapper)->D): List<D>
    fun <T, D> transformData(data: T, block: (T, Mapper)->D): D
    fun <T, D> mapData(data: T, block: (T, Mapper)->D): LiveData<D>
    fun <T, D> mapLiveData(liveData: LiveData<T>, block: (T, Mapper)->D): LiveData<D>

    /**
     * Single lookups can return null, while list lookups return non-null lists of users or posts.
     */
    interface Mapper {
        fun getUser(userId: String): User?
        fun getUsers(userIds: List<String>): List<User>
        fun getPost(postId: String): Post?
        fun getPosts(postIds: List<String>): List<Post>
        fun getExtendedPost(postId: String): Post?
        fun getExtendedPosts(postIds: List<String>): List<Post>
    }
}
