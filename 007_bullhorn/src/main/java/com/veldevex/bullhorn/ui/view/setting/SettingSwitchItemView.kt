/*
 * A vertical settings row holding a title and a switch, where tapping the content area toggles the
 * switch. The title comes from the BHSettingItem title attribute and also becomes the content
 * description. Changes made by the user pass from the switch's listener through onChanged to the
 * single callback given to setOnCheckedChangeListener. The isChecked setter detaches that listener
 * first, so changes made in code reach no callback.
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
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewSettingSwitchItemBinding.inflate(LayoutInflater.from(context), this)

    private var listener: ((Boolean) -> Unit)? = null
    /**
     * This one instance is kept so the isChecked setter can detach and then reattach the same
     * listener.
     */
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> onChanged(isChecked) }

    init {
        orientation = VERTICAL

        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BHSettingItem, 0,0
        )

        // Recycling in finally frees the typed array even if reading throws. A missing title
        // attribute gives a null title and a null content description.
        val text = try {
            typedArray.getString(R.styleable.BHSettingItem_title)
        } finally {
            typedArray.recycle()
        }

        binding.run {
            settingItemTitle.text = text
            settingItemSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
            settingItemContent.setOnClickListener { settingItemSwitch.isChecked = !settingItemSwitch.isChecked }
            settingItemContent.contentDescription = text
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        binding.run {
            settingItemSwitch.isEnabled = enabled
            settingItemContent.isEnabled = enabled
            // Disabled controls fade to 0.38 alpha, while the row itself stays fully opaque.
            settingItemSwitch.alpha = if (enabled) 1f else 0.38f
            settingItemTitle.alpha = if (enabled) 1f else 0.38f
        }
    }

    // Updates the switch without notifying the listener.
    var isChecked: Boolean
        get() = binding.settingItemSwitch.isChecked
        set(isChecked) = binding.run {
            settingItemSwitch.setOnCheckedChangeListener(null)
            settingItemSwitch.isChecked = isChecked
            settingItemSwitch.setOnCheckedChangeListener(onCheckedChangeListener)
        }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    private fun onChanged(isChecked: Boolean) {
        listener?.invoke(isChecked)
    }
}
