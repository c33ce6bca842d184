/*
 * A TextView that turns the tags findTextTags finds into clickable spans drawn in the accent
 * color. setup installs the callback and LinkMovementMethod, and the spans only react to taps once
 * that has been called. A tap is routed by tag kind: URLs open as web links, timestamps go to the
 * callback, and other kinds do nothing.
 */
package com.veldevex.bullhorn.ui.view.tagtext

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.getAttributeColor
import com.veldevex.bullhorn.utils.ParseUtils

class TagTextView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : AppCompatTextView(context, attrs, defStyleAttr) {
        interface Callback {
            fun onTimestampPressed(timestamp: Int)
        }

        private var callback: Callback? = null

        // The private constructor limits callers to the predefined tag sets below.
        class Tags private constructor(val tags: Array<TextTag>) {
            companion object {
                val ALL =
                    Tags(
                        arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.User, TextTag.Url, TextTag.Timestamp),
                    )
                val POST = Tags(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url, TextTag.Timestamp))
                val USER = Tags(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url))
                val PLAYLIST = Tags(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url, TextTag.User))
                val CHAT = Tags(arrayOf(TextTag.Email, TextTag.Url))
            }
        }

        fun setup(callback: Callback) {
            this.callback = callback
            movementMethod = LinkMovementMethod.getInstance()
        }

        // This overload rescans the whole string on every call. The spans it builds keep their own
        // copy of each tag's text.
        fun setText(
            str: String,
            allowTags: Tags,
        ) {
            val tags = findTextTags(str, allowTags.tags)
            val str = SpannableString(str)
            for (tag in tags) {
                val span =
                    object : ClickableSpan() {
                        override fun onClick(view: View) {
                            handleTagPress(tag.tag, tag.text)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // The color is looked up on each draw. Because super is not called,
                            // the default link underline is not applied.
                            ds.color = getAttributeColor(this@TagTextView, R.attr.bhColorAccent)
                        }
                    }
                // tag.end is already exclusive (range.last + 1), which matches the span's end
                // bound.
                str.setSpan(span, tag.start, tag.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text = str
        }

        private fun handleTagPress(
            tag: TextTag,
            text: String,
        ) {
            // Hashtag, Email and User presses are ignored.
            when (tag) {
                TextTag.Hashtag -> {}
                TextTag.Email -> {}
                TextTag.User -> {}
                TextTag.Url -> ShareUtils.openWebLink(context, text)
                // The parsed value is multiplied by 1000 before it reaches the callback. If setup
                // was never called, the press is dropped.
                TextTag.Timestamp -> callback?.onTimestampPressed(ParseUtils.parseTimestampToNumber(text) * 1000)
            }
        }
    }
