/*
 * Base view for one player settings row, inflating a layout with an icon, a title and an optional
 * value icon or text. Subclasses supply the icon and title ids, the tap action and a render step;
 * bind either shows the row and renders the state, or hides it. setup must run before any tap,
 * because every action reads the late-initialized callback. The value helpers keep at most one
 * value view visible and rebuild the content description each time.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.veldevex.bullhorn.databinding.BhPlayerSettingsItemBinding
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

internal abstract class PlayerSettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onToggleAutoplayAction()
        fun onSetPlaybackSpeedAction(value: Float)
        fun onSetSleepTimerAction(value: Long)
        fun onToggleSmartListenAction()
        fun onDownloadAction()
        fun onShareAction()
        fun onReportAction()
    }

    protected lateinit var callback: Callback

    private val binding = BhPlayerSettingsItemBinding.inflate(LayoutInflater.from(context), this, true)

    abstract val iconResId: Int
    abstract val titleResId: Int

    init {
        binding.itemContent.setOnClickListener { onAction() }
        // Reads abstract members while the base is still being constructed, so subclasses must
        // return constants from getters, since their own fields are not yet set.
        binding.itemIcon.setImageResource(iconResId)
        binding.itemTitle.text = context.getString(titleResId)
        updateContentDescription(cd = null)
        clearValue()
    }

    fun setup(callback: Callback) {
        this.callback = callback
    }

    fun bind(state: PlayerSettingsViewState, visible: Boolean) {
        if (visible) {
            this.setVisible()
            render(state)
        } else {
            this.setGone()
        }
    }

    protected abstract fun render(state: PlayerSettingsViewState)

    protected abstract fun onAction()

    protected fun clearValue(cd: String? = null) {
        binding.itemValueIcon.setGone()
        binding.itemValueText.setGone()
        updateContentDescription(cd)
    }

    protected fun setValueIcon(@DrawableRes iconResId: Int, cd: String? = null) {
        binding.itemValueText.setGone()
        binding.itemValueIcon.setVisible()
        binding.itemValueIcon.setImageResource(iconResId)
        updateContentDescription(cd)
    }

    protected fun setValueText(text: String?, cd: String? = null) {
        binding.itemValueIcon.setGone()
        binding.itemValueText.setVisible()
        binding.itemValueText.text = text
        updateContentDescription(cd)
    }

    protected fun setTitleText(text: String) {
        binding.itemTitle.text = text
        // Passing null drops any value phrase that was appended earlier.
        updateContentDescription(cd = null)
    }

    private fun updateContentDescription(cd: String?) {
        val text = binding.itemTitle.text
        // Joins the current title and cd with a space, so a title Autoplay and a cd of on give
        // Autoplay on; a null cd leaves only the title.
        binding.itemContent.contentDescription = if (cd != null) "$text $cd" else text
    }
}
