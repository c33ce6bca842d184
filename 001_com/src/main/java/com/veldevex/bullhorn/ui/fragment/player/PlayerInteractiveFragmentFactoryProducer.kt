package com.veldevex.bullhorn.ui.fragment.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The producer class that defines how the view model factory is defined for the view model
 * @param fragment the fragment that is responsible for creating the view model
 * @param ownerDelegate the producer of view model store owner for this view model
 */
internal class PlayerInteractiveFragmentFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    /**
     * @return the instance of [ViewModelProvider.Factory] to be used while creating
     * the view model
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Reading the lazy owner here, not at construction, defers resolving the owner until the
        // view model is first requested.
        val owner = ownerDelegate.value
        // An owner that supplies its own default factory is preferred; any other owner falls back
        // to the fragment's factory, so a factory is always returned.
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
