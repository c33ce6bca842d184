/*
 * Binds each string to a row, marks rows equal to selectedValue as selected, and reports taps
 * through Callback with the tapped row's string.
 */
package com.veldevex.bullhorn.ui.bottom.dropdown

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemDialogDropDownBinding

class DropDownItemsAdapter(
    private val values: List<String>,
    private val selectedValue: String?,
    private val callback: Callback
) : RecyclerView.Adapter<DropDownItemsAdapter.ValueViewHolder>() {

    inner class ValueViewHolder(val binding: BhItemDialogDropDownBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position is read when the click happens, not saved in bind, so it matches
                // where the row sits in the list now.
                onItemPressed(bindingAdapterPosition)
            }
        }

        fun bind(value: String) {
            // This uses plain string equality. With values ["A", "B"] and selectedValue "B", only
            // the second row is selected. A null selection marks no row, and duplicate values are
            // all marked.
            val isSelected = value == selectedValue
            binding.itemValue.text = value
            binding.root.isSelected = isSelected
        }
    }

    interface Callback {
        fun onItemPressed(value: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValueViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ValueViewHolder(BhItemDialogDropDownBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ValueViewHolder, position: Int) {
        holder.bind(values[position])
    }

    override fun getItemCount() = values.size

    private fun onItemPressed(position: Int) {
        callback.onItemPressed(values[position])
    }
}
