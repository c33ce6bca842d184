/*
 * Declares four argument-free navigation destinations for the player screens, each serializable
 * and parcelable so it can be passed through bundles.
 */
package com.veldevex.bullhorn.ui.player.navigation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

object PlayerRoutes {
    /**
     * Being plain classes, two instances never compare equal.
     */
    @Serializable
    @Parcelize
    class Player : Parcelable

    @Serializable
    @Parcelize
    class PlayerChat : Parcelable

    @Serializable
    @Parcelize
    class PlayerQuestions : Parcelable

    @Serializable
    @Parcelize
    class PlayerPlaylist : Parcelable
}
