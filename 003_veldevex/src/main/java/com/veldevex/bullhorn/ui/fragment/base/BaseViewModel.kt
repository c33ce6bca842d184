/*
 * Lets view models emit one-off events of type E through a SingleLiveEvent that is exposed as
 * read-only LiveData.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel<E : Any>: ViewModel() {

    private val _viewEvents = SingleLiveEvent<E>()
    val viewEvents: LiveData<E>
        get() = _viewEvents

    protected fun E.post() {
        _viewEvents.value = this
    }
}
