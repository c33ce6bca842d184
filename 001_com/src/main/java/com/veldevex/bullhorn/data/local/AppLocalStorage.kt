/*
 * Builds the app's local key-value storage from two private SharedPreferences files and gives each
 * typed store its file and key prefix. Account data has a file of its own, while the player, users
 * network, user profile and post details stores share one file and are kept apart only by their
 * prefixes.
 */
package com.veldevex.bullhorn.data.local

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.veldevex.bullhorn.data.local.store.PlayerStore
import com.veldevex.bullhorn.data.local.store.PostDetailsStore
import com.veldevex.bullhorn.data.local.store.UserProfileStore
import com.veldevex.bullhorn.data.local.store.UsersNetworkStore
import com.veldevex.bullhorn.data.local.store.account.AccountStore

class AppLocalStorage(context: Context) {

    private val accountPrefs: SharedPreferences =
        context.getSharedPreferences(PREFS_ACCOUNT, MODE_PRIVATE)
    private val appPrefs: SharedPreferences =
        context.getSharedPreferences(PREFS_APP, MODE_PRIVATE)

    val account: AccountStore = AccountStore(accountPrefs)

    val player: PlayerStore = PlayerStore(appPrefs, PREFIX_PLAYER)

    val usersNetwork: UsersNetworkStore = UsersNetworkStore(appPrefs, PREFIX_USERS_NETWORKS)

    val userProfile: UserProfileStore = UserProfileStore(appPrefs, PREFIX_USER_PROFILE)
    val postDetails: PostDetailsStore = PostDetailsStore(appPrefs, PREFIX_POST_DETAILS)

    companion object {
        private const val PREFS_ACCOUNT = "bh_prefs_account"
        private const val PREFS_APP = "bh_prefs_app"

        // Renaming a prefix or a file name moves the keys, so values saved under the old name are
        // no longer read.
        private const val PREFIX_PLAYER = "bh_player"
        private const val PREFIX_USERS_NETWORKS = "bh_users_network"
        private const val PREFIX_USER_PROFILE = "bh_user_profile"
        private const val PREFIX_POST_DETAILS = "bh_post_details"
    }
}
