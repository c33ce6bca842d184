/*
 * Holds exactly three upcoming stream entries that make up a radio's schedule.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioNextStreams(
    val stream1: RadioStreamNext,
    val stream2: RadioStreamNext,
    val stream3: RadioStreamNext,
)
