/*
 * The state passed to RadioFragment.render, with optional data defaulting to null.
 */
package com.veldevex.bullhorn.ui.fragment.radio

data class RadioUi(
    val data: RadioDataUi? = null
)
