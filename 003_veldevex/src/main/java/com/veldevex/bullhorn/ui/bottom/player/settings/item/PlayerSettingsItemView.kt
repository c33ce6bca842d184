/*
 * Base row for the player settings sheet. It inflates one shared layout, fills the icon and title
 * from the subclass's resource ids at construction, and sends taps on the content area to the
 * subclass's onAction. Owners call setup with a Callback before any tap, then call bind with each
 * new view state, which either hides the row or shows it and lets render pick the value. The value
 * slot shows at most one of an icon or a text, and every value change rebuilds the accessibility
 * description from the title.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.veldevex.bullhorn.databinding.PlayerSettingsItemBinding
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsViewState
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

abstract class PlayerSettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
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

    private val binding =
        PlayerSettingsItemBinding.inflate(LayoutInflater.from(context), this, true)

    protected lateinit var callback: Callback

    @DrawableRes
    abstract fun getIconResId(): Int

    @StringRes
    abstract fun getTitleResId(): Int

    /**
     * getIconResId and getTitleResId run here, inside the base constructor, so overrides must not
     * depend on subclass fields, which are not yet initialised at that point.
     */
    init {
        binding.itemContent.setOnClickListener { onAction() }
        binding.itemIcon.setImageResource(getIconResId())
        binding.itemTitle.text = context.getString(getTitleResId())
        updateContentDescription(null)
        clearValue()
    }

    fun setup(callback: Callback) {
        this.callback = callback
    }

    fun bind(state: PlayerSettingsViewState, visible: Boolean) {
        if (visible) {
            setVisible()
            render(state)
        } else {
            setGone()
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
    }

    /**
     * The description is the title text at the moment of this call, followed by a space and cd;
     * for example, title T with cd C gives "T C", and a null cd leaves just the title.
     */
    private fun updateContentDescription(cd: String?) {
        val desc = binding.itemTitle.text
        binding.itemContent.contentDescription =
            if (cd != null) {
                "$desc $cd"
            } else {
                desc
            }
    }
}
