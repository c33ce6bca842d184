/*
 * Converts data into domain models by running a caller-supplied block that receives a Mapper for
 * looking up users, posts and radios by id. Results come back as a plain value, as a list with one
 * block call per element, or as LiveData that either wraps one value or follows a source LiveData.
 */
package com.veldevex.bullhorn.domain.transform

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.transform.model.TransformFlag
import com.veldevex.bullhorn.domain.user.model.User

interface TransformRepository {
    fun <T, D> transformListData(list: List<T>, block: (T, Mapper) -> D): List<D>
    fun <T, D> transformData(data: T, block: (T, Mapper) -> D): D
    fun <T, D> mapData(data: T, block: (T, Mapper) -> D): LiveData<D>
    fun <T, D> mapLiveData(liveData: LiveData<T>, block: (T, Mapper) -> D): LiveData<D>

    interface Mapper {
        fun getUser(userId: String): User?
        fun getUsers(userIds: List<String>): List<User>
        // flags is a TransformFlag bit set; DEFAULT leaves out DOWNLOAD_PROGRESS.
        fun getPost(postId: String, flags: Int = TransformFlag.DEFAULT): Post?
        fun getPosts(postIds: List<String>, flags: Int = TransformFlag.DEFAULT): List<Post>
        fun getRadio(radioId: String, flags: Int = TransformFlag.DEFAULT): Radio?
        fun getRadios(radioIds: List<String>, flags: Int = TransformFlag.DEFAULT): List<Radio>
    }
}
