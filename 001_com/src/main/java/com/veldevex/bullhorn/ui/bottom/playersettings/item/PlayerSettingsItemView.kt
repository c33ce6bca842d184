/*
 * Base for one row of the player settings sheet: it inflates a shared row layout, fills the icon
 * and title from subclass hooks, and shows an optional value as either an icon or a text. Taps go
 * to onAction, which subclasses override to fire a Callback action. For expandable rows, onAction
 * instead asks the callback to expand or collapse this row. The host must call setup before any
 * tap, then call render with each new view state.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

abstract class PlayerSettingsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Implemented by the host. updateExpandItem receives this row when it should expand, or null
     * when it should collapse.
     */
    interface Callback {

        fun updateExpandItem(item: PlayerSettingsItemView?)

        fun onToggleAutoplayAction()
        fun onSetPlaybackSpeedAction(value: Float)
        fun onSetSleepTimerAction(value: Long)
        fun onToggleSmartListenAction()
        fun onShareAction()
    }

    private var isExpanded: Boolean = false
    protected lateinit var callback: Callback

    /**
     * Calls the abstract hooks from the constructor, so overrides must not depend on subclass
     * properties that have initializers, because those are not yet set here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.player_settings_item, this, true)
        findViewById<ConstraintLayout>(R.id.item_content).setOnClickListener { onAction() }
        findViewById<AppCompatImageView>(R.id.item_icon).setImageResource(getIconResId())
        findViewById<AppCompatTextView>(R.id.item_title).text = context.getString(getTitleResId())
        // Each row starts with no value shown and its expand area hidden.
        clearValue()
        setExpanded(false)

        if (isExpandable()) {
            createExpandView()?.let { findViewById<FrameLayout>(R.id.item_expand_content).addView(it) }
        }
    }

    @StringRes
    abstract fun getTitleResId(): Int

    @DrawableRes
    abstract fun getIconResId(): Int

    abstract fun isExpandable(): Boolean

    fun setup(callback: Callback) {
        this.callback = callback
    }

    open fun render(state: PlayerSettingsViewState) {
    }

    protected fun clearValue() {
        setGone(findViewById<AppCompatImageView>(R.id.item_value_icon))
        setGone(findViewById<AppCompatTextView>(R.id.item_value_text))
    }

    /**
     * The icon and text value slots are exclusive: this shows only the icon, and setValueText does
     * the reverse.
     */
    protected fun setValueIcon(@DrawableRes iconResId: Int) {
        setGone(findViewById<AppCompatTextView>(R.id.item_value_text))
        setVisible(findViewById<AppCompatImageView>(R.id.item_value_icon))
        findViewById<AppCompatImageView>(R.id.item_value_icon).setImageResource(iconResId)
    }

    protected fun setValueText(text: String?) {
        setGone(findViewById<AppCompatImageView>(R.id.item_value_icon))
        setVisible(findViewById<AppCompatTextView>(R.id.item_value_text))
        findViewById<AppCompatTextView>(R.id.item_value_text).text = text
    }

    protected open fun onAction() {
        if (isExpandable()) {
            // A tap on an expanded row sends null, and a tap on a collapsed row sends this row.
            // The isExpanded flag changes only when setExpanded is called.
            callback.updateExpandItem(if (isExpanded) null else this)
        }
    }

    fun setExpanded(isExpanded: Boolean) {
        this.isExpanded = isExpanded
        setVisibleElseGone(findViewById<FrameLayout>(R.id.item_expand_content), isExpanded)
    }

    protected open fun createExpandView(): View? {
        return null
    }

}
