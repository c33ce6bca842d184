/*
 * Screen state for the radio list; data stays null until mapped.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio

data class RadioUi(
    val data: RadioDataUi? = null,

    )
