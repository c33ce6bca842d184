/*
 * Extension helpers that tie LiveData observers to a fragment's view or to an activity, turn a
 * MutableLiveData into a property delegate, and derive new LiveData through MediatorLiveData.
 */
package com.veldevex.bullhorn.ui.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Observes through viewLifecycleOwner, so the observer ends when the view is destroyed; keep the
 * returned observer to pass to removeObserver.
 */
inline fun <T, LD: LiveData<T>> Fragment.observe(liveData: LD, crossinline block: (T) -> Unit): Observer<T> {
    val observer = Observer<T> { block(it) }
    liveData.observe(viewLifecycleOwner, observer)
    return observer
}

inline fun <T, LD: LiveData<T>> Fragment.removeObserver(liveData: LD, observer: Observer<T>) {
    liveData.removeObserver(observer)
}

inline fun <reified T, LD: LiveData<T>> AppCompatActivity.observe(liveData: LD, crossinline block: (T) -> Unit) {
    liveData.observe(this, Observer { block(it) })
}

fun <T : Any> MutableLiveData<T>.delegate(updateImmediately: Boolean = true) = object : ReadWriteProperty<Any, T> {

    // setValue applies at once on the main thread; postValue works from any thread but lands
    // later, so a read right after it may be stale.
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        if (updateImmediately) {
            this@delegate.value = value
        } else {
            this@delegate.postValue(value)
        }
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // Throws IllegalStateException if no value was ever set.
        return this@delegate.value ?: error("")
    }

}

fun <T> MediatorLiveData<T>.untilChanged(): LiveData<T> {
    return this.distinctUntilChanged()
}

fun <T, K, R> LiveData<T>.combineWith(liveData: LiveData<K>, block: (T?, K?) -> R): LiveData<R> {

    val result = MediatorLiveData<R>()

    // A change on either side recomputes from both current values; a side that never emitted is
    // passed as null.
    result.addSource(this) { result.value = block(this.value, liveData.value) }
    result.addSource(liveData) { result.value = block(this.value, liveData.value) }

    return result

}

fun <T, K> LiveData<T>.mapWithValue(block: (T?) -> K): LiveData<K> {
    val liveData = MediatorLiveData<K>()

    liveData.value = block(this.value)

    liveData.addSource(this) {
        liveData.value = block(this.value)
    }

    return liveData
}
