/*
 * Models each kind of launch request as a Serializable subclass of a closed set; some cases carry
 * ids that may be null, while the by-name cases require non-null names.
 */
package com.veldevex.bullhorn.domain.common

import java.io.Serializable

/**
 * Indicates the type of launch event from the Intent.
 */
sealed class LaunchEvent : Serializable {
    class Default : LaunchEvent()

    /**
     * postId defaults to null, so OpenPlayer() with no argument is valid.
     */
    class OpenPlayer(val postId: String? = null) : LaunchEvent()

    class OpenUser(val userId: String?) : LaunchEvent()

    class OpenUserByName(val userName: String) : LaunchEvent()

    class OpenPost(val userId: String?, val postId: String?) : LaunchEvent()

    class OpenPostByName(val userName: String, val postName: String) : LaunchEvent()

    class OpenCategoryByName(val categoryName: String) : LaunchEvent()

    companion object {
        const val EXTRA_INTENT = "LAUNCH_EVENT"
    }
}
