/*
 * Opens two private SharedPreferences files and passes them to the feature stores. Five stores
 * share the app file and each gets its own prefix, while transcripts use a separate file. Every
 * store is built once in the constructor, so holders of this object share the same store
 * instances.
 */
package com.veldevex.bullhorn.data.local

import android.content.Context
import com.veldevex.bullhorn.data.local.store.CommonStore
import com.veldevex.bullhorn.data.local.store.ConfigStore
import com.veldevex.bullhorn.data.local.store.LibraryStore
import com.veldevex.bullhorn.data.local.store.PlayerStore
import com.veldevex.bullhorn.data.local.store.TrackerStore
import com.veldevex.bullhorn.data.local.store.TranscriptStore

class AppLocalStorage(context: Context) {

    companion object {
        private const val PREFS_APP = "bh_app_prefs"
        private const val PREFS_TRANSCRIPT = "bh_transcript_prefs"

        private const val PREFIX_COMMON = "bh_common"
        private const val PREFIX_CONFIG = "bh_config"
        private const val PREFIX_PLAYER = "bh_player"
        private const val PREFIX_TRACKER = "bh_tracker"
        private const val PREFIX_LIBRARY = "bh_library"
    }

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private val appPrefs = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)

    /**
     * A separate file keeps transcript data apart from the keys in the shared app file.
     */
    private val transcriptPrefs =
        context.getSharedPreferences(PREFS_TRANSCRIPT, Context.MODE_PRIVATE)

    val common: CommonStore = CommonStore(appPrefs, PREFIX_COMMON)
    val config: ConfigStore = ConfigStore(appPrefs, PREFIX_CONFIG)
    val player: PlayerStore = PlayerStore(appPrefs, PREFIX_PLAYER)
    val tracker: TrackerStore = TrackerStore(appPrefs, PREFIX_TRACKER)
    val library: LibraryStore = LibraryStore(appPrefs, PREFIX_LIBRARY)
    /**
     * TranscriptStore takes no prefix because it owns its file.
     */
    val transcript: TranscriptStore = TranscriptStore(transcriptPrefs)

}
