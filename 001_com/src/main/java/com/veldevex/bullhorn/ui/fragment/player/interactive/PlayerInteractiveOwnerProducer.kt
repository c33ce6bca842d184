/*
 * Forwards each call to the wrapped owner producer without caching, so every invocation runs it
 * again.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive

import androidx.lifecycle.ViewModelStoreOwner

class PlayerInteractiveOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }

}
