/*
 * A chat input row that works in one of two modes, chosen once in setup. In keyboard mode the
 * field is editable, each text change is cached and decides whether send is enabled, and pressing
 * send passes non-blank text to the listener and then clears the field. In the other mode the
 * field never takes focus, the send button is hidden, and a tap is reported as a press. update
 * turns input on or off: it opens the keyboard only on its first call, and it clears the field and
 * hides the keyboard when input is disabled.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevex.bullhorn.databinding.PlayerChatInputBinding
import com.veldevex.bullhorn.ui.utils.hideKeyboard
import com.veldevex.bullhorn.ui.utils.openKeyboard
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone

class PlayerChatInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPress()
        fun onSend(text: String)
    }

    private val binding: PlayerChatInputBinding = PlayerChatInputBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Set in setup and read only by the click handlers that setup installs, so no handler can
     * reach it before it is set.
     */
    private lateinit var listener: Listener
    private var isKeyboardMode = false
    private var text: String? = null
    /**
     * Cleared by the first update call in either mode. For example, update(false) followed by
     * update(true) never opens the keyboard automatically.
     */
    private var isFirstOpen = true
    private var isEnabled = false

    init {
        isFirstOpen = true
        orientation = HORIZONTAL
    }

    fun setup(isKeyboardMode: Boolean, listener: Listener) {
        this.listener = listener
        this.isKeyboardMode = isKeyboardMode
        if (isKeyboardMode) {
            binding.chatInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    this@PlayerChatInputLayout.onTextChanged(s?.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Starts with the send button disabled before anything is typed.
            onTextChanged(null)
            binding.chatSendBtn.setOnClickListener { onSendPressed() }

        } else {
            binding.chatSendBtn.setGone()
            // Without focus the tap goes to the click listener instead of raising the keyboard.
            binding.chatInput.isFocusable = false
            binding.chatInput.isFocusableInTouchMode = false
            binding.chatInput.setOnClickListener { onInputPressed() }
        }
    }

    fun update(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        if (isKeyboardMode) {
            if (isFirstOpen && isEnabled) {
                binding.chatInput.openKeyboard()
            }
            binding.chatSendBtn.setVisibleElseGone(isEnabled)
            binding.chatInput.isFocusable = isEnabled
            binding.chatInput.isFocusableInTouchMode = isEnabled
            if (!isEnabled) {
                // Clearing the field fires the watcher, which caches an empty string and disables
                // send.
                clear()
                binding.chatInput.hideKeyboard()
            }
        }
        isFirstOpen = false
    }

    private fun onInputPressed() {
        if (isEnabled) {
            listener.onPress()
        }
    }

    private fun onSendPressed() {
        if (isEnabled) {
            text?.let {
                // Blank input such as "   " is neither sent nor cleared.
                if (it.isNotBlank()) {
                    listener.onSend(it)
                    clear()
                }
            }
        }
    }

    private fun onTextChanged(text: String?) {
        this.text = text
        // Send is enabled only when the text has at least one non-whitespace character.
        binding.chatSendBtn.isEnabled = (text != null) && text.isNotBlank()
    }

    private fun clear() {
        binding.chatInput.text = null
    }
}
