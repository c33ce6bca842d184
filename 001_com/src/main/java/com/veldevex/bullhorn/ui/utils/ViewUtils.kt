/*
 * Extension helpers for showing and hiding views, applying window insets, opening and closing the
 * soft keyboard, running code once a view has a real size, and resolving theme colours. Every
 * visibility helper goes through setViewVisibility. That function writes to a MotionLayout
 * parent's constraint sets, not to the view itself. The keyboard helpers use the insets controller
 * of either the host activity's window or a dialog fragment's window.
 */
package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

fun View.setVisible() {
    setViewVisibility(View.VISIBLE)
}

fun View.setGone() {
    setViewVisibility(View.GONE)
}

fun View.setVisibleElseGone(visible: Boolean) {
    setViewVisibility(if (visible) View.VISIBLE else View.GONE)
}

fun View.setVisibleElseInvisible(visible: Boolean) {
    setViewVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
}

fun View.setViewVisibility(visibility: Int) {
    val parent = parent

    // Inside a MotionLayout the constraint sets own visibility, so update each of them
    if (parent is MotionLayout) {
        // Each constraint set is changed and then applied in turn, so the layout ends up showing
        // the last set in constraintSetIds.
        parent.constraintSetIds.forEach {
            parent.getConstraintSet(it)?.apply {
                setVisibility(this@setViewVisibility.id, visibility)
                applyTo(parent)
            }
        }
    } else {
        this@setViewVisibility.visibility = visibility
    }
}

/**
 * The block receives the system bar insets. Returning CONSUMED stops those insets from being
 * passed on to child views.
 */
fun View.handleInsets(block: View.(insets: Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val displayCutoutInsets = insets.displayCutout?.safeInsetLeft ?: 0

        block(this, barInsets)
        WindowInsetsCompat.CONSUMED
    }
}

fun View.handleInsetsAndCutout(block: View.(insets: Insets, cutout: Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

        block(this, barInsets, cutoutInsets)
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * Null and empty strings both hide the view, and the old text stays set while it is hidden.
 */
fun TextView.setTextElseGone(text: String?) {
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        setText(text)
    }
}

fun EditText.openKeyboard() {
    this.requestFocus()
    // Expects the view's context to be an Activity; the cast throws otherwise.
    val window = (context as Activity).window
    WindowCompat.getInsetsController(window, this).show(WindowInsetsCompat.Type.ime())
}

fun EditText.hideKeyboard() {
    val window = (context as Activity).window
    WindowCompat.getInsetsController(window, this).hide(WindowInsetsCompat.Type.ime())
}

/**
 * Does nothing while the dialog or its window is null, for example before the dialog has been
 * created.
 */
fun EditText.openKeyboard(dialogFragment: DialogFragment) {
    val window = dialogFragment.dialog?.window
    if (window != null) {
        this.requestFocus()
        WindowCompat.getInsetsController(window, this).show(WindowInsetsCompat.Type.ime())
    }
}

fun EditText.hideKeyboard(dialogFragment: DialogFragment) {
    val window = dialogFragment.dialog?.window
    if (window != null) {
        WindowCompat.getInsetsController(window, this).hide(WindowInsetsCompat.Type.ime())
    }
}

fun RecyclerView.hideKeyboard() {
    // Hides the keyboard by window token, then clears focus so no child of the list stays focused.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)

    this.clearFocus()
}

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes with zero width or height are ignored and the listener stays
            // registered. Once both dimensions are positive, the listener is removed before f
            // runs, so f runs at most once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

fun View.getAttributeColor(attributeId: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attributeId, typedValue, true)
    // If resourceId cannot be loaded as a colour, for example when the attribute holds a literal
    // colour, the raw resolved value in data is returned instead.
    return try {
        ContextCompat.getColor(context, typedValue.resourceId)
    } catch (e: Exception) {
        typedValue.data
    }
}
