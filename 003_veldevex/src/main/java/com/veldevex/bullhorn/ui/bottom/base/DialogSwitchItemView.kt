/*
 * Toggle row view for a dialog: it inflates a layout holding a switch and labels it from the same
 * DialogOption title attribute the option rows use. The title, the checked state and click
 * listeners all go to that switch.
 */
package com.veldevex.bullhorn.ui.bottom.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.ItemDialogSwitchBinding

class DialogSwitchItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Initialized before init runs, so the switch exists when the title attribute is applied.
     */
    private val binding = ItemDialogSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.DialogOption, 0, 0)
        try {
            val title = typedArray.getString(R.styleable.DialogOption_title)
            binding.itemSwitch.text = title
        } finally {
            typedArray.recycle()
        }
    }

    fun setTitle(title: String) {
        binding.itemSwitch.text = title
    }

    fun setChecked(checked: Boolean) {
        binding.itemSwitch.isChecked = checked
    }

    // Clicks are handled by the switch itself
    override fun setOnClickListener(l: OnClickListener?) {
        // The listener goes on the switch rather than this container, so a tap toggles the switch
        // and then notifies the caller.
        binding.itemSwitch.setOnClickListener(l)
    }
}
