/*
 * Compound chat input: the constructor inflates an input field and send button, and a tap on the
 * button passes the typed text to the registered Listener, then clears the field. Either
 * setReadMode or setReadWriteMode switches the mode. Read mode hides the button and routes taps on
 * the field to a caller's click listener. Read-write mode shows the button and enables it only
 * while the text is not blank.
 */
package com.veldevex.bullhorn.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PlayerChatInputLayout: LinearLayout {

    private var listener: Listener? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defaultStyle: Int): super(context, attrs, defaultStyle) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.player_chat_input, this, true)
        // A tap sends the field's current text to the listener, if one is set, and then clears the
        // field. Once setReadWriteMode has run, clearing fires its watcher, which disables the
        // button again.
        findViewById<FrameLayout>(R.id.chat_send_btn)!!.setOnClickListener {

            findViewById<AppCompatEditText>(R.id.chat_input)!!?.text?.let {
                listener?.onSend(it.toString())
                findViewById<AppCompatEditText>(R.id.chat_input)!!.setText(null)
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * The send button is gone and the field cannot take focus, so taps on the field reach l
     * instead of starting an edit.
     */
    fun setReadMode(l: View.OnClickListener) {

        findViewById<FrameLayout>(R.id.chat_send_btn)!!.setGone()

        findViewById<AppCompatEditText>(R.id.chat_input)!!.apply {
            setFocusable(false)
            setFocusableInTouchMode(false)
        }.setOnClickListener(l)
    }

    fun setReadWriteMode() {

        findViewById<FrameLayout>(R.id.chat_send_btn)!!.setVisible()

        // Null counts as blank, so the button stays disabled until something is typed.
        onTextChanged(null)

        findViewById<AppCompatEditText>(R.id.chat_input)!!.apply {
            setFocusable(true)
            setFocusableInTouchMode(true)
        }.requestFocus()
        // The watcher re-checks the button on every edit. For example, "  " keeps it disabled and
        // "hi" enables it.
        findViewById<AppCompatEditText>(R.id.chat_input)!!.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = onTextChanged(text?.toString())
        })
    }

    private fun onTextChanged(text: String?) {

        findViewById<FrameLayout>(R.id.chat_send_btn)!!.isEnabled = !text.isNullOrBlank()
    }

    interface Listener {

        fun onSend(text: String)
    }
}
