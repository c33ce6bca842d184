/*
 * Shows short messages as a Snackbar pinned to the top of an activity's content view, with the
 * app's bar background and primary text color. Only one bar is kept: each new message dismisses
 * the stored one first, tapping a bar dismisses it, and the dismiss callback clears the stored
 * reference only if it still points to that bar. The top margin comes from a fullscreen or regular
 * dimension depending on the activity.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StringRes

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute
import com.google.android.material.snackbar.Snackbar

object ToastUtils {

    fun showMessage(activity: Activity, @StringRes res: Int) {
        showMessage(activity, activity.resources.getString(res))
    }

    fun showMessage(activity: Activity, text: String) {

        // A destroyed activity, or a content view that cannot be found, ends the call without
        // showing anything.
        if (activity.isDestroyed) {
            return
        }

        val view: View? = try {
            activity.findViewById(android.R.id.content)
        } catch (e: Exception) {
            null
        }

        if (view == null) {
            return
        }

        val topOffset = activity.resources.getDimensionPixelSize(
            if (activity.isFullscreen()) R.dimen.bh_toast_top_fs_offset
            else R.dimen.bh_toast_top_offset
        )

        showMessage(view, text, topOffset)
    }

    /**
     * The visible bar, kept so the next message or a tap can dismiss it.
     */
    private var snackbar: Snackbar? = null

    private fun showMessage(view: View, text: String, topOffset: Int) {
        dismiss()

        val bar = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
        bar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // The identity check keeps an older bar's late dismissal from clearing the
                // reference to the newer bar.
                if (snackbar === transientBottomBar) snackbar = null
            }
        })

        snackbar = bar.apply {
            this.view.let { snackBarView: View ->

                try {
                    // The cast assumes FrameLayout params; if it fails, placement and tap handling
                    // are skipped, but the text color is still set and the bar still shows.
                    val lp = snackBarView.layoutParams as FrameLayout.LayoutParams
                    lp.gravity = Gravity.TOP
                    lp.topMargin = topOffset
                    snackBarView.layoutParams = lp
                    snackBarView.setBackgroundResource(R.drawable.bh_snackbar_bg)

                    snackBarView.setOnClickListener {
                        this@ToastUtils.dismiss()
                    }
                } catch (_: Exception) {}
            }

            val context: Context = this.context
            val textColor = context.resolveColorAttribute(R.attr.bhColorPrimary)
            this.setTextColor(textColor)

            show()
        }
    }

    private fun dismiss() {
        snackbar?.dismiss()
        snackbar = null
    }
}
