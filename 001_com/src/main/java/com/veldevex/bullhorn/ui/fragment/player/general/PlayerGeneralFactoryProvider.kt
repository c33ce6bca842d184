/*
 * Hands out the shared PlayerViewModel.Factory as a no-argument function wherever a factory
 * producer is expected.
 */
package com.veldevex.bullhorn.ui.fragment.player.general

import androidx.lifecycle.ViewModelProvider
import com.veldevex.bullhorn.ui.fragment.player.PlayerViewModel

internal object PlayerGeneralFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return PlayerViewModel.Factory
    }

}
