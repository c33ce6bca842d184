/*
 * A Link subtype holding a nullable URL; equality compares url.
 */
package com.veldevex.bullhorn.ui.model

data class YoutubeLink(val url: String?) : Link()
