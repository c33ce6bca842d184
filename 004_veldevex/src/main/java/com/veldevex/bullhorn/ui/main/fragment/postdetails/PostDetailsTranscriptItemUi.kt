/*
 * One transcript line: its text and a start time in milliseconds.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

data class PostDetailsTranscriptItemUi(
    val startMs: Int,
    val text: String,
)
