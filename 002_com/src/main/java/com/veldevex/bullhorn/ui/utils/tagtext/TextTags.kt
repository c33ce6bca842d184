/*
 * Fixed sets of tag kinds, one per screen context, that limit which tags applyTags links.
 */
package com.veldevex.bullhorn.ui.utils.tagtext

import com.veldevex.bullhorn.ui.view.tagtext.TextTag

/**
 * The constructor is private, so only the presets below exist. Array order doesn't set match
 * priority, since findTextTags walks the enum order.
 */
class TextTags private constructor(val tags: Array<TextTag>) {

    companion object {
        val ALL = TextTags(
                arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.User, TextTag.Url, TextTag.Timestamp))
        val POST = TextTags(
                arrayOf(TextTag.Url, TextTag.Timestamp))
        val USER = TextTags(
                arrayOf(TextTag.Url))
        val PLAYLIST = TextTags(
                arrayOf(TextTag.Hashtag, TextTag.Email, TextTag.Url, TextTag.User))
        val CHAT = TextTags(
                arrayOf(TextTag.Email, TextTag.Url))
    }
}
