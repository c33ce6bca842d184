/*
 * Text helpers for checking emails, rendering text with newlines as HTML, tidying line breaks, and
 * routing link clicks to a callback.
 */
@file:JvmName("TextUtilsKt")

package com.veldevex.bullhorn.utils.text

import android.text.SpannableStringBuilder
import android.text.style.URLSpan

import androidx.core.text.HtmlCompat
import androidx.core.util.PatternsCompat

import com.veldevex.bullhorn.utils.text.span.BhUrlSpan

/**
 * Null or empty input returns false without running the pattern.
 */
fun CharSequence?.isValidEmail(): Boolean {
    return !isNullOrEmpty()
            && PatternsCompat.EMAIL_ADDRESS?.matcher(this)?.matches() ?: false
}

fun String.parseHtml(): CharSequence {
    // Newlines are turned into br tags first, since HTML rendering would otherwise treat them as
    // plain whitespace.
    val htmlString = this.replace("\n", "<br>")
    return HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/**
 * For example, "a \n \n b" becomes "a\n\nb" after the first pass and "a\nb" after the second.
 */
fun CharSequence.clearExtraBreaks(): CharSequence {
    // trim whitespace (including \r) around line breaks, then collapse repeated breaks
    return replace("[^\\S\n]*\n[^\\S\n]*".toRegex(), "\n")
        .replace("\n+".toRegex(), "\n")
}

 fun CharSequence.withLinkHandler(
     onLinkClick: (String) -> Unit
): CharSequence = SpannableStringBuilder(this).apply {
    val spans = getSpans(0, length, URLSpan::class.java)
    spans.forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        val flags = getSpanFlags(span)
        removeSpan(span)
        // Each replacement keeps the original start, end and flags, and the edits apply to a copy
        // of the text.
        setSpan(BhUrlSpan(span.url, onLinkClick), start, end, flags)
    }
}
