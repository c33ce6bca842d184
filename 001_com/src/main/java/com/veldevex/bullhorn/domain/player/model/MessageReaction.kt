/*
 * Maps each reaction to a numeric id, a string key and a drawable icon, with lookup by key done
 * through the companion object.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.R

enum class MessageReaction(val id: Int, val key: String, val iconResId: Int) {
    Like(0, "like", R.drawable.ic_reaction_like),
    Heart(1, "heart", R.drawable.ic_reaction_heart),
    Laughing(2, "laughing", R.drawable.ic_reaction_laughing),
    Cry(3, "cry", R.drawable.ic_reaction_cry),
    Shocked(4, "shocked", R.drawable.ic_reaction_shoked),
    Celebration(5, "celebration", R.drawable.ic_reaction_celebretion),
    Happy(6, "happy", R.drawable.ic_reaction_happy),
    Dislike(7, "dislike", R.drawable.ic_reaction_dislike),
    Rock(8, "rock", R.drawable.ic_reaction_rock),
    Facepalm(9, "facepalm", R.drawable.ic_reaction_facepalm),
    Highfive(10, "highfive", R.drawable.ic_reaction_highfive),
    Angry(11, "angry", R.drawable.ic_reaction_angree);

    companion object {
        val ALL = entries

        /**
         * Searches the entries one by one and returns null when no reaction has the given key; the
         * match is case-sensitive, so "Like" finds nothing.
         */
        fun find(key: String) = entries.find { it.key == key }
    }
}
