package com.veldevex.bullhorn.sdk.view

import androidx.core.os.bundleOf
import com.veldevex.bullhorn.ui.fragment.explore.ExploreFragment

/**
 * Search tab, built on [ExploreFragment].
 *
 * The network arrives via the `networkId` argument.
 */
class BullhornSearchFragment : ExploreFragment() {
    companion object {
        fun newInstance(networkId: String): BullhornSearchFragment {
            return BullhornSearchFragment().apply {
                // A new instance starts without arguments, so the elvis always stores the
                // networkId bundle here.
                arguments = arguments ?: bundleOf("networkId" to networkId)
            }
        }
    }
}
