/*
 * Declares the data source behind the Auto models, with paired hooks for service connection and
 * disconnection; each suspending query hands back a LiveData list of posts, users, radio entries,
 * downloads or network channels.
 */
package com.veldevex.bullhorn.domain.auto

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.model.AutoNetworkChannel
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser

interface AutoRepository {
    fun onServiceConnected()

    fun onServiceDisconnected()

    suspend fun getLivePosts(): LiveData<List<AutoPost>>

    suspend fun getLatestPosts(): LiveData<List<AutoPost>>

    suspend fun getFeaturedPosts(): LiveData<List<AutoPost>>

    suspend fun getFeaturedUsers(): LiveData<List<AutoUser>>

    suspend fun getFollowedUsers(): LiveData<List<AutoUser>>

    suspend fun getFavoritesPosts(): LiveData<List<AutoPost>>

    suspend fun getUserPosts(userId: String): LiveData<List<AutoPost>>

    suspend fun getRadio(): LiveData<List<AutoRadio>>

    /**
     * The query is nullable, so implementations must decide what a null search returns.
     */
    suspend fun getSearchPosts(query: String?): LiveData<List<AutoPost>>

    suspend fun getSearchUsers(query: String?): LiveData<List<AutoUser>>

    suspend fun getDownloads(): LiveData<List<AutoPost>>

    suspend fun getAllUsers(): LiveData<List<AutoUser>>

    suspend fun getNetworkChannels(): LiveData<List<AutoNetworkChannel>>

    /**
     * Unlike the LiveData queries this lookup is synchronous, and its nullable result must be
     * handled by callers.
     */
    fun getNetworkChannel(channelId: String): AutoNetworkChannel?
}
