/*
 * Declares how raw values are turned into domain output through a block supplied by the caller,
 * which also receives a Mapper for resolving user, post, radio and network channel ids. The four
 * entry points differ only in input and output shape: a list, a single value, a value returned as
 * LiveData, or an existing LiveData mapped into a new LiveData.
 */
package com.veldevex.bullhorn.domain.transform

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.transform.model.TransformFlag
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel

interface TransformRepository {

    fun <T, D> transformListData(
            list: List<T>,
            block: (T, Mapper) -> D
    ): List<D>

    fun <T, D> transformData(
            data: T,
            block: (T, Mapper) -> D
    ): D

    fun <T, D> mapData(
            data: T,
            block: (T, Mapper) -> D
    ): LiveData<D>

    fun <T, D> mapLiveData(
            liveData: LiveData<T>,
            block: (T, Mapper) -> D
    ): LiveData<D>

    /**
     * Lookups available inside a transform block. Single-id getters are nullable. List getters
     * return plain lists.
     */
    interface Mapper {
        fun getUser(userId: String): User?
        fun getUsers(userIds: List<String>): List<User>

        // flags is a plain Int that defaults to TransformFlag.DEFAULT. Only the post and radio
        // getters take flags; the user and channel getters have none.
        fun getPost(
                postId: String,
                flags: Int = TransformFlag.DEFAULT
        ): Post?

        fun getPosts(
                postIds: List<String>,
                flags: Int = TransformFlag.DEFAULT
        ): List<Post>

        fun getRadio(
                radioId: String,
                flags: Int = TransformFlag.DEFAULT
        ): Radio?

        fun getRadios(
                radioIds: List<String>,
                flags: Int = TransformFlag.DEFAULT
        ): List<Radio>

        fun getNetworkChannel(channelId: String): UserNetworkChannel?

        fun getNetworkChannels(channelIds: List<String>): List<UserNetworkChannel>
    }

}
