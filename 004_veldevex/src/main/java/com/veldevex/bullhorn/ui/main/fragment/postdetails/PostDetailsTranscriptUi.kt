/*
 * Transcript state; the defaults give an unsupported, empty transcript with no current index.
 */
package com.veldevex.bullhorn.ui.main.fragment.postdetails

data class PostDetailsTranscriptUi(
    val supported: Boolean = false,
    val interactive: Boolean = false,
    val currentIndex: Int? = null,
    val items: List<PostDetailsTranscriptItemUi> = emptyList(),
)
