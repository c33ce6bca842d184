/*
 * Forwards an Activity's lifecycle callbacks to overridable hooks and keeps background coroutines
 * that can outlive configuration-change recreation. The host activity calls handleOnActivityCreate
 * first, which attaches it; later handle* calls reach the hooks only when they come from that same
 * attached instance. AsyncTasks hands out one AsyncTask per string key, and each task runs at most
 * one job at a time on the main thread. Tasks are stopped only when the attached activity is
 * destroyed for good, not when it is recreated. Content is a separate helper that tracks which
 * activity it is bound to.
 */
package com.telvovia.commonlib.kotlin.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// ActivityDelegate
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

open class ActivityDelegate<T : Activity> {

    /**
     * A weak reference, so the delegate never keeps a destroyed activity in memory.
     */
    private var _activity: WeakReference<T>? = null
    /**
     * The scope runs on the main thread and belongs to the delegate, not to any one activity, so
     * jobs keep running while an activity is being recreated.
     */
    private val _coroutineScope = CoroutineScope(Dispatchers.Main)
    private val _asyncTasks = AsyncTasks(_coroutineScope)


    /////////////////////////////////////////////////////////////////////////
    // Public properties
    //

    val activity: T? get() = _activity?.get()
    val coroutineScope get() = _coroutineScope


    /////////////////////////////////////////////////////////////////////////
    // Protected properties
    //

    protected val asyncTasks get() = _asyncTasks


    /////////////////////////////////////////////////////////////////////////
    // Public
    //

    fun handleOnActivityCreate(activity: T, savedInstanceState: Bundle?) {
        // A previous instance is still attached, for example when the new instance is created
        // before the old one is destroyed. Its teardown is treated as a recreation, so running
        // tasks are kept.
        if (this.activity != null) {
            onActivityDestroy(true)
        }

        _activity = WeakReference(activity)

        onActivityCreate(savedInstanceState)
    }

    fun handleOnActivityDestroy(activity: T) {
        // Ignores a late destroy from an instance that has already been replaced.
        if (this.activity == activity) {
            // True during rotation and other configuration changes, when the system is about to
            // create a new instance.
            val isRecreationScheduled = activity.isChangingConfigurations

            onActivityDestroy(isRecreationScheduled)

            if (!isRecreationScheduled) {
                // The activity is going away for good, so pending work is cancelled and the task
                // map is emptied.
                asyncTasks.stopAllTasks()
            }

            _activity = null
        }
    }

    fun handleOnActivityNewIntent(activity: T, intent: Intent?) {
        // Each forwarder uses the same identity check, so callbacks from a stale instance are
        // dropped.
        if (this.activity == activity) {
            onActivityNewIntent(intent)
        }
    }

    fun handleOnActivityPause(activity: T) {
        if (this.activity == activity) {
            onActivityPause()
        }
    }

    fun handleOnActivityResume(activity: T) {
        if (this.activity == activity) {
            onActivityResume()
        }
    }

    fun handleOnActivitySaveInstanceState(activity: T, outState: Bundle?) {
        if (this.activity == activity) {
            onActivitySaveInstanceState(outState)
        }
    }

    fun handleOnActivityRestoreInstanceState(activity: T, savedInstanceState: Bundle?) {
        if (this.activity == activity) {
            onActivityRestoreInstanceState(savedInstanceState)
        }
    }

    fun handleOnActivityResult(activity: T, requestCode: Int, resultCode: Int, data: Intent?) {
        if (this.activity == activity) {
            onActivityResult(requestCode, resultCode, data)
        }
    }

    fun handleOnActivityRequestPermissionsResult(
        activity: T,
        requestCode: Int,
        permissions: Array<out String>
    ) {
        if (this.activity == activity) {
            onActivityRequestPermissionsResult(requestCode, permissions)
        }
    }

    fun handleOnActivityBackPressed(activity: T) {
        if (this.activity == activity) {
            onActivityBackPressed()
        }
    }

    fun handleOnActivityDispatchTouchEvent(activity: T, event: MotionEvent?) {
        if (this.activity == activity) {
            onActivityDispatchTouchEvent(event)
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // Protected
    //

    protected open fun onActivityCreate(savedInstanceState: Bundle?) {}

    protected open fun onActivityDestroy(isRecreationScheduled: Boolean) {}

    protected open fun onActivityNewIntent(intent: Intent?) {}

    protected open fun onActivityPause() {}

    protected open fun onActivityResume() {}

    protected open fun onActivitySaveInstanceState(outState: Bundle?) {}

    protected open fun onActivityRestoreInstanceState(savedInstanceState: Bundle?) {}

    protected open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    protected open fun onActivityRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>
    ) {
    }

    protected open fun onActivityBackPressed() {}

    protected open fun onActivityDispatchTouchEvent(event: MotionEvent?) {}


    /////////////////////////////////////////////////////////////////////////
    // AsyncTasks
    //

    class AsyncTasks(private val scope: CoroutineScope) {

        /**
         * Keyed tasks. An entry stays in the map after its job finishes and is removed only by
         * stopAllTasks.
         */
        private val map = HashMap<String, AsyncTask>()

        /**
         * Creates the task lazily, so repeated calls with the same key return the same AsyncTask.
         */
        fun get(key: String): AsyncTask {
            var task = map[key]
            if (task == null) {
                task = AsyncTask(scope)
                map[key] = task
            }
            return task
        }

        fun hasActiveTask(): Boolean {
            // True while any task still holds a job, as defined by AsyncTask.isActive.
            return map.values.any { it.isActive }
        }

        fun stopAllTasks() {
            map.values.forEach { it.stop() }
            map.clear()
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // AsyncTask
    //

    class AsyncTask(private val scope: CoroutineScope) {

        private var _job: Job? = null

        val job get() = _job

        /**
         * This is about holding a job reference, not Job.isActive. It becomes false when stop()
         * runs or when the job clears itself near its end.
         */
        val isActive get() = (_job != null)

        fun start(
            block: suspend () -> Unit,
            before: (() -> Unit)? = null,
            after: (() -> Unit)? = null
        ): Job {
            // If a job is already running, the call does nothing and returns that job. The new
            // block, before and after are not run.
            if (_job == null) {
                _job = scope.launch(Dispatchers.Main) {
                    before?.invoke()

                    // Exceptions thrown by the block are swallowed so that "after" still runs
                    try {
                        block.invoke()
                    } catch (e: CancellationException) {
                        // A cancellation is rethrown, so a cancelled job skips after and ends as
                        // cancelled.
                        throw e
                    } catch (e: java.lang.Exception) {
                    }

                    // The slot is cleared only if it still holds this coroutine. If stop() and a
                    // new start() happened while this block was still finishing, the newer job is
                    // left in place.
                    if (_job == coroutineContext[Job]) {
                        _job = null
                    }

                    // Runs after the slot is cleared, so after can call start again and launch a
                    // fresh job.
                    after?.invoke()
                }
            }

            // Safe to unwrap because launch returns before the Main dispatcher runs the body, so
            // _job is set here.
            return _job!!
        }

        fun stop() {
            if (_job != null) {
                // Cancellation is cooperative, so the block may keep running until its next
                // suspension point.
                _job!!.cancel()
                _job = null
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////
    // Content
    //

    abstract class Content<T : Activity> {

        private var _boundActivity: WeakReference<T>? = null


        /////////////////////////////////////////////////////////////////////////
        // Public Properties
        //

        val boundActivity: T? get() = _boundActivity?.get()


        /////////////////////////////////////////////////////////////////////////
        // Public
        //

        fun bind(activity: T) {
            // Binding the activity that is already bound does nothing.
            if (this._boundActivity?.get() != activity) {
                // Called even on the first bind, when no activity was bound before.
                onActivityUnbound()
                this._boundActivity = WeakReference(activity)
                onActivityBound()
            }
        }

        fun unbind() {
            // Drops the reference without calling onActivityUnbound.
            this._boundActivity = null
        }


        /////////////////////////////////////////////////////////////////////////
        // Protected
        //

        protected abstract fun onActivityBound()

        protected abstract fun onActivityUnbound()
    }
}
