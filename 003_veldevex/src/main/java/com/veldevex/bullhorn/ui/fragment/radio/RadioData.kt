/*
 * Carries a list of radio identifiers as plain strings.
 */
package com.veldevex.bullhorn.ui.fragment.radio

data class RadioData(
    val radioIds: List<String>
)
