/*
 * Returns a UserCallbackImpl bound to the given activity as a UserCallback.
 */
package com.veldevex.bullhorn.ui.callback

import androidx.fragment.app.FragmentActivity

object UserCallbackFactory {

    fun create(activity: FragmentActivity): UserCallback {
        return UserCallbackImpl(activity)
    }
}
