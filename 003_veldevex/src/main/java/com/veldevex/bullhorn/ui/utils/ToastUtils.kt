/*
 * Shows a short message as a Snackbar at the top of an activity's content view, keeping at most
 * one bar in the shared field. The public overloads resolve the text and top offset; the private
 * one dismisses the old bar, then builds, styles and stores the new one.
 */
package com.veldevex.bullhorn.ui.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.google.android.material.snackbar.Snackbar

/**
 * The object keeps the visible Snackbar, which references a view of the activity.
 */
@SuppressLint("StaticFieldLeak")
object ToastUtils {
    fun showMessage(activity: Activity, @StringRes res: Int) {
        showMessage(activity, activity.resources.getString(res))
    }

    fun showMessage(activity: Activity, text: String) {
        // A destroyed activity or a missing content view ends the call without a message.
        if (activity.isDestroyed) return
        val parent = try {
            activity.findViewById<View>(android.R.id.content)
        } catch (ex: Exception) {
            null
        } ?: return
        val fullscreen = activity.isFullscreen
        // Fullscreen activities use their own top-offset dimension.
        val offset = activity.resources.getDimensionPixelSize(if (fullscreen) R.dimen.toast_top_fs_offset else R.dimen.toast_top_offset)
        showMessage(parent, text, offset)
    }

    private var snackbar: Snackbar? = null

    private fun showMessage(parent: View, text: String, offset: Int) {
        dismiss()
        val bar = Snackbar.make(parent, text, Snackbar.LENGTH_SHORT)
        snackbar = bar
        bar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // The identity check keeps a newer bar's reference when a replaced bar's dismissal
                // arrives late.
                if (snackbar === transientBottomBar) snackbar = null
            }
        })
        val barView = bar.view
        // Styling failures, such as params of another layout type, are ignored; the bar still
        // shows.
        try {
            val params = barView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            params.topMargin = offset
            barView.layoutParams = params
            barView.setBackgroundResource(R.drawable.snackbar_bg)
            barView.setOnClickListener { dismiss() }
        } catch (ignore: Exception) {}
        bar.setTextColor(bar.context.resolveColorAttribute(R.attr.bhColorPrimary))
        bar.show()
    }

    private fun dismiss() {
        snackbar?.dismiss()
        snackbar = null
    }
}
