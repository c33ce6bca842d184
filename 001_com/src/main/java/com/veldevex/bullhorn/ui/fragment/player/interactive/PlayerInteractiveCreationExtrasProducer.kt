/*
 * Builds the CreationExtras for ViewModel creation, preferring an explicit producer, then the
 * owner's default extras, then an empty set.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class PlayerInteractiveCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val explicit = extrasProducer?.let { it() }
        // explicit is null only when no producer was passed in.
        if (explicit != null) {
            return explicit
        }
        val owner = ownerDelegate.value
        // Owners without default extras get CreationExtras.Empty, so the caller never receives
        // null.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?:
            CreationExtras.Empty
    }

}
