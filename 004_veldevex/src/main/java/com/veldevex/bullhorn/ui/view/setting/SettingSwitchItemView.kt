/*
 * Settings row with a title taken from XML and a switch, reporting changes through a Kotlin
 * callback. Tapping the row toggles the switch, and the switch's own listener then passes the new
 * value to the callback. setChecked lets callers set the state without that report, so code that
 * reflects stored settings does not loop back into the callback.
 */
package com.veldevex.bullhorn.ui.view.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewSettingSwitchItemBinding

class SettingSwitchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewSettingSwitchItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Held as a field so setChecked can detach and reattach this same instance.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onChanged(isChecked)
    }

    /**
     * Null until setOnCheckedChangeListener is called, and changes made before then are dropped.
     */
    private var listener: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        
        var title: String? = null
        context.theme.obtainStyledAttributes(attrs, R.styleable.BHSettingItem, 0, 0).apply {
            try {
                title = getString(R.styleable.BHSettingItem_title)
            } finally {
                recycle()
            }
        }

        with(binding) {
            settingItemTitle.text = title
            settingItemSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
            settingItemContent.setOnClickListener {
                // Flipping isChecked fires onCheckedChangeListener, so row taps reach the callback
                // just as direct taps on the switch do.
                settingItemSwitch.apply { isChecked = !isChecked }
            }
            settingItemContent.apply {
                contentDescription = title
            }
        }
    }

    // Updates the switch state without notifying the listener.
    fun setChecked(isChecked: Boolean) {
        binding.settingItemSwitch.apply {
            // Detaching first keeps the assignment below from reaching onChanged. Reattaching
            // afterwards restores reports for user taps.
            setOnCheckedChangeListener(null)
            this.isChecked = isChecked
            setOnCheckedChangeListener(onCheckedChangeListener)
        }
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    private fun onChanged(isChecked: Boolean) {
        this.listener?.invoke(isChecked)
    }
}
