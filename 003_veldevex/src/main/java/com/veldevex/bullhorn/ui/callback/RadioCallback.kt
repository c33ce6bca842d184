/*
 * Handles radio play requests and phone calls to a given number.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.radio.model.Radio

interface RadioCallback {
    fun onRadioPlayPressed(radio: Radio)
    fun onRadioCallPressed(phoneNumber: String)
}
