/*
 * Shows a string whose allowed tags become coloured, clickable spans: setText finds the tags and
 * attaches one span per tag. A tap passes that tag's text to handleTagPress, which opens links or
 * reports timestamps to the callback. setup must run first so that LinkMovementMethod delivers
 * taps to the spans.
 */
package com.veldevex.bullhorn.ui.view.tagtext

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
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

class TagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var callback: Callback? = null

    fun setup(callback: Callback) {
        this.callback = callback
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setText(str: String, allowTags: Tags) {
        val tags = findTextTags(str, allowTags.tags)
        val string = SpannableString(str)
        for (tag in tags) {
            string.setSpan(object: ClickableSpan() {
                override fun onClick(view: View) {
                    handleTagPress(tag.tag, tag.text)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the colour is set; because super is not called, the default underline
                    // and link colour are not applied.
                    ds.color = this@TagTextView.getAttributeColor(R.attr.bhColorAccent)
                }
            }, tag.start, tag.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = string
    }

    private fun handleTagPress(tag: TextTag, text: String) {
        when (tag) {
            // Hashtag, User and Email presses do nothing.
            TextTag.Hashtag -> {}
            TextTag.Url -> {
                ShareUtils.openWebLink(context, text)
            }
            TextTag.User -> {}
            TextTag.Timestamp -> {
                // The parsed value is scaled by 1000 before reaching the callback; if setup was
                // never called the press is ignored.
                val timestamp = ParseUtils.parseTimestampToNumber(text) * 1000
                callback?.onTimestampPressed(timestamp)
            }
            TextTag.Email -> {}
        }
    }

    /**
     * The private constructor limits callers to the preset tag sets below; for example CHAT only
     * links emails and URLs.
     */
    class Tags private constructor(val tags: Array<TextTag>) {

        companion object {
            val ALL: Tags = create(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.User, TextTag.Url, TextTag.Timestamp))
            val POST: Tags = create(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url, TextTag.Timestamp))
            val USER: Tags = create(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url))
            val PLAYLIST: Tags = create(arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url, TextTag.User))
            val CHAT: Tags = create(arrayOf(TextTag.Email, TextTag.Url))

            private fun create(tags: Array<TextTag>): Tags = Tags(tags)
        }

    }

    interface Callback {

        fun onTimestampPressed(timestamp: Int)

    }

}
