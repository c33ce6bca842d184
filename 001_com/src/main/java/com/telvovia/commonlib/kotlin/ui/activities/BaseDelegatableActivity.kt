/*
 * Base activity that forwards its framework callbacks to an optional ActivityDelegate typed to the
 * concrete subclass. T is the subclass itself, so the delegate receives a correctly typed
 * activity. Most callbacks call super first and then the delegate; dispatchTouchEvent does it the
 * other way round.
 */
package com.telvovia.commonlib.kotlin.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import com.telvovia.commonlib.ui.activities.BaseActivity

abstract class BaseDelegatableActivity<T: BaseDelegatableActivity<T>> : BaseActivity() {

    /**
     * Null by default, so every forward is skipped. Subclasses override this to supply a delegate.
     */
    protected open val delegate: ActivityDelegate<T>? = null


    /**
     * Valid only when T is the subclass's own type, as the generic bound intends. Otherwise a
     * later use of the value fails with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    private val self get() = this as T


    /////////////////////////////////////////////////////////////////////////
    // Activity callbacks
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is attached to the delegate only after the framework's own creation work
        // has run.
        delegate?.handleOnActivityCreate(self, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delegate reads isChangingConfigurations here to decide whether to keep its tasks.
        delegate?.handleOnActivityDestroy(self)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        delegate?.handleOnActivityNewIntent(self, intent)
    }

    override fun onPause() {
        super.onPause()
        delegate?.handleOnActivityPause(self)
    }

    override fun onResume() {
        super.onResume()
        delegate?.handleOnActivityResume(self)
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        delegate?.handleOnActivitySaveInstanceState(self, state)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        delegate?.handleOnActivityRestoreInstanceState(self, savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        delegate?.handleOnActivityResult(self, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not forwarded, so the delegate sees only the request code and the
        // permission names.
        delegate?.handleOnActivityRequestPermissionsResult(self, requestCode, permissions)
    }

    override fun onBackPressed() {
        // super runs first, so by the time the delegate is told, the default back handling may
        // already be finishing the activity.
        super.onBackPressed()
        delegate?.handleOnActivityBackPressed(self)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The delegate sees the event before the view hierarchy does. It cannot consume the event,
        // because the return value comes only from super.
        delegate?.handleOnActivityDispatchTouchEvent(self, event)
        return super.dispatchTouchEvent(event)
    }
}
