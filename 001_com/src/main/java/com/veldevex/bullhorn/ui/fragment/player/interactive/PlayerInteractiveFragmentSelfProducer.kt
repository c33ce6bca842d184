/*
 * Exposes a fixed fragment as a function that returns that same instance on every call.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive

import androidx.fragment.app.Fragment

class PlayerInteractiveFragmentSelfProducer(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }

}
