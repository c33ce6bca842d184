/*
 * Holds the window settings that each BaseActivity subclass supplies. The constructor is private,
 * so instances come only from Builder. Callers set its mutable fields inside apply and then call
 * build, which copies them into an immutable object that BaseActivity reads during onCreate,
 * onStart and inset handling.
 */
package com.veldevex.bullhorn.ui.activity.base

import androidx.annotation.StringRes

class ActivityConfig private constructor(
    val type: Type,
    val orientation: Orientation,
    val showHeader: Boolean,
    @StringRes val titleResId: Int?,
    val title: String?,
    val resizeWhenKeyboardShowed: Boolean,
    val showPlayerView: Boolean
) {

    enum class Orientation {

        /**
         * With Unknown, BaseActivity.setOrientation matches no branch and leaves the requested
         * orientation as it is.
         */
        Unknown,

        Portrait,

        Landscape,

        Both;
    }

    enum class Type {

        Horizontal,

        Vertical;
    }

    class Builder {

        var type: Type = Type.Horizontal
        /**
         * By default a screen is portrait, shows the header and player, and does not resize for
         * the keyboard.
         */
        var orientation: Orientation = Orientation.Portrait
        var showHeader: Boolean = true
        @StringRes
        var titleResId: Int? = null
        var title: String? = null
        var resizeWhenKeyboardShowed: Boolean = false
        var showPlayerView: Boolean = true

        fun build(): ActivityConfig {
            return ActivityConfig(
                type = type,
                orientation = orientation,
                showHeader = showHeader,
                titleResId = titleResId,
                title = title,
                resizeWhenKeyboardShowed = resizeWhenKeyboardShowed,
                showPlayerView = showPlayerView
            )
        }
    }
}
