/*
 * Immutable value pairing a recording id with its url and duration.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostRecording(val id:String, val url:String, val duration:Int)
