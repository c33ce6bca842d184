/*
 * Row wrapping a switch, titled from the same BHDialogOption attributes. Its setters change the
 * title and checked state, and click listeners go to the inner switch.
 */
package com.veldevex.bullhorn.ui.bottom.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemDialogSwitchBinding

class DialogSwitchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = BhItemDialogSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BHDialogOption,
            0, 0
        )
        try {
            // Only the title attribute is used; icon and destructive are ignored here.
            binding.itemSwitch.text = attributes.getString(R.styleable.BHDialogOption_title)
        } finally {
            attributes.recycle()
        }
    }

    fun setTitle(title: String) {
        binding.itemSwitch.text = title
    }

    fun setChecked(checked: Boolean) {
        // Changing state this way does not call the click listener, which only fires on user
        // clicks.
        binding.itemSwitch.isChecked = checked
    }

    /**
     * The listener goes on the switch, which takes the touches, so a click toggles it and then
     * calls the listener; null clears it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.itemSwitch.setOnClickListener(listener)
    }
}
