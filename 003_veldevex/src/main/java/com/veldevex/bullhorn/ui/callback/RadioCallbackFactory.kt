/*
 * Builds a RadioCallback for an activity by wiring a RadioCallbackImpl to the player and status
 * repositories held by ServiceLocator.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.ui.base.BaseActivity

object RadioCallbackFactory {

    fun create(activity: BaseActivity): RadioCallback {
        return RadioCallbackImpl(
            activity = activity,
            playerRepository = ServiceLocator.playerRepository,
            statusRepository = ServiceLocator.statusRepository
        )
    }

}
