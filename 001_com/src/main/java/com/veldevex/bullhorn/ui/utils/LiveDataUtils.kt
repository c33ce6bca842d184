/*
 * Binds LiveData observers to a fragment's view lifecycle or an activity, exposes a
 * MutableLiveData as a property delegate, and derives LiveData from one or two sources through
 * MediatorLiveData.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/*
    LiveData utils
 */

inline fun <T, LD : LiveData<T>> Fragment.observe(liveData: LD, crossinline block: (T) -> Unit): Observer<T> {
    val wrappedObserver = Observer<T> { block.invoke(it) }
    // Uses the view lifecycle, so call this only once the fragment's view exists; keep the
    // returned observer for removeObserver.
    liveData.observe(viewLifecycleOwner, wrappedObserver)
    return wrappedObserver
}

inline fun <T, LD : LiveData<T>> Fragment.removeObserver(liveData: LD, observer: Observer<T>) {
    liveData.removeObserver(observer)
}

inline fun <T, LD : LiveData<T>> AppCompatActivity.observe(liveData: LD, crossinline block: (T) -> Unit) {
    val wrappedObserver = Observer<T> { block(it) }
    liveData.observe(this, wrappedObserver)
}

fun <T : Any> MutableLiveData<T>.delegate(updateImmediately: Boolean = true): ReadWriteProperty<Any, T> {
    return object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            // Reading before any value is set throws IllegalStateException, as the property type
            // is non-null.
            return value ?: error("")
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            if (updateImmediately) {
                this@delegate.value = value
            } else {
                // postValue delivers later on the main thread, so a read right after may still
                // return the old value.
                postValue(value)
            }
        }
    }
}

fun <T> MediatorLiveData<T>.untilChanged(): MediatorLiveData<T> {
    return Transformations.distinctUntilChanged(this) as MediatorLiveData<T>
}

fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    block: (T?, K?) -> R
): LiveData<R> {
    val liveDataResult = MediatorLiveData<R>()
    liveDataResult.addSource(this) {
        // Either source firing recomputes from both current values, so block gets null for a side
        // without a value yet.
        liveDataResult.value = block.invoke(this.value, liveData.value)
    }
    liveDataResult.addSource(liveData) {
        liveDataResult.value = block.invoke(this.value, liveData.value)
    }
    return liveDataResult
}

fun <T, K> LiveData<T>.mapWithValue(block: (T?) -> K): LiveData<K> {
    val mediatorLiveData = MediatorLiveData<K>()
    // Seeding now gives readers a value before anyone observes; block may run again once the
    // mediator becomes active.
    mediatorLiveData.value = block(value)
    mediatorLiveData.addSource(this) {
        mediatorLiveData.value = block(value)
    }
    return mediatorLiveData
}
