/*
 * Enumerates the kinds of content a bulletin layout region can hold.
 */
package com.veldevex.bullhorn.domain.player.model

enum class BulletinLayoutContentType {
    Undefined,
    LiveVideo,
    ComposedVideo,
    Interactive,
    CallIn,
    Question
}
