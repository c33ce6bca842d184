/*
 * Turns plain text into clickable text. findTextTags joins the allowed tags' patterns into one
 * alternation regex and records which capture group marks each tag. applyTags wraps every match in
 * a span, and a tap routes through handleTagPress to the matching TagTextCallback method.
 */
package com.veldevex.bullhorn.ui.utils.tagtext

import com.veldevex.bullhorn.ui.view.tagtext.TextTag
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import com.veldevex.bullhorn.utils.ParseUtils
import com.veldevex.bullhorn.utils.text.span.BhClickableSpan
import com.veldevex.bullhorn.utils.text.span.BhUrlSpan
import kotlin.text.Regex

fun CharSequence.applyTags(
        context: Context,
        tags: TextTags,
        callback: TagTextCallback): CharSequence {
    // No allowed tags means nothing to match, so the original text is returned unchanged.
    if (tags.tags.isEmpty()) {
        return this
    }

    val tagItems: List<TextTagItem> = findTextTags(this, tags.tags)
    val spannable = SpannableString(this)
    tagItems.forEach {
        // Ranges already covered by a URLSpan keep that span and get no tag span on top.
        val spans = spannable.getSpans(it.start, it.end, URLSpan::class.java)
        if (spans.isEmpty()) {
            val span: ClickableSpan = if (it.tag == TextTag.Url) {
                BhUrlSpan(it.text) { _ ->
                    handleTagPress(it.tag, it.text, callback)
                }
            } else {
                BhClickableSpan(context) {
                    handleTagPress(it.tag, it.text, callback)
                }
            }
            // Exclusive bounds keep the span from growing over text inserted at its edges.
            spannable.setSpan(span, it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return spannable
}

private fun findTextTags(text: CharSequence, allowTags: Array<TextTag>): List<TextTagItem> {
    class RegexTagItem(val tag: TextTag, val group: Int)

    // Group 0 is the whole match, so tag groups start at 1
    var groupIndex = 1
    val regexBuilder = StringBuilder()
    val regexTagItems = ArrayList<RegexTagItem>()
    // Walks the enum order, not the allowTags order, so where patterns could match at the same
    // spot, the earlier enum entry wins the alternation.
    TextTag.entries.forEach { tag ->
        if (allowTags.contains(tag)) {
            val regex = tag.regex
            if (regexBuilder.isNotEmpty()) {
                regexBuilder.append("|")
            }
            // Each pattern is wrapped in one extra group. For example, if the first tag has groups
            // = 2 and indexes = [0], its item points at group 1 and the next tag starts at group
            // 3.
            regexBuilder.append("(" + regex.value + ")")
            regex.indexes.forEach { index ->
                regexTagItems.add(RegexTagItem(tag, groupIndex + index))
            }
            groupIndex += regex.groups
        }
    }

    val pattern = regexBuilder.toString()
    val textRegex = Regex(pattern)
    val items = ArrayList<TextTagItem>()
    textRegex.findAll(text).forEach {
        // The first mapped group that took part in the match names the tag; a match with none is
        // dropped.
        regexTagItems.firstOrNull { regexItem ->
            it.groups[regexItem.group] != null
        }?.let { matchedRegexItem ->
            items.add(TextTagItem(it.range.first, it.range.last + 1, matchedRegexItem.tag, it.value))
        }
    }

    return items
}

private fun handleTagPress(tag: TextTag, text: String, callback: TagTextCallback) {
    when(tag) {
        TextTag.Hashtag -> callback.onHashtagPressed(text)
        TextTag.Email -> callback.onEmailPressed(text)
        TextTag.User -> callback.onUserPressed(text)
        TextTag.Url -> callback.onWebLinkPressed(text)
        TextTag.Timestamp -> {
            // The parsed value is scaled by 1000 before it is passed on.
            val timestamp = ParseUtils.parseTimestampToNumber(text) * 1000
            callback.onTimestampPressed(timestamp)
        }
    }
}

/**
 * The pattern each tag kind is matched with; the patterns are the presets of the view package.
 */
private val TextTag.regex: com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex
    get() = when (this) {
        TextTag.Hashtag -> com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex.HASHTAG
        TextTag.Email -> com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex.EMAIL
        TextTag.User -> com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex.USER
        TextTag.Url -> com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex.URL
        TextTag.Timestamp -> com.veldevex.bullhorn.ui.view.tagtext.TextTagRegex.TIMESTAMP
    }
