/*
 * Declares a RecyclerView adapter base whose subclasses receive the screen state through setState.
 */
package com.veldevex.bullhorn.ui.main.fragment.base.data

import androidx.recyclerview.widget.RecyclerView

abstract class DataHeaderAdapter<T, VH : RecyclerView.ViewHolder>
    : RecyclerView.Adapter<VH>() {

    abstract fun setState(state: T)
}
