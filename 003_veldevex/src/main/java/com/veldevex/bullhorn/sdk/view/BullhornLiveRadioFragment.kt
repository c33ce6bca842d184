package com.veldevex.bullhorn.sdk.view

import androidx.core.os.bundleOf
import com.veldevex.bullhorn.ui.fragment.radio.RadioFragment

/**
 * Radio tab, built on [RadioFragment].
 *
 * The network arrives via the `networkId` argument.
 */
class BullhornLiveRadioFragment : RadioFragment() {
    companion object {
        fun newInstance(networkId: String): BullhornLiveRadioFragment {
            return BullhornLiveRadioFragment().apply {
                // A freshly created fragment has null arguments, so this networkId bundle always
                // becomes its arguments.
                arguments = arguments ?: bundleOf("networkId" to networkId)
            }
        }
    }
}
