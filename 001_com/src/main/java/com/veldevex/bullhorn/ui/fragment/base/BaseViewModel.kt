/*
 * Gives view models an event stream: subclasses call post() on an event, and fragments observe
 * viewEvents.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel<E : Any> : ViewModel() {

    private val _viewEvents = SingleLiveEvent<E>()
    val viewEvents: LiveData<E> = _viewEvents

    protected fun E.post() {
        // postValue may be called from any thread and delivers to observers on the main thread.
        _viewEvents.postValue(this)
    }
}
