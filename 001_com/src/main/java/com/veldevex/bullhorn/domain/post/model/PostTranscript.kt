/*
 * Wraps one transcript id, which may be null, compared by value.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostTranscript(val id:String?)
