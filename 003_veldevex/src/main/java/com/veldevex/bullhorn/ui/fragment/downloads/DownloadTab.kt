/*
 * Pairs the two downloads tabs with positional indexes used by the header.
 */
package com.veldevex.bullhorn.ui.fragment.downloads

enum class DownloadTab(val index: Int) {
    Manual(0),
    Auto(1);

    companion object {
        fun value(index: Int): DownloadTab = entries.get(index)
    }
}
