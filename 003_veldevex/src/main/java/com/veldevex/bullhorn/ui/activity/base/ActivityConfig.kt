/*
 * Holds fixed display settings for an activity, filled in through a mutable Builder. build copies
 * the builder's values into read-only properties, so changing the builder afterwards does not
 * change a config that was already built.
 */
package com.veldevex.bullhorn.ui.activity.base

class ActivityConfig private constructor(builder: Builder) {

    enum class Type {
        Horizontal,
        Vertical,
    }

    /**
     * If the orientation is Unknown, BaseActivity.setOrientation falls through to its empty branch
     * and leaves the orientation unchanged.
     */
    enum class Orientation {
        Unknown,
        Portrait,
        Landscape,
        Both,
    }

    val type = builder.type
    val orientation = builder.orientation
    val showHeader = builder.showHeader
    val titleResId = builder.titleResId
    val title = builder.title

    val resizeWhenKeyboardShowed = builder.resizeWhenKeyboardShowed

    val showPlayerView = builder.showPlayerView

    class Builder {
        var type = Type.Horizontal
        var orientation = Orientation.Portrait
        var showHeader = true
        var titleResId: Int? = null
        var title: String? = null

        var resizeWhenKeyboardShowed = false

        var showPlayerView = true

        fun build(): ActivityConfig {
            return ActivityConfig(
                this
            )
        }
    }

}
