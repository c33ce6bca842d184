/*
 * Holds a value in LiveData that subclasses load through loadData, keyed by a map of string args.
 * Changing args through setArgs nulls the value and cancels any running refresh.
 * loadAndGetLiveData either loads inline when empty or starts a cancellable background refresh.
 * updateValue writes only changed values, then calls doOnUpdateValue.
 */
package com.veldevex.bullhorn.data.repository.library.controllers.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.domain.library.LibraryRefreshListener
import com.veldevex.bullhorn.utils.matchesMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class LibraryLoadItem<T> {
	/**
	 * SupervisorJob stops one failed refresh from cancelling the scope, and Main.immediate keeps
	 * LiveData writes on the main thread.
	 */
	private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
	protected val liveData: MutableLiveData<T?> = MutableLiveData<T?>(null)
	val currentValue: T?
		get() = liveData.value
	val liveDataView: LiveData<T?>
		get() = liveData

	private var refreshJob: Job? = null

	protected val args: MutableMap<String, String?> = mutableMapOf()
	protected fun initArgs(args: Map<String, String?>?) {
		if (args != null) {
			this.args.clear()
			this.args.putAll(args)
		}
	}

	protected fun initValue(value: T?) {
		if (value != null) {
			liveData.value = value
		}
	}

	@Suppress("unused")
	fun setArg(key: String, value: String?) {
		val newArgs = mutableMapOf<String, String?>().apply {
			putAll(args)
			put(key, value)
		}

		setArgs(newArgs as Map<String, String?>)
	}

	fun setArgs(args: Map<String, String?>) {
		if (!this.args.matchesMap(args)) {
			this.args.clear()
			this.args.putAll(args)

			resetData()
		}
	}

	@Suppress("unused")
	protected fun getArg(key: String): String? = args[key]

	suspend fun loadAndGetLiveData(
		refresh: Boolean = true,
		refreshListener: LibraryRefreshListener? = null
	): LiveData<T?> {
		// A null value means nothing is loaded yet, so the caller waits; otherwise it gets the
		// cached value while the refresh runs in the background.
		if (liveData.value == null) {
			load()
		} else if (refresh) {
			refresh(refreshListener)
		}

		return liveData
	}

	fun refresh(refreshListener: LibraryRefreshListener? = null) {
		// Cancelling first means a slower earlier refresh cannot overwrite a newer result.
		refreshJob?.cancel()
		refreshJob =
			scope.launch {
				loadData()
					.also { o ->
						if (o.isSuccess) {
							updateValue(o.getOrNull())
							refreshListener?.onSuccess()
						}

						o.exceptionOrNull()?.let { e ->
							refreshListener?.onFailed(e)
						}
					}
			}
	}

	fun clearAndReset() {
		reset()

		args.clear()
		resetData()
	}

	fun reset() {
		refreshJob?.cancel()
	}

	/**
	 * This runs in the caller's coroutine, not the scope, so reset cannot cancel it, and LiveData
	 * requires its value write on the main thread.
	 */
	suspend fun load(): Result<T?> =
		loadData()
			.also { o ->
				if (o.isSuccess) {
					updateValue(o.getOrNull())
				}
			}

	protected fun resetData() {
		// A refresh started under the previous args must not install its result.
		refreshJob?.cancel()
		updateValue(null)
	}

	protected fun updateValue(value: T?) {
		// Values compared equal are skipped, so resetting an already null value neither writes nor
		// calls doOnUpdateValue.
		if (liveData.value != value) {
			liveData.value = value

			doOnUpdateValue(value)
		}
	}

	protected open fun doOnUpdateValue(value: T?) {

	}

	protected abstract suspend fun loadData(): Result<T?>
}
