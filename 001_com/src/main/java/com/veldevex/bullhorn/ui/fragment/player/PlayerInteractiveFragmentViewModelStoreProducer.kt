package com.veldevex.bullhorn.ui.fragment.player

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The producer class that defines the storage access for the view model
 * @param ownerDelegate the producer of view model store owner for this view model
 */
internal class PlayerInteractiveFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * @return the instance of [ViewModelStore] to be used while creating the view model
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
