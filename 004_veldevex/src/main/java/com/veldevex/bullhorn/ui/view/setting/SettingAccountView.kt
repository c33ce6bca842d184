/*
 * Settings row showing the account name. It inflates its layout into itself as a vertical
 * LinearLayout and sends clicks to the inner content view.
 */
package com.veldevex.bullhorn.ui.view.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhViewSettingAccountBinding

class SettingAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = BhViewSettingAccountBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    /**
     * The listener goes to the inner content view, the same view that carries the accessibility
     * text set in update.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.settingAccountContent.setOnClickListener(l)
    }

    fun update(name: String?) {
        with(binding) {
            settingAccountName.text = name
            // A null name is still passed as the format argument, so the description then holds
            // the word null.
            settingAccountContent.contentDescription = resources.getString(R.string.bh_cd_settings_account, name)
        }
    }
}
