/*
 * Base for a player toolbar entry that inflates an icon-and-title layout into itself and fills it
 * from resource ids each subclass supplies; subclasses also define the tap action.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevex.bullhorn.databinding.PlayerIntToolbarItemBinding
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewModel
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState

abstract class PlayerToolbarItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setup; reading it earlier throws, as a lateinit property has no value until
     * assigned.
     */
    protected lateinit var model: PlayerSettingsViewModel
    private val binding = PlayerIntToolbarItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.itemIcon.setImageResource(getIconResId())
        binding.itemTitle.text = context.getString(getTitleResId())
    }

    abstract fun getIconResId(): Int
    abstract fun getTitleResId(): Int
    abstract fun onAction()

    fun setup(model: PlayerSettingsViewModel, expandCallback: (PlayerToolbarItemView) -> Unit) {
        this.model = model
    }

    /**
     * Does nothing by default; subclasses that need to reflect settings state override it.
     */
    open fun render(state: PlayerSettingsViewState) {}
}
