/*
 * Room access to stored network channels, their categories and the links between channels and
 * categories. Reads return each channel with its categories. Updates drop a channel's old links
 * and then write channels, categories and links afresh, so each channel passed in should carry its
 * full category list.
 */
package com.veldevex.bullhorn.data.database.app.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelCategoryRefDbo
import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.PlainNetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.utils.addOrReplace

@Dao
abstract class NetworkChannelDao {
    /**
     * The transaction keeps the channel rows and their related categories consistent while they
     * are read.
     */
    @Transaction
    @Query("SELECT * FROM NetworkChannel")
    abstract fun getNetworkChannels(): List<NetworkChannelDbo>

    @Query("DELETE FROM NetworkChannel")
    abstract fun deleteAllNetworkChannels()

    @Query("DELETE FROM NetworkChannelCategoryRef WHERE channelId = :channelId")
    abstract fun deleteNetworkChannelCategoryRefs(channelId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlainNetworkChannels(vararg channels: PlainNetworkChannelDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(vararg categories: UserCategoryDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertNetworkChannelCategoryRefs(vararg refs: NetworkChannelCategoryRefDbo)

    /**
     * Runs as one transaction, so the link deletes and all three inserts commit together or not at
     * all.
     */
    @Transaction
    open fun updateNetworkChannels(vararg channels: NetworkChannelDbo) {
        val plainNetworkChannels: MutableList<PlainNetworkChannelDbo> = mutableListOf()
        val categories: MutableList<UserCategoryDbo> = mutableListOf()
        val categoryRefs: MutableList<NetworkChannelCategoryRefDbo> = mutableListOf()
        channels.forEach {
            // Old links are dropped first so that a category removed from a channel no longer
            // points to it.
            deleteNetworkChannelCategoryRefs(it.data.channelId)
            plainNetworkChannels.add(it.data)
            // Merging compares categories by categoryId, so a category shared by several channels
            // is collected once.
            categories.addOrReplace(it.categories) { c1, c2 -> c1.categoryId == c2.categoryId }
            categoryRefs.addAll(it.categories.map { c -> NetworkChannelCategoryRefDbo(channelId = it.data.channelId, categoryId = c.categoryId) })
        }
        // Categories and channels are written before the refs that name them.
        insertCategories(*categories.toTypedArray())
        insertPlainNetworkChannels(*plainNetworkChannels.toTypedArray())
        insertNetworkChannelCategoryRefs(*categoryRefs.toTypedArray())
    }
}
