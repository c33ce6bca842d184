/*
 * Lets player screens close the whole activity that hosts them.
 */
package com.veldevex.bullhorn.ui.player.fragment

import com.veldevex.bullhorn.ui.base.BaseFragment

internal abstract class BasePlayerFragment: BaseFragment() {

    protected fun closePlayerScreen() {
        requireActivity().finish()
    }

}
