/*
 * Lets loaded data report emptiness and the title id shown for it.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

interface IEmptyData {
    fun isEmpty(): Boolean
    fun emptyTitleResId(): Int
}
