/*
 * Creates the Android View that displays a meeting's stream video.
 */
package com.veldevex.bullhorn.meeting

import android.content.Context
import android.view.View

interface MeetingVideoViewFactory {
    fun createStreamVideoView(context: Context): View
}
