/*
 * Shows short Snackbar messages, at most one at a time. Each new message dismisses the one held in
 * the shared snackbar field before showing itself. The Activity and resource-id overloads resolve
 * a view and text, then end in the String overload.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

object ToastUtils {
    private var snackbar: Snackbar? = null

    fun showMessage(activity: Activity, @StringRes res: Int) {
        val view = activity.findViewById<View>(android.R.id.content)
        showMessage(view, res)
    }

    fun showMessage(view: View, @StringRes res: Int) {
        val message = view.resources.getString(res)
        showMessage(view, message)
    }

    fun showMessage(view: View, text: String) {
        dismiss()
        snackbar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT).apply {
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // The identity check stops a late dismissal of an older snackbar from clearing
                    // the field that now holds a newer one.
                    if (snackbar === transientBottomBar) snackbar = null
                }
            })
            show()
        }
    }

    private fun dismiss() {
        snackbar?.dismiss()
        snackbar = null
    }
}
