/*
 * Groups the app's key-value persistence into per-feature stores over two SharedPreferences files.
 * The common, player, tracker and library stores share one file, and the transcript store uses a
 * second file of its own.
 */
package com.veldevex.bullhorn.data.local

import android.content.Context
import android.content.SharedPreferences
import com.veldevex.bullhorn.data.local.store.CommonStore
import com.veldevex.bullhorn.data.local.store.LibraryStore
import com.veldevex.bullhorn.data.local.store.PlayerStore
import com.veldevex.bullhorn.data.local.store.TrackerStore
import com.veldevex.bullhorn.data.local.store.TranscriptStore

class AppLocalStorage(context: Context) {

    companion object {
        private const val PREFS_APP = "bh_app_prefs"
        private const val PREFS_TRANSCRIPT = "bh_transcript_prefs"
        private const val PREFIX_COMMON = "bh_common"
        private const val PREFIX_PLAYER = "bh_player"
        private const val PREFIX_TRACKER = "bh_tracker"
        private const val PREFIX_LIBRARY = "bh_library"
    }

    private val appPrefs = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)
    private val transcriptPrefs = context.getSharedPreferences(PREFS_TRANSCRIPT, Context.MODE_PRIVATE)

    /**
     * Prefixes must stay distinct, because stores on appPrefs with the same prefix would read and
     * overwrite each other's keys. For example, first_launch here becomes bh_common_first_launch.
     */
    val common = CommonStore(appPrefs, PREFIX_COMMON)
    val player = PlayerStore(appPrefs, PREFIX_PLAYER)
    val tracker = TrackerStore(appPrefs, PREFIX_TRACKER)
    val library = LibraryStore(appPrefs, PREFIX_LIBRARY)
    val transcript = TranscriptStore(transcriptPrefs)
}
