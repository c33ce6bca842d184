/*
 * Lazy ViewModel delegates for activities and fragments. On first access the ViewModel is fetched
 * from the owner's ViewModelProvider. A given creator is wrapped in BaseViewModelFactory;
 * otherwise the default factory is used.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified T : ViewModel> FragmentActivity.viewModel(
    noinline creator: (() -> T)? = null
): Lazy<T> = lazy {
    if (creator == null)
        ViewModelProvider(this).get(T::class.java)
    else
        ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}

/**
 * Scoped to the fragment itself, not its activity.
 */
inline fun <reified T : ViewModel> Fragment.viewModel(
    noinline creator: (() -> T)? = null
): Lazy<T> = lazy {
    if (creator == null)
        ViewModelProvider(this).get(T::class.java)
    else
        ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}
