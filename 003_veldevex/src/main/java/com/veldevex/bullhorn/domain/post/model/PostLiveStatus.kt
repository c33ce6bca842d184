/*
 * Live lifecycle stages of a post, with helpers grouping them; PreShow counts as both scheduled
 * and in meeting.
 */
package com.veldevex.bullhorn.domain.post.model

enum class PostLiveStatus {
    None,
    Scheduled,
    PreShow,
    Live,
    Ended;

    fun isLive() = this == Live
    fun isEnded() = this == Ended
    fun isScheduled() = this == Scheduled || this == PreShow
    fun inMeeting() = this == PreShow || this == Live
    fun isActive() = this == Live || this == Ended
}
