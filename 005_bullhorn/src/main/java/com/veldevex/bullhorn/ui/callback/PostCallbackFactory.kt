/*
 * Builds a PostCallbackImpl bound to the given activity, with its four repositories taken from
 * ServiceLocator; each call makes a new instance.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity
import com.veldevex.bullhorn.di.ServiceLocator

object PostCallbackFactory {

    fun create(activity: FragmentActivity): PostCallback {
        return PostCallbackImpl(
            activity,
            ServiceLocator.postRepository,
            ServiceLocator.playerRepository,
            ServiceLocator.downloadRepository,
            ServiceLocator.connectivityRepository
        )
    }
}
