/*
 * Defines two download tabs; value returns the entry at a position and throws outside 0..1.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloads

enum class DownloadTab(val index: Int) {
    Manual(0),
    Auto(1);

    companion object {
        fun value(index: Int): DownloadTab {
            return entries[index]
        }
    }
}
