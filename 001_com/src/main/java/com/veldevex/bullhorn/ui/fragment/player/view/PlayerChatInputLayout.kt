/*
 * Provides a chat input row that works in one of two modes, chosen in setup. In keyboard mode the
 * field is editable and a send button delivers non-blank text. In the other mode the field cannot
 * take focus, and a tap only reports a press. update switches the row between enabled and
 * disabled, opening the keyboard on the first enabled update and clearing the text when disabled.
 */
package com.veldevex.bullhorn.ui.fragment.player.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.hideKeyboard
import com.veldevex.bullhorn.ui.utils.openKeyboard
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.telvovia.commonlib.utils.Log

class PlayerChatInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private val LOGGER = Log.Logger(PlayerChatInputLayout::class.java)
    }

    interface Listener {
        fun onPress()
        fun onSend(text: String)
    }

    /**
     * Assigned in setup before any click listener that uses it is attached.
     */
    private lateinit var listener: Listener
    private var isKeyboardMode: Boolean = false
    /**
     * Latest text reported by the watcher; null until the first change.
     */
    private var text: String? = null

    init {
        this.orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.player_chat_input, this, true)
    }

    fun setup(isKeyboardMode: Boolean, listener: Listener) {
        this.listener = listener
        this.isKeyboardMode = isKeyboardMode
        if (isKeyboardMode) {
            findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        this@PlayerChatInputLayout.onTextChanged(text?.toString())
                    }
                })
            }
            // Resets the cached text and disables the send button until something non-blank is
            // typed.
            onTextChanged(null)
            findViewById<FrameLayout>(R.id.chat_send_btn)!!.also {
                it.setOnClickListener { onSendPressed() }
            }
        } else {
            findViewById<FrameLayout>(R.id.chat_send_btn)!!.also {
                it.setGone()
            }
            findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                // With focus disabled, a tap reaches the click listener instead of raising the
                // keyboard.
                it.isFocusable = false
                it.isFocusableInTouchMode = false
            }
            findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                it.setOnClickListener { onInputPressed() }
            }
        }
    }

    /**
     * Cleared at the end of every update, so only the first update can open the keyboard, and only
     * if that update enables the input.
     */
    private var isFirstOpen = true
    private var isEnabled: Boolean = false

    fun update(isEnabled: Boolean) {
        this.isEnabled = isEnabled
        if (isKeyboardMode) {
            if (isFirstOpen && isEnabled) {
                findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                    it.openKeyboard()
                }
            }
            findViewById<FrameLayout>(R.id.chat_send_btn)!!.also {
                it.setVisibleElseGone(isEnabled)
            }
            findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                it.isFocusable = isEnabled
                it.isFocusableInTouchMode = isEnabled
            }
            if (!isEnabled) {
                // Clearing the field fires the watcher with empty text, which also disables the
                // send button.
                clear()
                findViewById<AppCompatEditText>(R.id.chat_input)!!.also {
                    it.hideKeyboard()
                }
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
            // Null or blank text is ignored. After a send the field is cleared, and the watcher
            // then resets the cached text.
            text?.let {
                if (it.isNotBlank()) {
                    listener.onSend(it)
                    clear()
                }
            }
        }
    }

    private fun onTextChanged(text: String?) {
        this.text = text
        findViewById<FrameLayout>(R.id.chat_send_btn)!!.also {
            it.isEnabled = !text.isNullOrBlank()
        }
    }

    private fun clear() {
        findViewById<AppCompatEditText>(R.id.chat_input)!!.setText(null)
    }
}
