/*
 * Opens three private SharedPreferences files and builds the typed stores that read and write
 * them. Account and transcript data each get their own file. The common, player, auto, tracker and
 * library stores all share the app file and are kept apart only by their key prefixes.
 */
package com.veldevex.bullhorn.data.local

import android.content.Context

import com.veldevex.bullhorn.data.local.store.AutoStore
import com.veldevex.bullhorn.data.local.store.CommonStore
import com.veldevex.bullhorn.data.local.store.LibraryStore
import com.veldevex.bullhorn.data.local.store.PlayerStore
import com.veldevex.bullhorn.data.local.store.TrackerStore
import com.veldevex.bullhorn.data.local.store.TranscriptStore
import com.veldevex.bullhorn.data.local.store.account.AccountStore

class AppLocalStorage(context: Context) {
    private val accountPrefs = context.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE)
    private val appPrefs = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)
    private val transcriptPrefs = context.getSharedPreferences(PREFS_TRANSCRIPT, Context.MODE_PRIVATE)

    /**
     * The account store has its own file, so it takes no prefix.
     */
    val account = AccountStore(accountPrefs)
    /**
     * These five stores share appPrefs, so each prefix must stay distinct, or their keys could
     * collide.
     */
    val common = CommonStore(appPrefs, PREFIX_COMMON)
    val player = PlayerStore(appPrefs, PREFIX_PLAYER)
    val auto = AutoStore(appPrefs, PREFIX_AUTO)
    val tracker = TrackerStore(appPrefs, PREFIX_TRACKER)
    val library = LibraryStore(appPrefs, PREFIX_LIBRARY)
    /**
     * No prefix is passed here, so BaseStore's empty default applies.
     */
    val transcript = TranscriptStore(transcriptPrefs)

    companion object {
        // Renaming a file constant points the stores at a new, empty file.
        private const val PREFS_ACCOUNT = "bh_prefs_account"
        private const val PREFS_APP = "bh_prefs_app"
        private const val PREFS_TRANSCRIPT = "bh_prefs_transcript"

        // Changing a prefix leaves values saved under the old one unreachable.
        private const val PREFIX_COMMON = "bh_common"
        private const val PREFIX_PLAYER = "bh_player"
        private const val PREFIX_AUTO = "bh_auto"
        private const val PREFIX_TRACKER = "bh_tracker"
        private const val PREFIX_LIBRARY = "bh_library"
    }
}
