/*
 * Builds the player screen's display model from a post, the player's update state and a bulletin.
 * If the post or the player state is null, the result is None. Otherwise the post's media type
 * picks Recording, Scheduled or Interactive. The bulletin-derived parts (pre-show events, tile,
 * question and empty spaces) are filled only while the player state is active. They are looked up
 * at the player's current position, so they follow playback.
 */
package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutContentType
import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState
import com.veldevex.bullhorn.domain.player.model.isActive
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostMediaType

import kotlin.jvm.functions.Function4

/**
 * Combines [Post], [PlayerUpdateState] and [Bulletin] to one structure [PlayerDisplayUi]
 */
internal object PlayerDisplayCombiner :
    Function4<PlayerDisplayUi, Post?, PlayerUpdateState?, Bulletin?, PlayerDisplayUi> {

    override fun invoke(
        oldValue: PlayerDisplayUi,
        post: Post?,
        player: PlayerUpdateState?,
        bulletin: Bulletin?
    ): PlayerDisplayUi =
        if (post != null && player != null) {
            val imageUrl = post.user.profilePictureBig

            val isActive = player.state.isActive()

            when (post.mediaType) {
                PostMediaType.Recording -> PlayerDisplayUi.Recording(
                    pictureUrl = imageUrl,
                    hasVideo = player.hasVideo,
                )
                PostMediaType.Schedule -> PlayerDisplayUi.Scheduled(
                    pictureUrl = imageUrl,
                    events = if (isActive) {
                        // A missing bulletin gives the same empty list as an inactive player.
                        bulletin?.getPreShowEvents() ?: emptyList()
                    } else {
                        emptyList()
                    }
                )

                // Live posts share the Interactive model with Interactive posts, so both get tile,
                // question and empty spaces.
                PostMediaType.Interactive,
                PostMediaType.Live -> PlayerDisplayUi.Interactive(
                    pictureUrl = imageUrl,
                    hasVideo = player.hasVideo,
                    tile = if (isActive) {
                        // Any null along the chain (no bulletin, no event at this position or no
                        // tile) yields a null tile.
                        bulletin?.getTimelineEvent(player.position)?.tile?.requiredValue()
                    } else {
                        null
                    },
                    question = if (isActive) {
                        bulletin?.questions?.getShownQuestion(player.position)
                    } else {
                        null
                    },
                    emptySpaces = if (isActive) {
                        // Takes the layout event at the current position, its layout for false,
                        // and the empty spaces of its ComposedVideo content; a miss at any step
                        // gives null.
                        bulletin?.getLayoutEvent(player.position)
                            ?.getLayout(false)
                            ?.getContent(BulletinLayoutContentType.ComposedVideo)
                            ?.emptySpaces
                    } else {
                        null
                    },
                )
            }
        } else {
            // Returned whenever the post or the player state is null, whatever the bulletin holds.
            PlayerDisplayUi.None()
        }
}
