/*
 * One-shot dev-mode toggle results the view model sends to the fragment.
 */
package com.veldevex.bullhorn.ui.main.fragment.moreInfo

sealed class MoreInfoEvents {
    object OnDevModeEnabled : MoreInfoEvents()
    object OnDevModeDisabled : MoreInfoEvents()
}
