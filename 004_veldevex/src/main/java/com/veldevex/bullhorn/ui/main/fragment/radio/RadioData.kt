/*
 * Wraps a list of radio id strings and carries no other data.
 */
package com.veldevex.bullhorn.ui.main.fragment.radio

data class RadioData(
    val radioIds: List<String>
)
