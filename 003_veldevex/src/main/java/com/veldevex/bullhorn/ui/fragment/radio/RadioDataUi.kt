/*
 * Holds an optional list of Radio domain objects, null by default.
 */
package com.veldevex.bullhorn.ui.fragment.radio

import com.veldevex.bullhorn.domain.radio.model.Radio

data class RadioDataUi(
    val radios: List<Radio>? = null
)
