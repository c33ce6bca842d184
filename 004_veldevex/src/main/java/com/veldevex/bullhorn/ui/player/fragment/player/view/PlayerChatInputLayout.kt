/*
 * Chat entry bar for the player that works in one of two modes chosen by setup. In keyboard mode
 * it is an editable field with a send button that hands non-blank text to the listener. Otherwise
 * it is a non-focusable field whose taps reach the listener as a press. setup must run before
 * update or any tap, since it assigns the lateinit listener. update then switches the bar on or
 * off, and only the first update call can open the keyboard automatically.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.databinding.BhPlayerChatInputBinding
import com.veldevex.bullhorn.ui.utils.hideKeyboard
import com.veldevex.bullhorn.ui.utils.openKeyboard
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerChatInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding : BhPlayerChatInputBinding
    private lateinit var listener: Listener
    private var isKeyboardMode = false
    /**
     * Mirror of the field's content kept by onTextChanged; null until the watcher first reports
     * text.
     */
    private var text: String? = null
    /**
     * Stays true only until the first update call, so the keyboard is opened automatically at most
     * once.
     */
    private var isFirstOpen = false
    private var isEnabled = false

    init {
        binding = BhPlayerChatInputBinding.inflate(LayoutInflater.from(context), this);
        isFirstOpen = true
        orientation = HORIZONTAL
    }

    fun setup(isKeyboardMode: Boolean, listener: Listener) {
        this.listener = listener
        this.isKeyboardMode = isKeyboardMode

        if (isKeyboardMode) {

            binding.apply {
                chatInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        onTextChanged(text?.toString())
                    }
                    override fun afterTextChanged(s: Editable?) {
                    }
                })
                // Runs the handler once with null so the send button starts disabled before
                // anything is typed.
                onTextChanged(null)

                chatSendBtn.setOnClickListener { onSendPressed() }
            }
        } else {
            binding.apply {
                chatSendBtn.setGone()
                // Without focus the field cannot take typing, so the click listener below makes it
                // act as a button.
                chatInput.isFocusable = false
                chatInput.isFocusableInTouchMode = false
                chatInput.setOnClickListener { onInputPressed()  }
            }
        }
    }

    fun update(isEnabled: Boolean) {

        this.isEnabled = isEnabled

        if (isKeyboardMode) {

            if (isFirstOpen && isEnabled) {
                binding.chatInput.openKeyboard()
            }

            binding.apply {
                chatSendBtn.setVisibleElseGone(isEnabled)
                chatInput.isFocusable = isEnabled
                chatInput.isFocusableInTouchMode = isEnabled
            }

            // Disabling wipes the draft; clear goes through the text watcher, which also disables
            // the send button again.
            if (!isEnabled) {
                clear()
                binding.chatInput.hideKeyboard()
            }
        }

        // Cleared in both modes, so a later enable never opens the keyboard on its own.
        isFirstOpen = false
    }

    private fun onInputPressed() {
        if(isEnabled) {
            listener.onPress()
        }
    }

    private fun onSendPressed() {
        if(isEnabled) {
            // Blank input such as only spaces is ignored; after a send the field is cleared, which
            // resets text through the watcher.
            text?.let { text ->
                if (!text.isBlank()) {
                    listener.onSend(text)
                    clear()
                }
            }
        }
    }

    private fun onTextChanged(text: String?) {
        this.text = text
        binding.chatSendBtn.isEnabled = text != null && !text.isBlank()
    }

    private fun clear() {
        binding.chatInput.setText(null)
    }

    interface Listener {
        fun onPress()
        fun onSend(text: String)
    }

}
