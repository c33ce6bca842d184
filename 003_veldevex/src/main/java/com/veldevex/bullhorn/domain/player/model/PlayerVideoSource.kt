/*
 * Plain enum of video source kinds, with no added data or behavior.
 */
package com.veldevex.bullhorn.domain.player.model

enum class PlayerVideoSource {None, Media, Stream, Session}
