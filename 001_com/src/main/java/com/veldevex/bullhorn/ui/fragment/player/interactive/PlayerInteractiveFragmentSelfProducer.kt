package com.veldevex.bullhorn.ui.fragment.player.interactive

import androidx.fragment.app.Fragment

/**
 * Returns the fragment it was built with, so it can serve as an owner producer.
 */
class PlayerInteractiveFragmentSelfProducer(
    private val thisViewModels: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment {
        return thisViewModels
    }

}
