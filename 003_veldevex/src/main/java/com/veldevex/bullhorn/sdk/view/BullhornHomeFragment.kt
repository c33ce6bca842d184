package com.veldevex.bullhorn.sdk.view

import androidx.core.os.bundleOf
import com.veldevex.bullhorn.ui.fragment.feed.FeedFragment

/**
 * Home tab, built on [FeedFragment].
 *
 * The network arrives via the `networkId` argument, which is also passed
 * as the live network.
 */
class BullhornHomeFragment : FeedFragment() {
    companion object {
        fun newInstance(networkId: String): BullhornHomeFragment {
            return BullhornHomeFragment().apply {
                // A newly built fragment has no arguments, so this bundle is always used.
                // networkId fills both keys.
                arguments = arguments ?: bundleOf(
                    "networkId" to networkId,
                    EXTRA_HOME_NETWORK to networkId
                )
            }
        }

        private const val EXTRA_HOME_NETWORK = "liveNetworkId"
    }
}
