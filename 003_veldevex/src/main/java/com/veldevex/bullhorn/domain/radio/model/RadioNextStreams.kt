/*
 * Holds the three upcoming stream entries that Radio builds from its second to fourth streams.
 */
package com.veldevex.bullhorn.domain.radio.model

data class RadioNextStreams(
        val stream1: RadioStreamNext,
        val stream2: RadioStreamNext,
        val stream3: RadioStreamNext)
