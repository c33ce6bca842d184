package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

import com.veldevex.bullhorn.di.ServiceLocator

object RadioCallbackFactory {

    /**
     * Each call builds a new RadioCallbackImpl for this activity, wired to the repositories from
     * ServiceLocator.
     */
    fun create(activity: FragmentActivity): RadioCallback {
        return RadioCallbackImpl(
            activity = activity,
            playerRepository = ServiceLocator.playerRepository,
            statusRepository = ServiceLocator.statusRepository
        )
    }

}
