/*
 * Declares the data contract behind the Auto* display models. It has service connect and
 * disconnect hooks, login state and developer settings exposed as LiveData, and synchronous
 * lookups of a domain Post or Radio by id. It also has suspend queries that each return a LiveData
 * list of AutoPost, AutoUser, AutoRadio or UserCategory.
 */
package com.veldevex.bullhorn.domain.auto

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.auto.model.AutoPost
import com.veldevex.bullhorn.domain.auto.model.AutoRadio
import com.veldevex.bullhorn.domain.auto.model.AutoUser
import com.veldevex.bullhorn.domain.download.model.DownloadCategory
import com.veldevex.bullhorn.domain.download.model.DownloadSortType
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.radio.model.Radio
import com.veldevex.bullhorn.domain.settings.model.DevSettings
import com.veldevex.bullhorn.domain.user.model.UserCategory

interface AutoRepository {
    fun onServiceConnected()
    fun onServiceDisconnected()
    fun destroy()

    fun isLoggedLiveData(): LiveData<Boolean>
    fun devSettingsLiveData(): LiveData<DevSettings>

    /**
     * These are non-suspending lookups, and the nullable return is how a missing id is reported.
     */
    fun findPostById(postId: String): Post?
    fun findRadioById(radioId: String): Radio?

    suspend fun getLatestPosts(refreshListener: LibraryRefreshListener): LiveData<List<AutoPost>>
    /**
     * The library queries here take a LibraryRefreshListener, while the search, download and
     * all-users or all-categories queries below take none.
     */
    suspend fun getFeaturedPosts(refreshListener: LibraryRefreshListener): LiveData<List<AutoPost>>
    suspend fun getFeaturedUsers(refreshListener: LibraryRefreshListener): LiveData<List<AutoUser>>
    suspend fun getFollowedUsers(refreshListener: LibraryRefreshListener): LiveData<List<AutoUser>>
    suspend fun getFavoritesPosts(refreshListener: LibraryRefreshListener): LiveData<List<AutoPost>>
    suspend fun getUserPosts(userId: String, refreshListener: LibraryRefreshListener): LiveData<List<AutoPost>>
    suspend fun getRadio(refreshListener: LibraryRefreshListener): LiveData<List<AutoRadio>>
    /**
     * The signature allows a null query, so callers may pass no search text.
     */
    suspend fun getSearchPosts(query: String?): LiveData<List<AutoPost>>
    suspend fun getSearchUsers(query: String?): LiveData<List<AutoUser>>
    /**
     * Downloads are selected by DownloadCategory and ordered by DownloadSortType instead of being
     * driven by a refresh listener.
     */
    suspend fun getDownloads(downloadCategory: DownloadCategory, sortType: DownloadSortType): LiveData<List<AutoPost>>
    suspend fun getAllUsers(): LiveData<List<AutoUser>>
    suspend fun getAllCategories(): LiveData<List<UserCategory>>
}
