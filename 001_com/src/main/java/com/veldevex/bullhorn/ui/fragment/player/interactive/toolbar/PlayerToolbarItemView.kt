/*
 * Base view for one player toolbar entry. It inflates a shared icon-and-title layout into itself,
 * fills that layout from resource ids that each subclass supplies, and takes a settings model
 * later through setup.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewModel
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState

abstract class PlayerToolbarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This block runs inside the base constructor, before any subclass initializer. iconResId and
     * titleResId must therefore be getters returning constants, because a subclass property with a
     * backing field would still read 0 here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.player_int_toolbar_item, this, true)
        findViewById<AppCompatImageView>(R.id.item_icon).setImageResource(iconResId)
        findViewById<AppCompatTextView>(R.id.item_title).text = context.getString(titleResId)
    }

    @get:DrawableRes
    abstract val iconResId: Int
    @get:StringRes
    abstract val titleResId: Int

    /**
     * Only setup assigns this, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var model: PlayerSettingsViewModel

    abstract fun onAction()

    fun setup(model: PlayerSettingsViewModel, expandCallback: (PlayerToolbarItemView) -> Unit) {
        this.model = model

    }

    open fun render(state: PlayerSettingsViewState) {}
}
