package com.veldevex.bullhorn.ui.utils

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.graphics.Insets
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute

fun View.setVisible() {
    setViewVisibility(View.VISIBLE)
}

fun View.setGone() {
    setViewVisibility(View.GONE)
}

fun View.setInvisible() {
    setViewVisibility(View.INVISIBLE)
}

fun View.setVisibleElseGone(visible: Boolean) {
    setViewVisibility(if (visible) View.VISIBLE else View.GONE)
}

fun View.setVisibleElseInvisible(visible: Boolean) {
    setViewVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
}

/**
 * Sets the visibility of the View. Inside a MotionLayout the visibility is
 * written to every constraint set of the parent instead.
 * @param visibility View GONE, VISIBLE, INVISIBLE value.
 */
fun View.setViewVisibility(visibility: Int) {
    val parent = this.parent
    if (parent is MotionLayout) {
        val motionLayout = parent as MotionLayout
        motionLayout.constraintSetIds.forEach { constraintSetId ->
            motionLayout.getConstraintSet(constraintSetId)?.let { constraintSet ->
                constraintSet.setVisibility(this.id, visibility)
                // The constraint set is applied to the layout after each edit so the change shows
                // at once. A plain visibility write inside a MotionLayout would be overridden by
                // its constraint sets on the next transition or state change.
                constraintSet.applyTo(motionLayout)
            }
        }
    } else {
        this.visibility = visibility
    }
}

/**
 * Method used to handle window insets.
 * @param block Called with the inset for System Bars.
 * @see handleInsetsAndCutout
 */
fun View.handleInsets(block: (View, Insets) -> Unit) {
    val view = this
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        block(view, systemBarInsets)
        // Returning CONSUMED stops these insets from being dispatched to child views, so only this
        // block handles them.
        WindowInsetsCompat.CONSUMED
    }
}

/**
 * Method used to handle window insets and cutout insets.
 * @param block Called with the inset for System Bars and the inset for the cutout.
 * @see handleInsets
 */
fun View.handleInsetsAndCutout(block: (View, Insets, Insets) -> Unit) {
    val view = this
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        block(view, systemBarInsets, cutoutInsets)
        WindowInsetsCompat.CONSUMED
    }
}

fun View.handleInsetsWithIme(block: (View, Insets, isImeVisible: Boolean, imeVisibleDivergence: Int) -> Unit) {
    val view = this
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
        val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        val imeVisibleDivergence = if (isImeVisible) {
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            // This is the keyboard height above the system bar inset. For example, an IME bottom
            // of 900 with a bar of 48 gives 852.
            imeInsets.bottom - systemBarInsets.bottom
        } else {
            // if ime is not visible, then imeHeight is zero
            0
        }
        block(view, systemBarInsets, isImeVisible, imeVisibleDivergence)
        WindowInsetsCompat.CONSUMED
    }
}

fun TextView.setTextElseGone(text: String?) {
    // When the text is null or empty, the view is hidden and its previous text is left in place.
    if (text.isNullOrEmpty()) {
        this.visibility = View.GONE
    } else {
        this.visibility = View.VISIBLE
        this.text = text
    }
}

/**
 * Request the focus on the View and show the keyboard.
 */
fun EditText.openKeyboard() {
    requestFocus()
    // The context must be an Activity itself, or the cast throws ClassCastException.
    val activity = this.context as Activity
    WindowCompat.getInsetsController(
        activity.window,
        this
    ).show(WindowInsetsCompat.Type.ime())
}

fun EditText.hideKeyboard() {
    val activity = this.context as Activity
    WindowCompat.getInsetsController(
        activity.window,
        this
    ).hide(WindowInsetsCompat.Type.ime())
}

/**
 * Request the focus on the View and show the keyboard in the dialog's window.
 */
fun EditText.openKeyboard(dialogFragment: DialogFragment) {
    // If the dialog or its window is null, nothing happens and the focus is not requested either.
    dialogFragment.dialog?.window?.let { window ->
        requestFocus()
        WindowCompat.getInsetsController(
            window,
            this
        ).show(WindowInsetsCompat.Type.ime())
    }
}

fun EditText.hideKeyboard(dialogFragment: DialogFragment) {
    dialogFragment.dialog?.window?.let { window ->
        WindowCompat.getInsetsController(
            window,
            this
        ).hide(WindowInsetsCompat.Type.ime())
    }
}


/**
 * Hide the keyboard while clearing the focus from the RecyclerView.
 */
fun RecyclerView.hideKeyboard() {
    val imm =
        context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
    clearFocus()
}

/**
 * Perform action only after the View is actually measured.
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    this.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Global layout can fire before the view has a size, so it keeps waiting until both
            // sides are nonzero. If the view never gets a size, the listener stays registered.
            if (measuredWidth > 0 && measuredHeight > 0) {
                // The listener is removed before f runs, so f runs at most once even if layout
                // passes repeat.
                this@afterMeasured.viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }

    })
}

/**
 * Resolves the color from the current used theme with given attribute id.
 */
@ColorInt
fun View.getAttributeColor(@AttrRes attributeId: Int): Int {
    return context.resolveColorAttribute(attributeId)
}

fun TextView.setHtmlText(htmlText: String?) {
    // A null input clears the text rather than leaving the old value.
    val text = if (htmlText != null) {
        HtmlCompat.fromHtml(
            htmlText,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    } else null
    setText(text)
}

fun View.setExternalLinkDescription(cd: String) {
    contentDescription = context.getString(R.string.bh_cd_external_link, cd)
}
