/*
 * URL span that passes its URL to a callback on tap instead of opening it, and underlines its
 * text.
 */
package com.veldevex.bullhorn.utils.text.span

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

class BhUrlSpan(url: String, private val onClick: (String)->Unit) : URLSpan(url) {

    override fun onClick(widget: View) {
        onClick.invoke(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Without a call to super, the paint color is left unchanged.
        ds.isUnderlineText = true
    }
}
