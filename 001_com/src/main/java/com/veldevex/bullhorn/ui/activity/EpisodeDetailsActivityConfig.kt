/*
 * Each call of this lambda builds a new activity config titled with the details string.
 */
package com.veldevex.bullhorn.ui.activity

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.activity.base.ActivityConfig

internal val EpisodeDetailsActivityConfig = {
    ActivityConfig.Builder().apply {
        titleResId = R.string.details
    }.build()
}
