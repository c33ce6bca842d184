/*
 * Holds per-fragment display settings: a mutable Builder starts with defaults that callers
 * override, and build() turns it into a FragmentConfig whose only reassignable properties are the
 * navigation icon and callback.
 */
package com.veldevex.bullhorn.ui.fragment.base

class FragmentConfig private constructor(builder: Builder) {

    class Builder {
        var type: Type = Type.Horizontal
        var orientation: Orientation = Orientation.Portrait
        var showHeader: Boolean = true
        var useInsets: Boolean = false
        var titleResId: Int? = null
        var title: String? = null
        var navigationIconResId: Int? = null
        var navigationCallback: (() -> Unit)? = null

        /**
         * Values are read while the constructor runs, so changing this Builder afterwards does not
         * affect configs already built.
         */
        fun build() = FragmentConfig(this)
    }

    enum class Type { Horizontal, Vertical, HorizontalInverted }

    enum class Orientation { Portrait, Landscape, Both }

    val type = builder.type
    val orientation = builder.orientation
    val showHeader = builder.showHeader
    val useInsets = builder.useInsets
    val titleResId = builder.titleResId
    val title = builder.title
    var navigationIconResId = builder.navigationIconResId
    var navigationCallback = builder.navigationCallback

}
