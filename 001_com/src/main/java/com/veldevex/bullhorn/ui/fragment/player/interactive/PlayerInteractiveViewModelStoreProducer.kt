/*
 * Returns the ViewModelStore of the lazily resolved owner, and the first call triggers that
 * resolution.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PlayerInteractiveViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
