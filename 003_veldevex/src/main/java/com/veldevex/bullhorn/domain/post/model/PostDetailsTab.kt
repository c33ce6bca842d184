/*
 * Names the two post detail tabs: details and transcript.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostDetailsTab { Details, Transcript }
