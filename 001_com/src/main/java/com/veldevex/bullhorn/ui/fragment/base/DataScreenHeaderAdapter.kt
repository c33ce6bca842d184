/*
 * Base RecyclerView adapter whose subclasses take a screen state through setState.
 */
package com.veldevex.bullhorn.ui.fragment.base

import androidx.recyclerview.widget.RecyclerView

abstract class DataScreenHeaderAdapter<T : Any, VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun setState(state: T)
}
