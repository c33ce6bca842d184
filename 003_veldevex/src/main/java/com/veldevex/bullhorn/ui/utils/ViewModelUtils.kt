package com.veldevex.bullhorn.ui.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Lazily obtains view model of activity, created by [creator] when it is given.
 */
inline fun <reified T : ViewModel> FragmentActivity.viewModel(noinline creator: (() -> T)? = null): Lazy<T> = lazy {
    // Resolved on first access; the provider calls the factory, and so creator, only when the
    // store has no T yet.
    if (creator == null) ViewModelProvider(this).get(T::class.java)
    else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}

/**
 * Lazily obtains view model of fragment, created by [creator] when it is given.
 */
inline fun <reified T : ViewModel> Fragment.viewModel(noinline creator: (() -> T)? = null): Lazy<T> = lazy {
    // Scoped to the fragment, so it is not shared with an activity view model of the same type.
    if (creator == null) ViewModelProvider(this).get(T::class.java)
    else ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)
}
