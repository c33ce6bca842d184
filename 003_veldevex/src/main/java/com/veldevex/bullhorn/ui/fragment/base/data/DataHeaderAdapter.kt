/*
 * Base list adapter that takes the whole screen state to render a header.
 */
package com.veldevex.bullhorn.ui.fragment.base.data

import androidx.recyclerview.widget.RecyclerView

abstract class DataHeaderAdapter<T : Any, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun setState(state: T)
}
