/*
 * Receives taps on tagged text spans, one method per tag kind.
 */
package com.veldevex.bullhorn.ui.utils.tagtext

interface TagTextCallback {

    fun onHashtagPressed(hashtag: String)

    fun onEmailPressed(email: String)

    fun onUserPressed(user: String)

    fun onWebLinkPressed(url: String)

    fun onTimestampPressed(timestamp: Int)

}
