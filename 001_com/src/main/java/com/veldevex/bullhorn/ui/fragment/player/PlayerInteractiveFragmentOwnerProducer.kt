package com.veldevex.bullhorn.ui.fragment.player

import androidx.lifecycle.ViewModelStoreOwner

/**
 * The producer class that defines the owner of the view model.
 *
 * @param ownerProducer the producer of view model store owner for this view model
 */
internal class PlayerInteractiveFragmentOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * @return the instance of [ViewModelStoreOwner] to be used while creating
     * the view model
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
