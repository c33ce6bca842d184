/*
 * Turns list positions into RadioCallback calls by looking each radio up through getRadio. A
 * position that resolves to null is dropped silently.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.radio.model.Radio

class RadioAdapterCallbackImpl(
    private val callback: RadioCallback,
    private val getRadio: (position: Int) -> Radio?
) : RadioAdapterCallback {

    override fun onPlayPressed(position: Int) {
        val radio = getRadio(position) ?: return
        callback.onRadioPlayPressed(radio)
    }

    override fun onCallPressed(position: Int) {
        val radio = getRadio(position) ?: return
        // A call is forwarded only when the radio has a phone number.
        val phoneNumber = radio.phoneNumber ?: return
        callback.onRadioCallPressed(phoneNumber)
    }
}
