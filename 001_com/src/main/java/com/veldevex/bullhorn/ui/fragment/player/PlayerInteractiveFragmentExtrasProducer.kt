package com.veldevex.bullhorn.ui.fragment.player

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The producer class that defines how the creation extras are defined for the view model
 *
 * @param extrasProducer the producer of creation extras if initialized explicitly
 * @param ownerDelegate the producer of view model store owner for this view model
 */
internal class PlayerInteractiveFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    /**
     * @return the instance of [CreationExtras] to be used while creating the view model
     */
    override fun invoke(): CreationExtras {
        // Explicit extras win; otherwise the owner's default extras are used if it provides them,
        // and an owner without a default factory gets empty extras rather than failing.
        return extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
