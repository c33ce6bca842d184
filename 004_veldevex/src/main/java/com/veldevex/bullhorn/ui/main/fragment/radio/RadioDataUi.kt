/*
 * Radios to display; null by default, which differs from an empty list.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio

import com.veldevex.bullhorn.domain.radio.model.Radio

data class RadioDataUi(
    val radios: List<Radio>? = null
)
