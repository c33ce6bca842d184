/*
 * Serializable launch instructions passed as an intent extra: a plain launch, or opening the
 * player for an optional post id.
 */
package com.veldevex.bullhorn.notifications.model

import java.io.Serializable

sealed class LaunchEvent : Serializable {
    object Default : LaunchEvent()
    @Suppress("WeakerAccess")
    class OpenPlayer(val postId: String?) : LaunchEvent()

    companion object {
        const val EXTRA_INTENT = "LAUNCH_EVENT"
    }
}
