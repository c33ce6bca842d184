/*
 * Enumerates twelve message reactions. Each one pairs a numeric id, a string key and a drawable
 * icon. The companion object exposes the full list and a lookup by key.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.R

enum class MessageReaction(
    val id: Int,
    val key: String,
    val iconResId: Int
) {
    /**
     * Ids run from 0 to 11 in declaration order and match each entry's ordinal, but they are set
     * explicitly, so reordering entries changes ordinals without changing ids.
     */
    Like(
        id = 0,
        key = "like",
        iconResId = R.drawable.bh_ic_reaction_like
    ),
    Heart(
        id = 1,
        key = "heart",
        iconResId = R.drawable.bh_ic_reaction_heart
    ),
    Laughing(
        id = 2,
        key = "laughing",
        iconResId = R.drawable.bh_ic_reaction_laughing
    ),
    Cry(
        id = 3,
        key = "cry",
        iconResId = R.drawable.bh_ic_reaction_cry
    ),
    Shocked(
        id = 4,
        key = "shocked",
        iconResId = R.drawable.bh_ic_reaction_shoked
    ),
    Celebration(
        id = 5,
        key = "celebration",
        iconResId = R.drawable.bh_ic_reaction_celebretion
    ),
    Happy(
        id = 6,
        key = "happy",
        iconResId = R.drawable.bh_ic_reaction_happy
    ),
    Dislike(
        id = 7,
        key = "dislike",
        iconResId = R.drawable.bh_ic_reaction_dislike
    ),
    Rock(
        id = 8,
        key = "rock",
        iconResId = R.drawable.bh_ic_reaction_rock
    ),
    Facepalm(
        id = 9,
        key = "facepalm",
        iconResId = R.drawable.bh_ic_reaction_facepalm
    ),
    Highfive(
        id = 10,
        key = "highfive",
        iconResId = R.drawable.bh_ic_reaction_highfive
    ),
    Angry(
        id = 11,
        key = "angry",
        iconResId = R.drawable.bh_ic_reaction_angree
    );

    companion object {
        /**
         * Built once from values(), so it follows declaration order, which here is also ascending
         * id order.
         */
        val ALL = values().toList()

        /**
         * Scans the entries linearly for an exact, case-sensitive key match and returns null when
         * none matches, so find("like") gives Like while find("Like") gives null.
         */
        fun find(key: String): MessageReaction? {
            return values().firstOrNull { it.key == key }
        }
    }
}
