/*
 * Tag kinds. Their declaration order sets match priority in findTextTags.
 */
package com.veldevex.bullhorn.ui.view.tagtext

enum class TextTag { Hashtag, Email, User, Url, Timestamp }
