/*
 * Registers four player screens in a navigation graph, each keyed by a route type from
 * PlayerRoutes, so navigating to that route shows the paired fragment.
 */
package com.veldevex.bullhorn.ui.player.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import com.veldevex.bullhorn.ui.player.fragment.chat.PlayerChatFullscreenFragment
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerFragment
import com.veldevex.bullhorn.ui.player.fragment.playlist.PlayerPlaylistFragment
import com.veldevex.bullhorn.ui.player.fragment.questions.PlayerQuestionsFullscreenFragment

internal fun NavGraphBuilder.playerNavigation() {
    // Each fragment<F, R>() call maps route type R to fragment F. No start destination is set
    // here.
    fragment<PlayerFragment, PlayerRoutes.Player>()
    fragment<PlayerChatFullscreenFragment, PlayerRoutes.PlayerChat>()
    fragment<PlayerQuestionsFullscreenFragment, PlayerRoutes.PlayerQuestions>()
    fragment<PlayerPlaylistFragment, PlayerRoutes.PlayerPlaylist>()
}
