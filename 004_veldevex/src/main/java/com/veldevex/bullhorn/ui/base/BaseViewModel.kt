/*
 * Subclasses publish events with E.post(), a main-thread setValue, and observers read them through
 * read-only viewEvents.
 */
package com.veldevex.bullhorn.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veldevex.bullhorn.ui.fragment.base.SingleLiveEvent

abstract class BaseViewModel<E : Any> : ViewModel() {

    private val _viewEvents = SingleLiveEvent<E>()
    val viewEvents: LiveData<E> = _viewEvents

    protected fun E.post() {
        _viewEvents.value = this
    }
}
