/*
 * Clickable text span that calls a no-argument callback on tap and draws its text in the color
 * resolved from the theme attribute bhColorAccent.
 */
package com.veldevex.bullhorn.utils.text.span

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.resolveColorAttribute

class BhClickableSpan(private val context: Context, private val onClick: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Without a call to super, the default link color and underline are skipped. The attribute
        // is resolved again on every draw.
        ds.color = context.resolveColorAttribute(R.attr.bhColorAccent)
    }
}
